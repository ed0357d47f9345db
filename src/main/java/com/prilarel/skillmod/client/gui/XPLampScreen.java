/*
 * Draws a client-side screen for an XP lamp: a 280×220 panel that lists every enabled skill in a
 * two-column, five-row scrolling grid, shows each skill's level and experience, and sends the
 * chosen skill to the server. Each frame the background pass rebuilds the enabled list, clamps the
 * shared scrollOffset, lays out the visible rows and records the skill under the pointer in
 * hoveredSkill. The tooltip pass and the next click both read that field. The click, drag and
 * wheel handlers each recount enabled skills before writing scrollOffset. The thumb hit test
 * reuses scrollbarY and scrollbarHeight as they were last drawn.
 */
package com.prilarel.skillmod.client.gui;

import com.prilarel.skillmod.data.SkillSettings;
import com.prilarel.skillmod.gui.XPLampMenu;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.XPLampUsePacket;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillData;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public class XPLampScreen extends AbstractContainerScreen<XPLampMenu> {
    private static final ResourceLocation BACKGROUND = Objects.requireNonNull(ResourceLocation.m_135820_("vulireskillmod:textures/gui/xp_lamp.png"));
    private static final int GUI_WIDTH = 280;
    private static final int GUI_HEIGHT = 220;

    /**
     * Read once from the menu at construction; used in the title, the hover preview and the
     * tooltip.
     */
    private final int xpAmount;
    /**
     * Reset to null and refilled on every frame that renderSkills lays out rows; null when the
     * pointer is over no visible row, so a click then falls through to the base handler.
     */
    private Skill hoveredSkill = null;
    /**
     * Rows scrolled past, shared by both columns; every writer clamps it to 0..totalRows−5.
     */
    private int scrollOffset = 0;
    private final int skillsPerColumn = 5;
    private final int maxVisibleSkills = 10; // 5 rows x 2 columns
    /**
     * Set by a left press on the thumb and cleared by any left release; while set, drags move the
     * list and the thumb stays gold.
     */
    private boolean isDraggingScrollbar = false;
    /**
     * Thumb height and top from the last renderScrollbar call; both are zero until it first draws,
     * and the click handler reads them to tell a thumb press from a track press.
     */
    private int scrollbarHeight = 0;
    private int scrollbarY = 0;

    public XPLampScreen(XPLampMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = GUI_WIDTH;
        this.f_97727_ = GUI_HEIGHT;
        this.xpAmount = menu.getXpAmount();
        this.f_97731_ = -9999; // Hide inventory label
        this.f_97729_ = -9999; // Hide title (we'll draw our own)
    }

    /**
     * Every layer shares the same centred origin: a 480-pixel-wide window gives x = (480 − 280) /
     * 2 = 100. renderSkills runs in this pass, so hoveredSkill is current before the tooltip is
     * drawn.
     */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        renderBackground(graphics, x, y);
        renderTitle(graphics, x, y);
        renderSkills(graphics, x, y, mouseX, mouseY);
        renderScrollbar(graphics, x, y, mouseX, mouseY);
    }

    private void renderBackground(GuiGraphics graphics, int x, int y) {
        // Main background (dark purple)
        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFF1A0D26);

        // Add some texture/pattern
        for (int i = 0; i < this.f_97726_; i += 8) {
            // With 8-pixel steps, (i + j) % 16 is zero exactly when i/8 + j/8 is even, so the
            // 1-pixel dots form a diagonal checkerboard: (0,0), (8,8) and (16,0) get a dot, (8,0)
            // does not.
            for (int j = 0; j < this.f_97727_; j += 8) {
                if ((i + j) % 16 == 0) {
                    graphics.m_280509_(x + i, y + j, x + i + 1, y + j + 1, 0xFF9370DB);
                }
            }
        }

        // Inner area
        graphics.m_280509_(x + 8, y + 8, x + this.f_97726_ - 8, y + this.f_97727_ - 8, 0xFF2D1B4E);

        // Borders
        drawBorder(graphics, x, y, this.f_97726_, this.f_97727_, 0xFFFFD700, 2); // Gold outer border
        drawBorder(graphics, x + 2, y + 2, this.f_97726_ - 4, this.f_97727_ - 4, 0xFFB8860B, 1); // Dark yellow middle
        drawBorder(graphics, x + 6, y + 6, this.f_97726_ - 12, this.f_97727_ - 12, 0xFFDAA520, 1); // Light yellow inner

        // Decorative corners
        drawCornerDecorations(graphics, x, y);
    }

    /**
     * Text is centred by its pixel width: a 100-pixel string starts at x + (280 − 100) / 2 = x +
     * 90.
     */
    private void renderTitle(GuiGraphics graphics, int x, int y) {
        int titleY = y + 12;
        graphics.m_280509_(x + 20, titleY, x + this.f_97726_ - 20, titleY + 25, 0xFF4B0082); // Dark purple background
        graphics.m_280509_(x + 22, titleY + 2, x + this.f_97726_ - 22, titleY + 23, 0xFF6A0DAD); // Lighter purple

        String title = "XP Lamp - " + xpAmount + " Experience";
        int titleWidth = this.f_96547_.m_92895_(title);
        int titleX = x + (this.f_97726_ - titleWidth) / 2;
        graphics.m_280056_(this.f_96547_, title, titleX, titleY + 8, 0xFFFFD700, true); // Gold text

        // Subtitle
        String subtitle = "Select a skill to apply experience";
        int subtitleWidth = this.f_96547_.m_92895_(subtitle);
        int subtitleX = x + (this.f_97726_ - subtitleWidth) / 2;
        // The subtitle sits at titleY + 28, just below the 25-pixel title band.
        graphics.m_280056_(this.f_96547_, subtitle, subtitleX, titleY + 28, 0xFFDDDDDD, false);
    }

    private void renderSkills(GuiGraphics graphics, int guiX, int guiY, int mouseX, int mouseY) {
        // Skill data comes from the client's own player; with no player, nothing is laid out and
        // hoveredSkill keeps its previous value.
        Player player = this.f_96541_.f_91074_;
        if (player == null) return;

        // Skill grid starts below title
        int startX = guiX + 14;
        int startY = guiY + 65;
        int skillWidth = 110;
        int skillHeight = 22;
        // Rows are 22 pixels tall with a 3-pixel gap, so five rows span 5 × 25 − 3 = 122 pixels,
        // the same height the scrollbar code hard-codes. The clip box is two column spacings, 240
        // pixels, wide.
        int columnSpacing = 120;

        // Calculate total area needed for skills (fit 5 rows exactly)
        int skillAreaHeight = 5 * (skillHeight + 3) - 3;

        // Get all enabled skills
        Skill[] allSkills = Skill.values();
        // Enabled skills are collected in enum order, and that order fixes each skill's cell in
        // the grid.
        java.util.List<Skill> enabledSkills = new java.util.ArrayList<>();
        for (Skill skill : allSkills) {
            if (SkillSettings.isSkillEnabled(skill)) {
                enabledSkills.add(skill);
            }
        }

        // Rows per column, rounded up: 11 enabled skills give 6 rows, so maxScrollOffset is 6 − 5
        // = 1 and the left column holds the odd skill.
        int totalRows = (int) Math.ceil(enabledSkills.size() / 2.0);
        int maxScrollOffset = Math.max(0, totalRows - skillsPerColumn);


        // Clamped on every frame, so the grid never scrolls past its end even when the enabled
        // count shrinks while scrolled.
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxScrollOffset));

        hoveredSkill = null;

        // Clips drawing to the five-row area; the matching disable call comes after the loop.
        graphics.m_280588_(startX, startY, startX + (columnSpacing * 2), startY + skillAreaHeight);

        for (int i = 0; i < enabledSkills.size(); i++) {
            Skill skill = enabledSkills.get(i);
            // The split is column-major: indices 0..totalRows−1 fill the left column top to bottom
            // and the rest fill the right. With 11 skills, index 7 lands in the right column at
            // row 1.
            int column = i < totalRows ? 0 : 1; // First half goes to the left column, the rest to the right


            int row = (i < totalRows) ? i : (i - totalRows);


            // Both columns scroll together: with offset 1, row 1 takes the top slot and row 0 is
            // skipped.
            int adjustedRow = row - scrollOffset;

            // Skip skills that are not visible
            if (adjustedRow < 0 || adjustedRow >= skillsPerColumn) {
                continue;
            }

            int x = startX + column * columnSpacing;
            int y = startY + adjustedRow * (skillHeight + 3);


            // The hover test takes coordinates relative to the panel origin, so guiX and guiY are
            // subtracted.
            boolean isHovered = this.m_6774_(x - guiX, y - guiY, skillWidth, skillHeight, mouseX, mouseY);

            if (isHovered) {
                hoveredSkill = skill;
            }

            // Get player's current skill data
            SkillData skillData = SkillManager.getPlayerSkills(player).getSkillData(skill);
            int level = skillData.getLevel();
            int currentXp = skillData.getExperience();


            int bgColor = isHovered ? 0xFF6A0DAD : 0xFF4B0082; // Hover purple
            int borderColor = isHovered ? 0xFFFFD700 : 0xFF8B7355; // Gold border when hovered

            graphics.m_280509_(x, y, x + skillWidth, y + skillHeight, bgColor);
            drawBorder(graphics, x, y, skillWidth, skillHeight, borderColor, 1);

            // Draw skill icon
            ItemStack iconStack = new ItemStack(skill.getIcon());
            // The pose push and pop keep the icon's translation from carrying into the text and
            // later rows; a scale of 1 leaves the size unchanged.
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_252880_(x + 3, y + 3, 0);
            graphics.m_280168_().m_85841_(1.0f, 1.0f, 1.0f);
            graphics.m_280480_(iconStack, 0, 0);
            graphics.m_280168_().m_85849_();


            String skillName = skill.getDisplayName();
            // Names are cut to their first 8 characters to keep the name and level line short
            // inside the 110-pixel box.
            if (skillName.length() > 8) {
                skillName = skillName.substring(0, 8);
            }
            String skillText = skillName + " (Lv " + level + ")";

            graphics.m_280056_(this.f_96547_, skillText, x + 24, y + 4, 0xFFFFFFFF, false);


            String xpText = "XP: " + formatNumber(currentXp);
            graphics.m_280056_(this.f_96547_, xpText, x + 24, y + 12, 0xFFBBBBBB, false);


            if (isHovered) {
                String previewText = "+" + xpAmount;
                int textWidth = this.f_96547_.m_92895_(previewText);
                // Right-aligns the preview with a 3-pixel margin: a 20-pixel string starts at x +
                // 110 − 20 − 3 = x + 87.
                graphics.m_280056_(this.f_96547_, previewText, x + skillWidth - textWidth - 3, y + 7, 0xFF00FF00, true);
            }
        }


        graphics.m_280618_();
    }

    /**
     * Counts enabled skills the same way renderSkills does, so both agree on totalRows and on
     * whether the scrollbar is shown.
     */
    private void renderScrollbar(GuiGraphics graphics, int guiX, int guiY, int mouseX, int mouseY) {
        // Count enabled skills
        Skill[] allSkills = Skill.values();
        int enabledCount = 0;
        for (Skill skill : allSkills) {
            if (SkillSettings.isSkillEnabled(skill)) {
                enabledCount++;
            }
        }

        int totalRows = (int) Math.ceil(enabledCount / 2.0);

        // Only show scrollbar if we need it
        if (totalRows <= skillsPerColumn) {
            return;
        }

        int scrollbarX = guiX + this.f_97726_ - 18;
        int scrollbarStartY = guiY + 65; // Match skills area
        int scrollbarAreaHeight = 122; // Match skills area height
        int scrollbarWidth = 10;

        // Calculate scrollbar thumb size and position
        float scrollRatio = (float) skillsPerColumn / totalRows;
        // The thumb height is the visible share of rows, with a 10-pixel minimum: 8 rows give 122
        // × 5/8 = 76.25, truncated to 76.
        scrollbarHeight = Math.max(10, (int)(scrollbarAreaHeight * scrollRatio));

        float scrollProgress = totalRows > skillsPerColumn ?
            (float) scrollOffset / (totalRows - skillsPerColumn) : 0;
        // The thumb travels over the track minus its own height: with 8 rows and offset 3,
        // progress is 3/3 and the top sits 122 − 76 = 46 pixels down, flush with the track end.
        scrollbarY = scrollbarStartY + (int)(scrollProgress * (scrollbarAreaHeight - scrollbarHeight));

        // Draw scrollbar background (track) - within skill area
        graphics.m_280509_(scrollbarX, scrollbarStartY,
                          scrollbarX + scrollbarWidth, scrollbarStartY + scrollbarAreaHeight,
                          0xFF2D1B4E); // Dark background

        // Draw scrollbar track border
        drawBorder(graphics, scrollbarX, scrollbarStartY, scrollbarWidth, scrollbarAreaHeight, 0xFF8B7355, 1);

        // Draw scrollbar thumb
        boolean scrollbarHovered = mouseX >= scrollbarX && mouseX <= scrollbarX + scrollbarWidth &&
                                  mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarHeight;

        // The thumb stays gold while a drag is active, even after the pointer leaves it.
        int thumbColor = scrollbarHovered || isDraggingScrollbar ? 0xFFFFD700 : 0xFF9370DB; // Gold when hovered
        graphics.m_280509_(scrollbarX + 1, scrollbarY,
                          scrollbarX + scrollbarWidth - 1, scrollbarY + scrollbarHeight,
                          thumbColor);
    }

    /**
     * When the scrollbar is shown, a left click inside its track is consumed and never selects a
     * skill; only other left clicks reach the skill check.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) { // Left click
            int guiX = (this.f_96543_ - this.f_97726_) / 2;
            int guiY = (this.f_96544_ - this.f_97727_) / 2;

            // Check if clicking on scrollbar - match the render positioning
            int scrollbarX = guiX + this.f_97726_ - 18;
            int scrollbarWidth = 10;
            // The track bounds repeat the constants from renderScrollbar; changing one set without
            // the other moves the hit area away from the drawn track.
            if (mouseX >= scrollbarX && mouseX <= scrollbarX + scrollbarWidth) {
                int scrollbarStartY = guiY + 65; // Match skills/scrollbar area
                int scrollbarAreaHeight = 122; // Match skills/scrollbar area height

                if (mouseY >= scrollbarStartY && mouseY <= scrollbarStartY + scrollbarAreaHeight) {
                    // Count enabled skills to check if scrollbar is active
                    Skill[] allSkills = Skill.values();
                    int enabledCount = 0;
                    for (Skill skill : allSkills) {
                        if (SkillSettings.isSkillEnabled(skill)) {
                            enabledCount++;
                        }
                    }
                    int totalRows = (int) Math.ceil(enabledCount / 2.0);

                    // The thumb test uses scrollbarY and scrollbarHeight from the last draw.
                    if (totalRows > skillsPerColumn) {
                        // Check if clicking on scrollbar thumb
                        if (mouseY >= scrollbarY && mouseY <= scrollbarY + scrollbarHeight) {
                            isDraggingScrollbar = true;
                        } else {
                            // Jump to clicked position
                            float clickRatio = (float) (mouseY - scrollbarStartY) / scrollbarAreaHeight;
                            // A track click jumps in proportion: 61 pixels down the 122-pixel
                            // track with 8 rows gives 0.5 × 3 = 1.5, rounded to 2.
                            scrollOffset = Math.round(clickRatio * (totalRows - skillsPerColumn));
                            scrollOffset = Math.max(0, Math.min(scrollOffset, totalRows - skillsPerColumn));
                        }
                        return true;
                    }
                }
            }

            // Check if clicking on a skill
            if (this.hoveredSkill != null) {
                // Send packet to server to apply XP
                ModNetworking.sendToServer(new XPLampUsePacket(this.hoveredSkill));
                // The packet sent above carries only the chosen skill, not xpAmount; the screen
                // closes right after sending it.
                this.m_7379_(); // Close the screen
                return true;
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button == 0) { // Left mouse button
            // Dragging ends on any left release, wherever the pointer is.
            isDraggingScrollbar = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        // Maps the pointer's absolute height on the track to an offset and ignores deltaX and
        // deltaY; positions above or below the track clamp to the first or last offset.
        if (isDraggingScrollbar && button == 0) {
            int guiY = (this.f_96544_ - this.f_97727_) / 2;
            int scrollbarStartY = guiY + 65; // Match other positioning
            int scrollbarAreaHeight = 122; // Match other positioning

            // Count enabled skills
            Skill[] allSkills = Skill.values();
            int enabledCount = 0;
            for (Skill skill : allSkills) {
                if (SkillSettings.isSkillEnabled(skill)) {
                    enabledCount++;
                }
            }
            int totalRows = (int) Math.ceil(enabledCount / 2.0);

            if (totalRows > skillsPerColumn) {
                float dragRatio = (float) (mouseY - scrollbarStartY) / scrollbarAreaHeight;
                scrollOffset = Math.round(dragRatio * (totalRows - skillsPerColumn));
                scrollOffset = Math.max(0, Math.min(scrollOffset, totalRows - skillsPerColumn));
                return true;
            }
        }
        return super.m_7979_(mouseX, mouseY, button, deltaX, deltaY);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {

        Skill[] allSkills = Skill.values();
        int enabledCount = 0;
        for (Skill skill : allSkills) {
            if (SkillSettings.isSkillEnabled(skill)) {
                enabledCount++;
            }
        }
        int totalRows = (int) Math.ceil(enabledCount / 2.0);

        // When all rows fit, the wheel event goes to the base class.
        if (totalRows > skillsPerColumn) {
            // A positive delta (wheel up) lowers the offset by one row per unit; the cast drops
            // any fraction of the delta.
            scrollOffset -= (int) scrollDelta; // Scrolling up moves the list up
            scrollOffset = Math.max(0, Math.min(scrollOffset, totalRows - skillsPerColumn));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, scrollDelta);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The base render runs the background pass first, which refreshes hoveredSkill, so the
        // tooltip below matches this frame's layout.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Render tooltip for hovered skill
        if (this.hoveredSkill != null) {
            Player player = this.f_96541_.f_91074_;
            if (player != null) {
                SkillData skillData = SkillManager.getPlayerSkills(player).getSkillData(this.hoveredSkill);
                int level = skillData.getLevel();
                int currentXp = skillData.getExperience();
                int xpToNext = skillData.getXPToNextLevel();

                java.util.List<Component> tooltip = new java.util.ArrayList<>();
                // The name uses the skill's own colour; these style colours are plain RGB with no
                // alpha byte.
                tooltip.add(Component.m_237113_(hoveredSkill.getDisplayName()).m_130938_(style -> style.m_178520_(hoveredSkill.getColor())));
                tooltip.add(Component.m_237113_("Level: " + level).m_130938_(style -> style.m_178520_(0xFFFFFF)));
                tooltip.add(Component.m_237113_("Current XP: " + formatNumber(currentXp)).m_130938_(style -> style.m_178520_(0xBBBBBB)));

                // Levels below 99 get the XP-to-next line and the click prompt; level 99 or higher
                // gets a max-level note instead.
                if (level < 99) {
                    tooltip.add(Component.m_237113_("XP to Next: " + formatNumber(xpToNext)).m_130938_(style -> style.m_178520_(0xBBBBBB)));
                    tooltip.add(Component.m_237119_());
                    tooltip.add(Component.m_237113_("Click to add " + xpAmount + " XP").m_130938_(style -> style.m_178520_(0x00FF00)));
                } else {
                    tooltip.add(Component.m_237119_());
                    tooltip.add(Component.m_237113_("Skill is already at max level!").m_130938_(style -> style.m_178520_(0xFFAA00)));
                }

                graphics.m_280666_(this.f_96547_, tooltip, mouseX, mouseY);
            }
        }
    }

    /**
     * Fills four strips inside the box, with thickness measured inward from the edges; the side
     * strips run the full height, so each corner is painted twice.
     */
    private void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color, int thickness) {
        // Top
        graphics.m_280509_(x, y, x + width, y + thickness, color);
        // Bottom
        graphics.m_280509_(x, y + height - thickness, x + width, y + height, color);
        // Left
        graphics.m_280509_(x, y, x + thickness, y + height, color);
        // Right
        graphics.m_280509_(x + width - thickness, y, x + width, y + height, color);
    }

    /**
     * Each corner gets an L of two 1-pixel strips, 5 pixels long, starting 3 pixels in from the
     * panel edge.
     */
    private void drawCornerDecorations(GuiGraphics graphics, int x, int y) {
        int decorColor = 0xFFFFD700;

        // Top-left corner
        graphics.m_280509_(x + 3, y + 3, x + 8, y + 4, decorColor); // horizontal
        graphics.m_280509_(x + 3, y + 3, x + 4, y + 8, decorColor); // vertical

        // Top-right corner
        graphics.m_280509_(x + this.f_97726_ - 8, y + 3, x + this.f_97726_ - 3, y + 4, decorColor);
        graphics.m_280509_(x + this.f_97726_ - 4, y + 3, x + this.f_97726_ - 3, y + 8, decorColor);

        // Bottom-left corner
        graphics.m_280509_(x + 3, y + this.f_97727_ - 4, x + 8, y + this.f_97727_ - 3, decorColor);
        graphics.m_280509_(x + 3, y + this.f_97727_ - 8, x + 4, y + this.f_97727_ - 3, decorColor);

        // Bottom-right corner
        graphics.m_280509_(x + this.f_97726_ - 8, y + this.f_97727_ - 4, x + this.f_97726_ - 3, y + this.f_97727_ - 3, decorColor);
        graphics.m_280509_(x + this.f_97726_ - 4, y + this.f_97727_ - 8, x + this.f_97726_ - 3, y + this.f_97727_ - 3, decorColor);
    }

    /**
     * Shortens to one decimal: 1500 becomes 1.5K, 2,500,000 becomes 2.5M, and 999 stays 999.
     * String.format uses the default locale, so the decimal mark follows it.
     */
    private String formatNumber(int number) {
        if (number >= 1000000) {
            return String.format("%.1fM", number / 1000000.0);
        } else if (number >= 1000) {
            return String.format("%.1fK", number / 1000.0);
        } else {
            return String.valueOf(number);
        }
    }


}
