/*
 * Extends a text edit box with a dropdown of name completions drawn directly below it.
 * updatePlayerList fills allSuggestions from the player-info entries plus the local player's name.
 * Typed characters, key edits that change the text, m_94164_ and gaining focus all run
 * updateSuggestions, which rebuilds filteredSuggestions by case-insensitive prefix and sets
 * showSuggestions and selectedSuggestionIndex. The render override draws the dropdown from that
 * state. The key and mouse overrides handle arrows, Enter/Tab, Escape and row clicks before
 * falling back to the base box. hideSuggestions is the shared reset, used on empty input, no
 * match, acceptance, Escape, outside clicks and focus loss.
 */
package com.prilarel.skillmod.client.gui.components;

import com.prilarel.skillmod.client.gui.theme.NordColors;
import com.prilarel.skillmod.client.gui.theme.NordTheme;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class AutoCompleteEditBox extends EditBox {
    private static final NordTheme theme = NordTheme.INSTANCE;
    /**
     * Unfiltered pool of names. The contains checks compare case-sensitively, so two names that
     * differ only in case both stay in the pool.
     */
    private List<String> allSuggestions = new ArrayList<>();
    /**
     * Holds at most MAX_SUGGESTIONS entries because of the stream limit, so bounds checks against
     * its size also bound the visible rows.
     */
    private List<String> filteredSuggestions = new ArrayList<>();
    /**
     * -1 means no row is selected; updateSuggestions sets it to 0 whenever at least one name
     * matches.
     */
    private int selectedSuggestionIndex = -1;
    private boolean showSuggestions = false;
    private static final int MAX_SUGGESTIONS = 5;
    /**
     * Row height in pixels, shared by rendering and click hit-testing so both agree on row
     * positions; for example, 3 matches give a 36-pixel dropdown.
     */
    private static final int SUGGESTION_HEIGHT = 12;

    public AutoCompleteEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, width, height, message);
        // The list is built once here, so names that appear later only show after the box regains
        // focus or after another explicit call.
        updatePlayerList();
    }

    public void updatePlayerList() {
        allSuggestions.clear();

        // Add online players from tab list
        if (Minecraft.m_91087_().m_91403_() != null &&
                Minecraft.m_91087_().m_91403_().m_105142_() != null) {

            // When either accessor returns null, both guards skip this loop and the pool keeps
            // only the local player, if present.
            Minecraft.m_91087_().m_91403_().m_105142_().forEach(playerInfo -> {
                String playerName = playerInfo.m_105312_().getName();
                if (!allSuggestions.contains(playerName)) {
                    allSuggestions.add(playerName);
                }
            });
        }

        // Add current player if not already listed
        if (Minecraft.m_91087_().f_91074_ != null) {
            // The local player is appended last, so it sorts after the listed entries unless its
            // name was already among them.
            String currentPlayerName = Minecraft.m_91087_().f_91074_.m_7755_().getString();
            if (!allSuggestions.contains(currentPlayerName)) {
                allSuggestions.add(currentPlayerName);
            }
        }
    }

    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The base box is drawn first so the dropdown paints over anything below it.
        super.m_87963_(graphics, mouseX, mouseY, partialTick);

        if (showSuggestions && !filteredSuggestions.isEmpty()) {
            renderSuggestions(graphics, mouseX, mouseY);
        }
    }

    private void renderSuggestions(GuiGraphics graphics, int mouseX, int mouseY) {
        int suggestionCount = Math.min(filteredSuggestions.size(), MAX_SUGGESTIONS);
        int dropdownHeight = suggestionCount * SUGGESTION_HEIGHT;
        // The dropdown begins at the box's bottom edge, the same origin that m_6375_ uses for
        // hit-testing.
        int dropdownY = this.m_252907_() + this.f_93619_;

        // Render dropdown background
        graphics.m_280509_(this.m_252754_(), dropdownY,
                this.m_252754_() + this.f_93618_, dropdownY + dropdownHeight,
                NordColors.POLAR_NIGHT_1);

        // Border
        graphics.m_280509_(this.m_252754_() - 1, dropdownY - 1,
                this.m_252754_() + this.f_93618_ + 1, dropdownY + dropdownHeight + 1,
                NordColors.POLAR_NIGHT_0);

        // The border call filled the whole rectangle grown by one pixel, so repainting the
        // background here leaves only that one-pixel ring visible as a frame.
        graphics.m_280509_(this.m_252754_(), dropdownY,
                this.m_252754_() + this.f_93618_, dropdownY + dropdownHeight,
                NordColors.POLAR_NIGHT_1);

        // Render suggestions
        for (int i = 0; i < suggestionCount; i++) {
            String suggestion = filteredSuggestions.get(i);
            int suggestionY = dropdownY + i * SUGGESTION_HEIGHT;

            // Highlight selected suggestion
            if (i == selectedSuggestionIndex) {
                graphics.m_280509_(this.m_252754_(), suggestionY,
                        this.m_252754_() + this.f_93618_, suggestionY + SUGGESTION_HEIGHT,
                        NordColors.FROST_3);
            }

            // Hover effect
            boolean isHovered = mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_ &&
                    mouseY >= suggestionY && mouseY < suggestionY + SUGGESTION_HEIGHT;

            // Hover tint is skipped on the selected row so its solid highlight stays; withAlpha
            // 128 keeps FROST_3's color at about half opacity.
            if (isHovered && selectedSuggestionIndex != i) {
                graphics.m_280509_(this.m_252754_(), suggestionY,
                        this.m_252754_() + this.f_93618_, suggestionY + SUGGESTION_HEIGHT,
                        NordColors.withAlpha(NordColors.FROST_3, 128));
            }

            // Text color based on selection
            int textColor = i == selectedSuggestionIndex ?
                    NordColors.SNOW_STORM_0 : NordColors.SNOW_STORM_2;

            // Text sits 4 pixels in from the left and 2 pixels down inside each 12-pixel row.
            graphics.m_280056_(Minecraft.m_91087_().f_91062_, suggestion,
                    this.m_252754_() + 4, suggestionY + 2, textColor, false);
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (showSuggestions && !filteredSuggestions.isEmpty()) {
            switch (keyCode) {
                case GLFW.GLFW_KEY_DOWN -> { // Down arrow
                    // Clamped to the last entry: with 5 matches and index 4, Down leaves it at 4.
                    selectedSuggestionIndex = Math.min(filteredSuggestions.size() - 1, selectedSuggestionIndex + 1);
                    return true;
                }
                case GLFW.GLFW_KEY_UP -> { // Up arrow
                    // Up stops at row 0; the index can't be -1 here because showing suggestions
                    // always sets it to 0.
                    selectedSuggestionIndex = Math.max(0, selectedSuggestionIndex - 1);
                    return true;
                }
                case GLFW.GLFW_KEY_ENTER, GLFW.GLFW_KEY_TAB -> { // Enter or Tab
                    // With an out-of-range index this branch returns nothing, so control leaves
                    // the switch and Enter or Tab reaches the base handler.
                    if (selectedSuggestionIndex >= 0 && selectedSuggestionIndex < filteredSuggestions.size()) {
                        acceptSuggestion(filteredSuggestions.get(selectedSuggestionIndex));
                        return true;
                    }
                }
                case GLFW.GLFW_KEY_ESCAPE -> { // Escape
                    hideSuggestions();
                    return true;
                }
            }
        }

        // The text is captured so matches refresh only when the base key handling actually edited
        // it, for example through Backspace, and not on plain cursor moves.
        String textBefore = this.m_94155_();
        boolean handled = super.m_7933_(keyCode, scanCode, modifiers);
        if (!this.m_94155_().equals(textBefore)) {
            updateSuggestions();
        }
        return handled;
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (showSuggestions && !filteredSuggestions.isEmpty()) {
            int suggestionCount = Math.min(filteredSuggestions.size(), MAX_SUGGESTIONS);
            int dropdownHeight = suggestionCount * SUGGESTION_HEIGHT;
            int dropdownY = this.m_252907_() + this.f_93619_;

            if (mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_ &&
                    mouseY >= dropdownY && mouseY < dropdownY + dropdownHeight) {

                // Integer row from the offset: dropdownY 40 and mouseY 65 give 25 / 12, truncated
                // to row 2.
                int clickedIndex = (int) ((mouseY - dropdownY) / SUGGESTION_HEIGHT);
                if (clickedIndex >= 0 && clickedIndex < filteredSuggestions.size()) {
                    acceptSuggestion(filteredSuggestions.get(clickedIndex));
                    return true;
                }
            } else if (mouseX >= this.m_252754_() && mouseX < this.m_252754_() + this.f_93618_ &&
                    mouseY >= this.m_252907_() && mouseY < this.m_252907_() + this.f_93619_) {
                // Clicked on the text box itself: keep suggestions open
            } else {
                // Clicked outside both suggestions and text box
                hideSuggestions();
            }
        }

        // Clicks inside the box, and outside clicks after hiding, still reach the base handler so
        // focus and cursor placement work normally.
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_94164_(String text) {
        super.m_94164_(text);
        updateSuggestions();
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        boolean result = super.m_5534_(codePoint, modifiers);
        // Matches are recomputed even when the base box rejected the character, so the dropdown
        // always reflects the current text.
        updateSuggestions();
        return result;
    }

    private void updateSuggestions() {
        // Both the input and each name are lowercased, so "st" matches "Steve".
        String currentText = this.m_94155_().toLowerCase();

        // Whitespace-only input counts as empty, but filtering uses the untrimmed text, so a
        // trailing space stops names from matching.
        if (currentText.trim().isEmpty()) {
            hideSuggestions();
            return;
        }

        // Filter suggestions based on current input
        filteredSuggestions = allSuggestions.stream()
                .filter(name -> name.toLowerCase().startsWith(currentText))
                .limit(MAX_SUGGESTIONS)
                .collect(Collectors.toList());

        if (!filteredSuggestions.isEmpty()) {
            showSuggestions = true;
            // Preselecting row 0 lets Enter or Tab accept the top match without any arrow key.
            selectedSuggestionIndex = 0; // Auto-select first suggestion
        } else {
            hideSuggestions();
        }
    }

    private void acceptSuggestion(String suggestion) {
        // Hiding after setting the text keeps the dropdown closed, even if setting the text
        // recomputed matches, since the full name would match itself.
        this.m_94144_(suggestion);
        hideSuggestions();
        // Move cursor to end
        this.m_94196_(suggestion.length());
    }

    private void hideSuggestions() {
        showSuggestions = false;
        selectedSuggestionIndex = -1;
        // Clearing the list makes the isEmpty guards in the render, key and mouse handlers skip
        // all dropdown logic.
        filteredSuggestions.clear();
    }

    @Override
    public void m_93692_(boolean focused) {
        super.m_93692_(focused);
        if (!focused) {
            hideSuggestions();
        } else {
            // Update player list when focused
            updatePlayerList();
            // The pool is refreshed before filtering, so text typed earlier is matched against the
            // current names as soon as focus returns.
            updateSuggestions();
        }
    }
}
