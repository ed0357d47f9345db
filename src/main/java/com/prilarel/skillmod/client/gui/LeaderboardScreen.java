/*
 * Renders a paged leaderboard, ten rows per page, from the data held by f_97732_, and lets the
 * player switch skills and pages. The constructor works out maxPage from the entry count once. The
 * page buttons and arrow keys move currentPage within 0..maxPage, and the foreground pass uses
 * currentPage to pick which slice of the data to draw. Skill buttons only send a request packet to
 * the server, and nothing in this class reloads the data or recomputes maxPage afterwards. Each
 * render call recomputes the button flags from currentPage and the current skill.
 */
package com.prilarel.skillmod.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;
import com.prilarel.skillmod.gui.LeaderboardMenu;
import com.prilarel.skillmod.leaderboard.LeaderboardEntry;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.packets.RequestLeaderboardPacket;
import com.prilarel.skillmod.skills.Skill;

import java.util.List;
import java.util.Objects;
import java.util.OptionalInt;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import org.lwjgl.glfw.GLFW;

/**
 * Client-side screen for displaying the skill leaderboard.
 * Shows top players for each skill with pagination and visual ranking.
 */
public class LeaderboardScreen extends AbstractContainerScreen<LeaderboardMenu> {

    private static final ResourceLocation TEXTURE = Objects.requireNonNull(ResourceLocation.m_135820_("vulireskillmod:textures/gui/leaderboard.png"));
    /**
     * Rows per page, used for maxPage, the slice drawn in the foreground pass and the page-number
     * text; at 12 px per row, ten rows fit between y 25 and the page line at 148.
     */
    private static final int ENTRIES_PER_PAGE = 10;

    // Pagination state
    private int currentPage = 0;
    /**
     * Zero-based index of the last page; currentPage stays within 0..maxPage because every change
     * made here, by button or by key, is checked against it.
     */
    private int maxPage = 0;

    // UI components
    private Button prevButton;
    private Button nextButton;
    private Button[] skillButtons;

    public LeaderboardScreen(LeaderboardMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 256;
        this.f_97727_ = 166;
        // Called only here, so maxPage reflects the entry count at the moment the screen is built.
        calculateMaxPage();
    }

    private void calculateMaxPage() {
        int totalEntries = this.f_97732_.getLeaderboardData().size();
        // Integer division of size minus one gives the last zero-based page: 25 entries give 24 /
        // 10 = 2 (three pages), 10 entries give 0, and an empty list gives -1 / 10, which Java
        // truncates to 0.
        this.maxPage = Math.max(0, (totalEntries - 1) / ENTRIES_PER_PAGE);
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        int startX = this.f_97735_ + 8;
        int startY = this.f_97736_ + 20;

        // Page navigation buttons
        this.prevButton = Button.m_253074_(Component.m_237113_("<<"), button -> {
            if (this.currentPage > 0) {
                this.currentPage--;
            }
        }).m_252987_(this.f_97735_ + 10, this.f_97736_ + 145, 30, 20).m_253136_();

        this.nextButton = Button.m_253074_(Component.m_237113_(">>"), button -> {
            if (this.currentPage < this.maxPage) {
                this.currentPage++;
            }
        }).m_252987_(this.f_97735_ + 216, this.f_97736_ + 145, 30, 20).m_253136_();

        // Register page navigation buttons
        this.m_142416_(this.prevButton);
        this.m_142416_(this.nextButton);

        // Create skill tab buttons
        createSkillButtons();
    }

    private void createSkillButtons() {
        // The array length must match the skills array below; extra slots would stay null, which
        // updateButtonStates skips.
        this.skillButtons = new Button[6]; // One for each skill

        Skill[] skills = {
                Skill.ATTACK, Skill.MINING, Skill.WOODCUTTING,
                Skill.FISHING, Skill.COOKING, Skill.CRAFTING
        };

        for (int i = 0; i < skills.length; i++) {
            final Skill skill = skills[i];
            // Tabs are spaced 40 px apart and are 38 px wide, which leaves a 2 px gap; for i = 5
            // the tab starts at offset 210 and ends at 248, inside the 256 px width.
            this.skillButtons[i] = Button.m_253074_(
                            Component.m_237113_(skill.getDisplayName()),
                            button -> requestLeaderboard(skill)
                    ).m_252987_(this.f_97735_ + 10 + (i * 40), this.f_97736_ + 5, 38, 12)
                    .m_253136_();

            this.m_142416_(this.skillButtons[i]);
        }
    }

    private void requestLeaderboard(Skill skill) {
        // Only sends the request; no code in this class changes currentPage or maxPage in
        // response.
        ModNetworking.sendToServer(new RequestLeaderboardPacket(skill));
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(guiGraphics);
        // The widgets are drawn inside super before updateButtonStates runs below, so flags
        // computed in one frame take effect from the next frame.
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
        this.m_280072_(guiGraphics, mouseX, mouseY);

        // Update button states
        updateButtonStates();
    }

    private void updateButtonStates() {
        // Recomputed every frame because the arrow keys change currentPage without touching the
        // buttons.
        this.prevButton.f_93623_ = this.currentPage > 0;
        this.nextButton.f_93623_ = this.currentPage < this.maxPage;

        // Disable the button of the skill currently shown
        for (Button button : this.skillButtons) {
            if (button != null) {
                Component buttonText = button.m_6035_();
                // A tab is matched to the current skill by comparing its label text with
                // getDisplayName(); if none of the six labels match, every tab keeps f_93623_
                // true.
                button.f_93623_ = !buttonText.getString().equals(this.f_97732_.getCurrentSkill().getDisplayName());
            }
        }
    }

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        RenderSystem.setShaderTexture(0, TEXTURE);
        guiGraphics.m_280218_(TEXTURE, this.f_97735_, this.f_97736_, 0, 0, this.f_97726_, this.f_97727_);
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Draw title
        String title = this.f_97732_.getCurrentSkill().getDisplayName() + " Leaderboard";
        guiGraphics.m_280056_(this.f_96547_, title,
                this.f_97726_ / 2 - this.f_96547_.m_92895_(title) / 2, 6, 0x404040, false);

        // Draw leaderboard entries
        List<LeaderboardEntry> data = this.f_97732_.getLeaderboardData();
        int startIndex = this.currentPage * ENTRIES_PER_PAGE;
        // Clamping to data.size() makes the last page partial: with 25 entries, page 2 covers
        // indexes 20 to 24, drawn at y 25 through 73. If startIndex is at or past the size, the
        // loop draws nothing.
        int endIndex = Math.min(startIndex + ENTRIES_PER_PAGE, data.size());

        for (int i = startIndex; i < endIndex; i++) {
            LeaderboardEntry entry = data.get(i);
            int yPos = 25 + (i - startIndex) * 12;

            // Rank
            int rank = i + 1;
            // The rank comes from the absolute index, so the first row of page 2 shows #21, not
            // #1.
            String rankText = "#" + rank;

            // Player name
            String nameText = entry.getPlayerName();

            // Level
            String levelText = "Lvl " + entry.getLevel();

            // Experience
            String xpText = entry.getExperience() + " XP";

            // Draw text with basic formatting
            guiGraphics.m_280056_(this.f_96547_, rankText, 8, yPos, 0x404040, false);
            guiGraphics.m_280056_(this.f_96547_, nameText, 35, yPos, 0x404040, false);
            guiGraphics.m_280056_(this.f_96547_, levelText, 140, yPos, 0x404040, false);
            guiGraphics.m_280056_(this.f_96547_, xpText, 180, yPos, 0x404040, false);
        }

        // Page information
        String pageText = "Page " + (this.currentPage + 1) + "/" + (this.maxPage + 1);
        // Both numbers are shown one-based: currentPage 0 with maxPage 2 prints Page 1/3.
        guiGraphics.m_280056_(this.f_96547_, pageText,
                this.f_97726_ / 2 - this.f_96547_.m_92895_(pageText) / 2, 148, 0x404040, false);

        // Player rank information
        OptionalInt playerRank = this.f_97732_.getPlayerRank();
        // An empty OptionalInt draws the unranked message on the same line, in a different colour.
        if (playerRank.isPresent()) {
            String rankText = "Your Rank: #" + playerRank.getAsInt() + "/" + this.f_97732_.getTotalPlayers();
            guiGraphics.m_280056_(this.f_96547_, rankText, 8, 158, 0x006600, false);
        } else {
            String unrankedText = "Not ranked in this skill";
            guiGraphics.m_280056_(this.f_96547_, unrankedText, 8, 158, 0x666666, false);
        }
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Handle keyboard navigation with explicit checks
        if (keyCode == GLFW.GLFW_KEY_RIGHT) { // RIGHT arrow
            if (this.currentPage < this.maxPage) {
                this.currentPage++;
                return true;
            }
        } else if (keyCode == GLFW.GLFW_KEY_LEFT) { // LEFT arrow
            if (this.currentPage > 0) {
                this.currentPage--;
                return true;
            }
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
