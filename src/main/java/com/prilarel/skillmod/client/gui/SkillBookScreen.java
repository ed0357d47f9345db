/*
 * Client-only container screen that paints a parchment-style skill panel, lets the player switch
 * among four skill categories by clicking tabs, and shows a grid of up to nine skills with level,
 * an XP bar and a hover tooltip. Each frame, the background method paints the panel at its
 * centered offset. The label method then draws, in panel-relative coordinates, the title, the
 * tabs, the skill grid (possibly ending with a tooltip) and a stats footer. The only mutable state
 * is selectedCategory, which the click handler writes and the tab and grid drawing read. Tab
 * geometry is written twice, once for drawing and once for click testing, so both copies must
 * change together. Skill values are read from SkillManager, SkillSettings and the bonus-setting
 * classes at draw time on every frame.
 */
package com.prilarel.skillmod.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.prilarel.skillmod.data.AgilityAbilityData;
import com.prilarel.skillmod.data.CombatBonusSettings;
import com.prilarel.skillmod.data.MiningAbilityData;
import com.prilarel.skillmod.data.SkillSettings;
import com.prilarel.skillmod.gui.SkillBookMenu;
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

/**
 * Bound to the client side, so the class is not loaded on a dedicated server, where its rendering
 * types do not exist.
 */
@OnlyIn(Dist.CLIENT)
public class SkillBookScreen extends AbstractContainerScreen<SkillBookMenu> {
    private static final ResourceLocation BACKGROUND = Objects.requireNonNull(ResourceLocation.m_135820_("vulireskillmod:textures/gui/skill_book.png"));
    
    /**
     * Panel size in pixels. The constructor copies these into the base fields, and every layout
     * offset below (tab centering, footer y, tooltip clamping) is measured against them.
     */
    private static final int GUI_WIDTH = 252;
    private static final int GUI_HEIGHT = 245;
    
    /**
     * Index into categoryNames, categoryColors, getTabIcon and getSkillsForCategory. It starts at
     * Combat and changes only through a tab click in m_6375_, so a newly made screen always opens
     * on Combat.
     */
    private int selectedCategory = 0;
    /**
     * The order here fixes the tab order and must match the case numbers in getTabIcon and
     * getSkillsForCategory. Only the first three letters of each name appear on a tab.
     */
    private final String[] categoryNames = {"Combat", "Gathering", "Artisan", "Support"};
    /**
     * RGB values with no alpha byte, so each use ORs in an alpha: 0xE0 for a selected tab's outer
     * fill and 0xFF for its border.
     */
    private final int[] categoryColors = {
        0xFF6B6B, // Combat - Red
        0x32CD32, // Gathering - Lime Green  
        0xFFD700, // Artisan - Gold
        0x4169E1  // Support - Royal Blue
    };
    
    public SkillBookScreen(SkillBookMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = GUI_WIDTH;
        this.f_97727_ = GUI_HEIGHT;
        // Places this field 94 pixels above the bottom edge, which is 151 for the 245-pixel
        // height. It depends on the height, so it must stay after the line that sets the height.
        this.f_97731_ = this.f_97727_ - 94;
    }
    
    /**
     * Paints the panel frame at the centered top-left corner: dark fill, dot pattern, parchment
     * inset by 8, three nested borders and gold corner marks. Later layers cover earlier ones, so
     * the order of these calls matters.
     */
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Skill codex background
        int x = (this.f_96543_ - this.f_97726_) / 2;
        // Integer halving centers the panel. With an odd leftover, the extra pixel goes to the
        // right or bottom gap, e.g. a 175-pixel leftover gives 87 on the left and 88 on the right.
        int y = (this.f_96544_ - this.f_97727_) / 2;
        
        // Dark background
        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFF1A0F0A);
        
        // Dotted pattern background
        for (int i = 0; i < this.f_97726_; i += 4) {
            for (int j = 0; j < this.f_97727_; j += 4) {
                // Walks a 4-pixel grid and keeps points where i+j is a multiple of 8, which gives
                // a checkerboard: (0,0) and (4,4) get a 2x2 dot, while (4,0) and (0,4) do not.
                if ((i + j) % 8 == 0) {
                    graphics.m_280509_(x + i, y + j, x + i + 2, y + j + 2, 0xFF2D1B0F);
                }
            }
        }
        
        // Main parchment background
        graphics.m_280509_(x + 8, y + 8, x + this.f_97726_ - 8, y + this.f_97727_ - 8, 0xFFF5E6D3);
        
        // Layered border
        drawBorder(graphics, x, y, this.f_97726_, this.f_97727_, 0xFFD4AF37, 2);
        // The second ring is 1 pixel thick and sits directly inside the 2-pixel outer gold ring.
        drawBorder(graphics, x + 2, y + 2, this.f_97726_ - 4, this.f_97727_ - 4, 0xFF8B4513, 1);
        // The third ring, at inset 6, lies just outside the parchment, which starts at inset 8, so
        // it shows against the dark fill.
        drawBorder(graphics, x + 6, y + 6, this.f_97726_ - 12, this.f_97727_ - 12, 0xFFDEB887, 1);
        
        // Corner decorations
        drawCornerDecorations(graphics, x, y);
    }
    
    /**
     * Draws a rectangle outline of the given thickness as four strips that lie inside the box from
     * x,y to x+width,y+height. The corners are painted twice, which makes no visible difference
     * for an opaque color.
     */
    private void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color, int thickness) {
        graphics.m_280509_(x, y, x + width, y + thickness, color);
        graphics.m_280509_(x, y + height - thickness, x + width, y + height, color);
        graphics.m_280509_(x, y, x + thickness, y + height, color);
        graphics.m_280509_(x + width - thickness, y, x + width, y + height, color);
    }
    
    /**
     * Adds an L-shaped gold mark at each corner, each arm 5 pixels long and 1 thick, inset 3 so it
     * lies over the outer border rings. It reads the panel size fields rather than parameters, so
     * it only fits the full panel.
     */
    private void drawCornerDecorations(GuiGraphics graphics, int x, int y) {
        int decorColor = 0xFFFFD700; // Gold corners
        
        // Top-left corner
        graphics.m_280509_(x + 3, y + 3, x + 8, y + 4, decorColor);
        graphics.m_280509_(x + 3, y + 3, x + 4, y + 8, decorColor);
        
        // Top-right corner  
        graphics.m_280509_(x + this.f_97726_ - 8, y + 3, x + this.f_97726_ - 3, y + 4, decorColor);
        graphics.m_280509_(x + this.f_97726_ - 4, y + 3, x + this.f_97726_ - 3, y + 8, decorColor);
        
        // Bottom corners
        graphics.m_280509_(x + 3, y + this.f_97727_ - 4, x + 8, y + this.f_97727_ - 3, decorColor);
        graphics.m_280509_(x + 3, y + this.f_97727_ - 8, x + 4, y + this.f_97727_ - 3, decorColor);
        
        graphics.m_280509_(x + this.f_97726_ - 8, y + this.f_97727_ - 4, x + this.f_97726_ - 3, y + this.f_97727_ - 3, decorColor);
        graphics.m_280509_(x + this.f_97726_ - 4, y + this.f_97727_ - 8, x + this.f_97726_ - 3, y + this.f_97727_ - 3, decorColor);
    }
    
    /**
     * Draws all foreground content in panel-relative coordinates, which is why the hover tests
     * elsewhere add f_97735_ and f_97736_ to layout positions. The order is title, tabs, skill
     * grid with its tooltip, then footer.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Centered title
        Component title = Component.m_237113_("✦ Skill Codex ✦");
        int titleWidth = this.f_96547_.m_92852_(title);
        // Centers by measured text width, e.g. a 100-pixel title on the 252-pixel panel starts at
        // x 76.
        int titleX = (this.f_97726_ - titleWidth) / 2;
        
        graphics.m_280614_(this.f_96547_, title, titleX, 11, 0xFF8B4513, false);
        
        // Category tabs
        drawCategoryTabs(graphics, mouseX, mouseY);
        
        // Skills for selected category
        drawSkillsForCategory(graphics, mouseX, mouseY);
        
        // Player stats footer
        drawPlayerStats(graphics);
    }
    
    /**
     * Draws one tab per category name, with the selected state taking precedence over the hovered
     * state. The mouse arguments are in screen coordinates, so each tab box is shifted by the
     * panel offsets before the comparison.
     */
    private void drawCategoryTabs(GuiGraphics graphics, int mouseX, int mouseY) {
        int totalTabs = categoryNames.length;
        int tabWidth = 44;
        int tabSpacing = 2;
        // Four tabs of 44 pixels plus three 2-pixel gaps make 182 pixels, so startX is (252-182)/2
        // = 35 and the tabs begin at x 35, 81, 127 and 173. m_6375_ repeats this arithmetic for
        // click testing.
        int totalTabsWidth = totalTabs * tabWidth + (totalTabs - 1) * tabSpacing;
        int startX = (this.f_97726_ - totalTabsWidth) / 2;
        int tabY = 28;
        int tabHeight = 18;
        
        for (int i = 0; i < categoryNames.length; i++) {
            int tabX = startX + i * (tabWidth + tabSpacing);
            boolean isSelected = i == selectedCategory;
            boolean isHovered = mouseX >= this.f_97735_ + tabX && mouseX < this.f_97735_ + tabX + tabWidth &&
                               mouseY >= this.f_97736_ + tabY && mouseY < this.f_97736_ + tabY + tabHeight;
            
            // Tab background
            if (isSelected) {
                // The outer fill in the category color shows only as the 1-pixel rim left around
                // the inner parchment fill drawn next.
                graphics.m_280509_(tabX, tabY, tabX + tabWidth, tabY + tabHeight, categoryColors[i] | 0xE0000000);
                graphics.m_280509_(tabX + 1, tabY + 1, tabX + tabWidth - 1, tabY + tabHeight - 1, 0xFFF5E6D3);
            } else if (isHovered) {
                graphics.m_280509_(tabX, tabY, tabX + tabWidth, tabY + tabHeight, 0xFFE6D2B5);
                graphics.m_280509_(tabX + 1, tabY + 1, tabX + tabWidth - 1, tabY + tabHeight - 1, 0xFFF0E6D8);
            } else {
                graphics.m_280509_(tabX, tabY, tabX + tabWidth, tabY + tabHeight, 0xFFD2B48C);
                graphics.m_280509_(tabX + 1, tabY + 1, tabX + tabWidth - 1, tabY + tabHeight - 1, 0xFFE6D2B5);
            }
            
            // Border, in the category color when selected
            int borderColor = isSelected ? categoryColors[i] | 0xFF000000 : 0xFF8B7355;
            // The border is drawn after the fills, so it covers the outer rim with the opaque
            // category color, or with brown for unselected tabs.
            drawBorder(graphics, tabX, tabY, tabWidth, tabHeight, borderColor, 1);
            
            // Tab icon and text
            String tabText = getTabIcon(i) + " " + categoryNames[i].substring(0, Math.min(3, categoryNames[i].length()));
            int textColor = isSelected ? 0xFF2F1B14 : (isHovered ? 0xFF3D2817 : 0xFF5D4037);
            
            // Center text in tab
            int textWidth = this.f_96547_.m_92895_(tabText);
            // Centers the text within the tab but never starts it closer than 2 pixels to the left
            // edge, so text wider than 40 pixels runs past the right edge rather than the left.
            int textX = tabX + Math.max(2, (tabWidth - textWidth) / 2);
            graphics.m_280056_(this.f_96547_, tabText, textX, tabY + 6, textColor, false);
        }
    }
    
    /**
     * Returns the glyph for a category index, in the same order as categoryNames; any other index
     * gets a plain dot.
     */
    private String getTabIcon(int category) {
        switch (category) {
            case 0: return "⚔"; // Combat - Sword
            case 1: return "⛏"; // Gathering - Pickaxe  
            case 2: return "🔨"; // Artisan - Hammer
            case 3: return "🏃"; // Support - Runner
            default: return "●";
        }
    }
    
    /**
     * Lays out the current category's skills in a grid of at most 3 by 3, reading each skill's
     * level and XP on every frame. It remembers at most one hovered box, so that box's tooltip is
     * drawn after all boxes and ends up on top of them.
     */
    private void drawSkillsForCategory(GuiGraphics graphics, int mouseX, int mouseY) {
        Player player = this.f_97732_.getPlayer();
        Skill[] skills = getSkillsForCategory(this.selectedCategory);
        
        int skillsPerRow = 3;
        int maxRows = 3; // Show max 3 rows (9 skills)
        int skillWidth = 65;
        int skillHeight = 45;
        int startX = 25;
        int startY = 55;
        // Boxes are 65 by 45 with 5-pixel gaps, so columns start at x 25, 95 and 165, and rows
        // start at y 55, 105 and 155.
        int spacingX = skillWidth + 5;
        int spacingY = skillHeight + 5;
        
        // Show limited skills if too many
        int maxSkillsToShow = Math.min(skills.length, skillsPerRow * maxRows);
        
        // Holds the box under the mouse. Boxes do not overlap, so at most one can match in a
        // frame.
        TooltipData hoveredSkillTooltip = null;
        
        for (int i = 0; i < maxSkillsToShow; i++) {
            Skill skill = skills[i];
            // Placement is row-major, e.g. index 4 goes to row 1, column 1, at x 95, y 105.
            int row = i / skillsPerRow;
            int col = i % skillsPerRow;
            
            int x = startX + col * spacingX;
            int y = startY + row * spacingY;
            
            boolean skillEnabled = SkillSettings.isSkillEnabled(skill);
            // The player's skill store is fetched from SkillManager again for each box.
            SkillData skillData = SkillManager.getPlayerSkills(player).getSkillData(skill);
            int level = skillData.getLevel();
            int xp = skillData.getExperience();
            int xpToNext = skillData.getXPToNextLevel();
            float progress = skillData.getProgressToNextLevel();
            
            // Dynamic colors based on level and status
            int bgColor;
            // The disabled state is checked first, so a disabled skill is gray whatever its level.
            // The tiers are tested from the highest down, so level 60 matches 50 and never reaches
            // 20. This color is used only for the progress bar fill.
            if (!skillEnabled) {
                bgColor = 0xFF444444; // Grayed out when disabled
            } else if (level >= 99) {
                bgColor = 0xFFFFD700; // Gold for mastered
            } else if (level >= 50) {
                bgColor = 0xFF32CD32; // Green for advanced
            } else if (level >= 20) {
                bgColor = 0xFF4169E1; // Blue for developing
            } else {
                bgColor = 0xFF808080; // Gray for beginner
            }
            
            int boxBgColor = skillEnabled ? 0xFF2F1B14 : 0xFF1A1A1A;
            
            // Main skill box
            graphics.m_280509_(x, y, x + skillWidth, y + skillHeight, boxBgColor);
            
            // Skill icon background
            int iconColor = skillEnabled ? skill.getColor() : 0xFF555555;
            // This is the 15-pixel square behind the icon. A disabled skill uses a fixed gray here
            // instead of the skill's own color.
            graphics.m_280509_(x + 3, y + 3, x + 18, y + 18, iconColor);
            
            // Skill icon (smaller)
            ItemStack iconStack = new ItemStack(skill.getIcon());
            PoseStack poseStack = graphics.m_280168_();
            // The push starts a local transform, so the translate and the 0.75 scale apply only to
            // this icon. The pop below must stay paired with it, or every later draw this frame
            // would inherit the shift and shrink.
            poseStack.m_85836_();
            float scale = 0.75f;
            float iconX = x + 4.5f;
            // A 16-pixel item at 0.75 scale covers 12 pixels, drawn from x+4.5 to x+16.5 inside
            // the icon square that runs from x+3 to x+18.
            float iconY = y + 4.5f;
            poseStack.m_252880_(iconX, iconY, 0);
            poseStack.m_85841_(scale, scale, 1.0f);
            // For a disabled skill, the icon is drawn normally and then covered by a
            // half-transparent gray square. Its 0..16 coordinates are in the scaled space, so the
            // square matches the 12-pixel icon.
            if (skillEnabled) {
                graphics.m_280480_(iconStack, 0, 0);
            } else {
                // Draw grayed icon
                graphics.m_280480_(iconStack, 0, 0);
                // Overlay gray
                graphics.m_280509_(0, 0, 16, 16, 0x80555555);
            }
            poseStack.m_85849_();
            
            // Level display prominently
            String levelText = skillEnabled ? "Lv. " + level : "OFF";
            int textColor = skillEnabled ? 0xFFFFFFFF : 0xFF888888;
            graphics.m_280056_(this.f_96547_, levelText, x + 21, y + 5, textColor, false);
            
            // Skill name shortened
            String skillName = skill.getDisplayName();
            // Cuts names longer than 8 characters so they fit the 65-pixel box, e.g. Woodcutting
            // becomes Woodcutt.
            if (skillName.length() > 8) {
                skillName = skillName.substring(0, 8);
            }
            graphics.m_280056_(this.f_96547_, skillName, x + 3, y + 20, textColor, false);
            
            // XP progress bar
            if (skillEnabled && level < 99) {
                int barX = x + 3;
                int barY = y + 32;
                int barWidth = skillWidth - 6;
                int barHeight = 8;
                
                // Progress bar background
                graphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0xFF333333);
                
                // Progress bar fill
                int progressWidth = (int)(barWidth * progress);
                // The fill width truncates barWidth times progress, so on the 59-pixel bar a
                // progress of 0.5 gives 29 pixels. The fill reuses the level tier color.
                graphics.m_280509_(barX, barY, barX + progressWidth, barY + barHeight, bgColor);
                
                // XP text on progress bar
                if (barWidth > 30) { // Only if bar is wide enough
                    // Shows the skill's current experience in compact form, not the amount needed
                    // to reach the next level.
                    String progressText = formatCompactNumber(xp);
                    int textWidth = this.f_96547_.m_92895_(progressText);
                    if (textWidth < barWidth - 4) {
                        graphics.m_280056_(this.f_96547_, progressText, barX + 2, barY + 1, 0xFFFFFFFF, false);
                    }
                }
            } else if (skillEnabled && level >= 99) {
                // Mastered indicator
                graphics.m_280509_(x + 3, y + 32, x + skillWidth - 3, y + 40, 0xFFFFD700);
                graphics.m_280056_(this.f_96547_, "MAX", x + 25, y + 33, 0xFF000000, false);
            } else if (!skillEnabled) {
                // Disabled indicator
                int barX = x + 3;
                int barY = y + 32;
                int barWidth = skillWidth - 6;
                int barHeight = 8;
                graphics.m_280509_(barX, barY, barX + barWidth, barY + barHeight, 0xFF333333);
                graphics.m_280056_(this.f_96547_, "OFF", barX + 8, barY + 1, 0xFF666666, false);
            }
            
            // Check for hover
            if (mouseX >= this.f_97735_ + x && mouseX < this.f_97735_ + x + skillWidth &&
                mouseY >= this.f_97736_ + y && mouseY < this.f_97736_ + y + skillHeight) {
                // Stores the mouse position relative to the panel, so the tooltip can be placed in
                // the same coordinates the grid uses.
                hoveredSkillTooltip = new TooltipData(skill, level, xp, xpToNext, mouseX - this.f_97735_, mouseY - this.f_97736_);
            }
        }
        
        // Show "more skills available" if there are more than shown
        if (skills.length > maxSkillsToShow) {
            // With 12 skills in a category, 9 are drawn and this reads +3 more skills. The y of 55
            // + 3*50 = 205 puts it below the third row, and the leading section-sign code is a
            // text format code.
            String moreText = "§7+" + (skills.length - maxSkillsToShow) + " more skills...";
            graphics.m_280056_(this.f_96547_, moreText, startX, startY + (maxRows * spacingY), 0xFF888888, false);
        }
        
        // Draw tooltip if hovering
        if (hoveredSkillTooltip != null) {
            drawSkillTooltip(graphics, hoveredSkillTooltip);
        }
    }
    
    /**
     * Builds the tooltip text, measures it and places it near the mouse. By default it goes right
     * of and below the cursor; it flips left or up when it would cross the panel's right or bottom
     * edge, and is then clamped to an 8-pixel margin.
     */
    private void drawSkillTooltip(GuiGraphics graphics, TooltipData tooltip) {
        List<Component> tooltipLines = new ArrayList<>();
        
        // Skill header
        tooltipLines.add(Component.m_237113_("§6" + tooltip.skill.getDisplayName() + " §7(Level " + tooltip.level + ")"));
        
        // Below level 99 it shows current and next-level XP; at 99 or more, a single mastered line
        // replaces the XP lines.
        if (tooltip.level < 99) {
            tooltipLines.add(Component.m_237113_("§7XP: §f" + formatNumber(tooltip.xp)));
            tooltipLines.add(Component.m_237113_("§7Next Level: §f" + formatNumber(tooltip.xpToNext) + " XP"));
        } else {
            tooltipLines.add(Component.m_237113_("§6★ MASTERED ★"));
        }
        
        // Empty lines separate the header, bonuses and training sections, and they count toward
        // the height computed below.
        tooltipLines.add(Component.m_237113_(""));
        
        // Skill-specific bonus information
        addSkillSpecificTooltipInfo(tooltipLines, tooltip.skill, tooltip.level);
        
        tooltipLines.add(Component.m_237113_(""));
        
        // How to gain XP
        addLevelingMethodInfo(tooltipLines, tooltip.skill);
        
        // Calculate tooltip position
        int tooltipX = tooltip.mouseX + 8;
        int tooltipY = tooltip.mouseY + 25; // Position below the skill
        
        // Calculate tooltip dimensions for positioning
        int tooltipWidth = 0;
        for (Component line : tooltipLines) {
            // The width is the widest measured line plus 16 pixels of padding.
            tooltipWidth = Math.max(tooltipWidth, this.f_96547_.m_92852_(line));
        }
        tooltipWidth += 16; // padding
        
        // Each line takes 10 pixels plus 8 overall, e.g. 12 lines give a height of 128.
        int tooltipHeight = tooltipLines.size() * 10 + 8;
        
        // Adjust position if tooltip would go offscreen
        if (tooltipX + tooltipWidth > this.f_97726_) {
            // Flips the tooltip to the left of the cursor with the same 8-pixel gap. The test uses
            // the panel width, not the window width.
            tooltipX = tooltip.mouseX - tooltipWidth - 8;
        }
        if (tooltipY + tooltipHeight > this.f_97727_) {
            tooltipY = tooltip.mouseY - tooltipHeight - 8;
        }
        
        // Ensure tooltip stays within bounds
        tooltipX = Math.max(8, Math.min(tooltipX, this.f_97726_ - tooltipWidth - 8));
        // min keeps the far edge 8 pixels inside the panel, and max is applied last. A tooltip
        // larger than the panel minus 16 is therefore pinned at 8 and extends past the far edge.
        tooltipY = Math.max(8, Math.min(tooltipY, this.f_97727_ - tooltipHeight - 8));
        
        // Render tooltip at calculated position with background
        graphics.m_280666_(this.f_96547_, tooltipLines, tooltipX, tooltipY);
    }
    
    /**
     * Adds a Bonuses heading and then lines for the given skill. Numeric lines are computed from
     * the level at draw time, some using shared settings classes. All cases share one switch
     * scope, so cases that reuse a local name (bonusChance, actualBonus) are wrapped in braces,
     * and a new case reusing a name needs its own braces. Skills without a case get two generic
     * lines.
     */
    private void addSkillSpecificTooltipInfo(List<Component> tooltipLines, Skill skill, int level) {
        tooltipLines.add(Component.m_237113_("§eBonuses:"));
        
        switch (skill) {
            case ATTACK:
                tooltipLines.add(Component.m_237113_("§7• Unlock stronger weapons"));
                tooltipLines.add(Component.m_237113_("§7• Increased melee accuracy"));
                // The thresholds are independent ifs, so level 50 lists all three weapon tiers.
                if (level >= 10) tooltipLines.add(Component.m_237113_("§a• Can use Iron weapons"));
                if (level >= 30) tooltipLines.add(Component.m_237113_("§a• Can use Diamond weapons"));
                if (level >= 50) tooltipLines.add(Component.m_237113_("§a• Can use Netherite weapons"));
                break;
                
            case STRENGTH: {
                tooltipLines.add(Component.m_237113_("§7• Increased melee damage"));
                tooltipLines.add(Component.m_237113_("§7• Higher max hit potential"));
                // The settings value is a per-level fraction, e.g. 0.01 at level 40 shows +40.0%.
                // No cap is applied here.
                double actualBonus = level * CombatBonusSettings.strengthDamagePerLevel() * 100.0;
                tooltipLines.add(Component.m_237113_("§a• +" + String.format("%.1f", actualBonus) + "% melee damage"));
                break;
            }
                
            case DEFENCE:
                tooltipLines.add(Component.m_237113_("§7• Reduced damage taken"));
                tooltipLines.add(Component.m_237113_("§7• Unlock stronger armor"));
                // Uses the same uncapped per-level fraction form as strength, e.g. 0.005 at level
                // 30 shows -15.0%.
                double actualReduction = level * CombatBonusSettings.defenceReductionPerLevel() * 100.0;
                tooltipLines.add(Component.m_237113_("§a• -" + String.format("%.1f", actualReduction) + "% damage received"));
                if (level >= 20) tooltipLines.add(Component.m_237113_("§a• Can use Iron armor"));
                if (level >= 40) tooltipLines.add(Component.m_237113_("§a• Can use Diamond armor"));
                break;
                
            case HITPOINTS:
                // Gives two health per level, so level 10 shows +20 max health.
                int bonusHP = level * 2;
                tooltipLines.add(Component.m_237113_("§7• Increased maximum health"));
                tooltipLines.add(Component.m_237113_("§7• Faster health regeneration"));
                tooltipLines.add(Component.m_237113_("§a• +" + bonusHP + " max health"));
                break;
                
            case MINING: {
                tooltipLines.add(Component.m_237113_("§7• Mine higher tier ores"));
                tooltipLines.add(Component.m_237113_("§7• Faster mining speed"));
                tooltipLines.add(Component.m_237113_("§7• Chance for bonus ore drops"));
                // A fixed half percent per level, so level 30 shows 15.0%.
                double bonusChance = level * 0.5;
                tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", bonusChance) + "% bonus drop chance"));
                // Efficiency info
                var eff = MiningAbilityData.efficiency();
                // The efficiency line is used only when its settings exist, are enabled and have a
                // positive per-level value; otherwise the fallback shows one percent per level.
                // For example, perLevel 0.02 at level 50 gives 1.0, which a maxBonus of 0.5 caps
                // and shows as 50.0%. A maxBonus of 0 or less means no cap.
                if (eff != null && eff.enabled && eff.perLevel > 0.0) {
                    double effBonus = level * eff.perLevel;
                    if (eff.maxBonus > 0.0) effBonus = Math.min(effBonus, eff.maxBonus);
                    tooltipLines.add(Component.m_237113_("§a• +" + String.format("%.1f", effBonus * 100.0) + "% mining speed (eff)"));
                } else {
                    tooltipLines.add(Component.m_237113_("§a• +" + Math.round(level * 1.0) + "% mining speed"));
                }
                // AOE mining
                var aoe = MiningAbilityData.aoe();
                if (aoe != null && aoe.enabled) {
                    if (level >= aoe.minLevel) {
                        // Size grows by one every 20 levels above minLevel. With minLevel 40,
                        // level 40 gives 2, level 75 gives 2 + 35/20 = 3, and level 100 or more
                        // gives 5 after the cap.
                        int size = 2 + (level - aoe.minLevel) / 20; // 2,3,4,5 cap 5
                        if (size > 5) size = 5;
                        if (size > 1) tooltipLines.add(Component.m_237113_("§6✓ AOE Mining " + size + "x" + size));
                        if (size < 5) {
                            // This is the first level of the next size: at size 3 with minLevel 40
                            // it is 80, where 2 + 40/20 = 4. The hint is left out when that level
                            // exceeds 120.
                            int next = aoe.minLevel + (size - 1) * 20;
                            if (next <= 120) tooltipLines.add(Component.m_237113_("§7Next size at Lv " + next));
                        }
                    } else if (level >= aoe.minLevel - 5) {
                        // Players within 5 levels below minLevel get a preview line; lower levels
                        // see no AOE line at all.
                        tooltipLines.add(Component.m_237113_("§7○ AOE Mining (Level " + aoe.minLevel + ")"));
                    }
                }
                if (level >= 15) tooltipLines.add(Component.m_237113_("§a• Can mine Iron ore"));
                if (level >= 40) tooltipLines.add(Component.m_237113_("§a• Can mine Gold ore"));
                if (level >= 60) tooltipLines.add(Component.m_237113_("§a• Can mine Diamond ore"));
                break;
            }
                
            case WOODCUTTING:
                tooltipLines.add(Component.m_237113_("§7• Cut different tree types"));
                tooltipLines.add(Component.m_237113_("§7• Faster woodcutting"));
                tooltipLines.add(Component.m_237113_("§7• Chance for bonus logs"));
                // Integer division gives one percent per 5 levels, so level 14 shows 2%.
                tooltipLines.add(Component.m_237113_("§a• +" + (level / 5) + "% cutting speed"));
                break;
                
            case COOKING: {
                tooltipLines.add(Component.m_237113_("§7• Cook higher tier foods"));
                tooltipLines.add(Component.m_237113_("§7• Less chance of burning"));
                tooltipLines.add(Component.m_237113_("§7• Chance for bonus cooked food"));
                double bonusChance = level * 0.5;
                tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", bonusChance) + "% bonus food chance"));
                // Burn chance drops one percent per 10 levels and stops at 2: level 45 gives 10 -
                // 4 = 6, and any level from 80 up gives 2.
                tooltipLines.add(Component.m_237113_("§a• " + Math.max(2, 10 - level/10) + "% burn chance"));
                break;
            }
                
            case SMITHING: {
                tooltipLines.add(Component.m_237113_("§7• Craft stronger equipment"));
                tooltipLines.add(Component.m_237113_("§7• Chance for bonus tools/weapons"));
                tooltipLines.add(Component.m_237113_("§7• Material efficiency"));
                double bonusChance = level * 0.5;
                tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", bonusChance) + "% bonus item chance"));
                break;
            }
                
            case CRAFTING: {
                tooltipLines.add(Component.m_237113_("§7• Craft complex items"));
                tooltipLines.add(Component.m_237113_("§7• Chance for bonus crafted items"));
                tooltipLines.add(Component.m_237113_("§7• Material efficiency"));
                double bonusChance = level * 0.5;
                tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", bonusChance) + "% bonus item chance"));
                break;
            }
                
            case FLETCHING: {
                tooltipLines.add(Component.m_237113_("§7• Craft bows and arrows"));
                tooltipLines.add(Component.m_237113_("§7• Chance for bonus ranged items"));
                tooltipLines.add(Component.m_237113_("§7• Better projectile accuracy"));
                double bonusChance = level * 0.5;
                tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", bonusChance) + "% bonus item chance"));
                break;
            }
                
            case FIREMAKING: {
                tooltipLines.add(Component.m_237113_("§7• Light fires and torches"));
                tooltipLines.add(Component.m_237113_("§7• Chance for bonus fire items"));
                tooltipLines.add(Component.m_237113_("§7• Better fire duration"));
                double bonusChance = level * 0.5;
                tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", bonusChance) + "% bonus item chance"));
                break;
            }
                
            case AGILITY:
                tooltipLines.add(Component.m_237113_("§7• Parkour and movement mastery"));
                tooltipLines.add(Component.m_237113_("§7• Multiple progressive abilities"));
                // Each ability's settings may be null or disabled, and then its line is skipped. A
                // per-level value of 0 or less falls back to a built-in default.
                var fall = AgilityAbilityData.fallDamage();
                var ex = AgilityAbilityData.exhaustion();
                var dodge = AgilityAbilityData.dodge();
                var autoStep = AgilityAbilityData.autoStep();
                var speed = AgilityAbilityData.speed();
                if (fall != null && fall.enabled) {
                    double per = fall.perLevel > 0.0 ? fall.perLevel : 0.01;
                    // With the 0.01 fallback, level 20 shows 20.0%. This figure has no cap.
                    double fallReduction = level * per * 100.0;
                    tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", fallReduction) + "% fall damage reduction"));
                }
                if (ex != null && ex.enabled) {
                    double per = ex.perLevel > 0.0 ? ex.perLevel : 0.005;
                    double exhaustionReduction = level * per * 100.0;
                    double maxRed = ex.maxValue > 0.0 ? ex.maxValue * 100.0 : 50.0;
                    // The cap is the configured maxValue as a percent, or 50 when it is unset. For
                    // example, per 0.005 at level 150 gives 75.0, which is shown as 50.0%.
                    exhaustionReduction = Math.min(exhaustionReduction, maxRed);
                    tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", exhaustionReduction) + "% less sprint exhaustion"));
                }
                if (dodge != null && dodge.enabled && level >= dodge.minLevel) {
                    double per = dodge.perLevel > 0.0 ? dodge.perLevel : 0.002;
                    // Counts only levels above minLevel, so the line reads 0.0% exactly at
                    // minLevel. With minLevel 20 and the 0.002 default, level 70 shows 10.0%.
                    double dodgeChance = (level - dodge.minLevel) * per * 100.0;
                    tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", dodgeChance) + "% dodge chance"));
                } else if (dodge != null && dodge.enabled) {
                    tooltipLines.add(Component.m_237113_("§7○ Dodge (Level " + dodge.minLevel + ")"));
                }
                if (autoStep != null && autoStep.enabled) {
                    if (level >= autoStep.minLevel) {
                        // Shows the configured step height with two decimals, or 1.00 when no
                        // positive maxValue is set.
                        double h = autoStep.maxValue > 0.0 ? autoStep.maxValue : 1.0;
                        tooltipLines.add(Component.m_237113_("§a• Auto step (" + String.format("%.2f", h) + " block height)"));
                    } else {
                        tooltipLines.add(Component.m_237113_("§7○ Auto step (Level " + autoStep.minLevel + ")"));
                    }
                }
                if (speed != null && speed.enabled) {
                    double per = speed.perLevel > 0.0 ? speed.perLevel : 0.001;
                    if (level >= speed.minLevel) {
                        // Counts minLevel itself as the first level, then caps the fraction at
                        // maxValue (or 0.2) before converting it to a percent. For example,
                        // minLevel 10, level 30 and the 0.001 default give 21 * 0.001, shown as
                        // 2.1%.
                        int effective = Math.max(0, level - speed.minLevel + 1);
                        double bonus = Math.min(speed.maxValue > 0.0 ? speed.maxValue : 0.2, effective * per) * 100.0;
                        tooltipLines.add(Component.m_237113_("§a• +" + String.format("%.1f", bonus) + "% movement speed"));
                    } else {
                        tooltipLines.add(Component.m_237113_("§7○ Speed Bonus (Level " + speed.minLevel + ")"));
                    }
                }
                break;

            case THIEVING:
                tooltipLines.add(Component.m_237113_("§7• Steal from NPCs and chests"));
                tooltipLines.add(Component.m_237113_("§7• Higher success rates"));
                tooltipLines.add(Component.m_237113_("§7• Less damage when caught"));
                tooltipLines.add(Component.m_237113_("§7• Better loot at higher levels"));
                // Each figure rises with level and stops at its cap. Level 90 gives 95% villager
                // success, 90% chest success (capped from 95) and 98% damage reduction, which is
                // capped from level 49 on.
                int villagerChance = Math.min(95, 10 + level);
                int chestChance = Math.min(90, 5 + level);
                int damageReduction = Math.min(98, level * 2);
                tooltipLines.add(Component.m_237113_("§a• " + villagerChance + "% villager success"));
                tooltipLines.add(Component.m_237113_("§a• " + chestChance + "% chest success"));
                tooltipLines.add(Component.m_237113_("§a• " + damageReduction + "% damage reduction"));
                String lootTier = "";
                // Tiers are tested from the highest threshold down, so each level matches exactly
                // one, e.g. level 60 is Expert and level 9 is Novice.
                if (level >= 75) lootTier = "§6Master Tier §7(Diamonds, Netherite, Totems)";
                else if (level >= 50) lootTier = "§5Expert Tier §7(Iron, Gold, Enchanted Books)";
                else if (level >= 25) lootTier = "§3Adept Tier §7(Better food, Golden Apples)";
                else if (level >= 10) lootTier = "§2Apprentice Tier §7(Basic materials)";
                else lootTier = "§fNovice Tier §7(Simple items)";
                tooltipLines.add(Component.m_237113_("§7Current: " + lootTier));
                break;
                
            case PRAYER:
                tooltipLines.add(Component.m_237113_("§7• Bury bones for XP"));
                tooltipLines.add(Component.m_237113_("§7• Unlock prayer abilities"));
                tooltipLines.add(Component.m_237113_("§7• Spiritual protection"));
                tooltipLines.add(Component.m_237113_("§a• Regular bones: 15 XP"));
                tooltipLines.add(Component.m_237113_("§a• Prayer book coming soon"));
                break;
                
            case SLAYER:
                tooltipLines.add(Component.m_237113_("§7• Access harder quests"));
                tooltipLines.add(Component.m_237113_("§7• Better quest rewards"));
                tooltipLines.add(Component.m_237113_("§7• Track quest progress"));
                tooltipLines.add(Component.m_237113_("§a• Unlocks special assignments"));
                break;
                
            case FISHING: {
                tooltipLines.add(Component.m_237113_("§7• Catch different fish types"));
                tooltipLines.add(Component.m_237113_("§7• Chance for bonus fish"));
                tooltipLines.add(Component.m_237113_("§7• Rare treasure chances"));
                double bonusChance = level * 0.5;
                tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", bonusChance) + "% bonus fish chance"));
                tooltipLines.add(Component.m_237113_("§a• Fish: 20 XP, Treasure: 100 XP"));
                break;
            }
                
            case FARMING: {
                tooltipLines.add(Component.m_237113_("§7• Grow crops and plants"));
                tooltipLines.add(Component.m_237113_("§7• Chance for bonus crops"));
                tooltipLines.add(Component.m_237113_("§7• Better crop yields"));
                double bonusChance = level * 0.5;
                tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", bonusChance) + "% bonus crop chance"));
                tooltipLines.add(Component.m_237113_("§a• Wheat: 8 XP, Pumpkin: 15 XP"));
                break;
            }
                
            case RANGED: {
                tooltipLines.add(Component.m_237113_("§7• Use bows and crossbows"));
                tooltipLines.add(Component.m_237113_("§7• Better accuracy and damage"));
                tooltipLines.add(Component.m_237113_("§7• Unlock ranged weapons"));
                // Uses the same uncapped per-level fraction form as strength, with the ranged
                // setting.
                double actualBonus = level * CombatBonusSettings.rangedDamagePerLevel() * 100.0;
                tooltipLines.add(Component.m_237113_("§a• +" + String.format("%.1f", actualBonus) + "% ranged damage"));
                break;
            }
                
            case HERBLORE: {
                tooltipLines.add(Component.m_237113_("§7• Create potions and medicines"));
                tooltipLines.add(Component.m_237113_("§7• Chance for bonus potions"));
                tooltipLines.add(Component.m_237113_("§7• Better potion effects"));
                double bonusChance = level * 0.5;
                tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", bonusChance) + "% bonus potion chance"));
                tooltipLines.add(Component.m_237113_("§a• System coming soon"));
                break;
            }
                
            case CONSTRUCTION:
                tooltipLines.add(Component.m_237113_("§7• Build structures and furniture"));
                tooltipLines.add(Component.m_237113_("§7• Chance to save blocks"));
                tooltipLines.add(Component.m_237113_("§7• Faster construction"));
                double saveChance = level * 0.5;
                tooltipLines.add(Component.m_237113_("§a• " + String.format("%.1f", saveChance) + "% block save chance"));
                tooltipLines.add(Component.m_237113_("§a• System coming soon"));
                break;
                
            // Reached by any skill without its own case, such as EXCAVATION, which only has a
            // training line below.
            default:
                tooltipLines.add(Component.m_237113_("§7• Various bonuses and abilities"));
                tooltipLines.add(Component.m_237113_("§7• Unlocks new content"));
                break;
        }
    }
    
    /**
     * Adds a heading and the training hint lines for the skill. The four melee combat skills share
     * one line through fall-through, and with no default case, a skill missing from this switch
     * gets only the heading.
     */
    private void addLevelingMethodInfo(List<Component> tooltipLines, Skill skill) {
        tooltipLines.add(Component.m_237113_("§9How to train:"));
        
        switch (skill) {
            case ATTACK:
            case STRENGTH:
            case DEFENCE:
            case HITPOINTS:
                tooltipLines.add(Component.m_237113_("§7• Fight monsters and other players"));
                break;
            case MINING:
                tooltipLines.add(Component.m_237113_("§7• Mine ores and stone blocks"));
                tooltipLines.add(Component.m_237113_("§7• Coal: 25 XP, Iron: 50 XP, Diamond: 150 XP"));
                break;
            case WOODCUTTING:
                tooltipLines.add(Component.m_237113_("§7• Cut down trees"));
                tooltipLines.add(Component.m_237113_("§7• Oak: 15 XP, Jungle: 25 XP, Dark Oak: 35 XP"));
                break;
            case COOKING:
                tooltipLines.add(Component.m_237113_("§7• Cook food in furnaces"));
                break;
            case SMITHING:
                tooltipLines.add(Component.m_237113_("§7• Smelt ores and craft tools"));
                break;
            case CRAFTING:
                tooltipLines.add(Component.m_237113_("§7• Craft items at workbenches"));
                break;
            case FLETCHING:
                tooltipLines.add(Component.m_237113_("§7• Craft bows and arrows"));
                break;
            case FIREMAKING:
                tooltipLines.add(Component.m_237113_("§7• Craft torches and lanterns"));
                break;
            case AGILITY:
                tooltipLines.add(Component.m_237113_("§7• Run around to gain XP"));
                break;
            case THIEVING:
                tooltipLines.add(Component.m_237113_("§7• Sneak + right click villagers"));
                tooltipLines.add(Component.m_237113_("§7• Sneak + right click chests"));
                break;
            case PRAYER:
                tooltipLines.add(Component.m_237113_("§7• Right-click with bones to bury"));
                break;
            case SLAYER:
                tooltipLines.add(Component.m_237113_("§7• Complete slayer quests"));
                break;
            case FISHING:
                tooltipLines.add(Component.m_237113_("§7• Catch fish with a fishing rod"));
                break;
            case FARMING:
                tooltipLines.add(Component.m_237113_("§7• Plant and harvest crops"));
                break;
            case RANGED:
                tooltipLines.add(Component.m_237113_("§7• Use bows and crossbows"));
                break;
            case HERBLORE:
                tooltipLines.add(Component.m_237113_("§7• Create potions and medicines"));
                break;
            case CONSTRUCTION:
                tooltipLines.add(Component.m_237113_("§7• Build structures and furniture"));
                break;
            case EXCAVATION:
                tooltipLines.add(Component.m_237113_("§7• Dig and excavate ancient materials"));
                break;
        }
    }
    
    /**
     * A per-frame snapshot of the hovered skill's values and the panel-relative cursor position,
     * passed from the grid loop to drawSkillTooltip.
     */
    private static class TooltipData {
        final Skill skill;
        final int level;
        final int xp;
        final int xpToNext;
        final int mouseX;
        final int mouseY;
        
        TooltipData(Skill skill, int level, int xp, int xpToNext, int mouseX, int mouseY) {
            this.skill = skill;
            this.level = level;
            this.xp = xp;
            this.xpToNext = xpToNext;
            this.mouseX = mouseX;
            this.mouseY = mouseY;
        }
    }
    
    /**
     * Blends two RGB colors channel by channel, truncating each result and forcing full alpha; any
     * alpha in the inputs is ignored. Factor 0 returns color1's channels and 1 returns color2's,
     * e.g. red 0xFF0000 to blue 0x0000FF at 0.5 gives 0xFF7F007F.
     */
    private int interpolateColor(int color1, int color2, float factor) {
        int r1 = (color1 >> 16) & 0xFF;
        int g1 = (color1 >> 8) & 0xFF;
        int b1 = color1 & 0xFF;
        
        int r2 = (color2 >> 16) & 0xFF;
        int g2 = (color2 >> 8) & 0xFF;
        int b2 = color2 & 0xFF;
        
        // The factor is expected to lie between 0 and 1 and is not clamped; outside that range a
        // channel can leave 0..255 and spill into the neighbouring byte.
        int r = (int)(r1 + (r2 - r1) * factor);
        int g = (int)(g1 + (g2 - g1) * factor);
        int b = (int)(b1 + (b2 - b1) * factor);
        
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }
    
    /**
     * Draws a one-line footer with total level, combat level and total XP, all fetched from
     * SkillManager each frame, placed 25 pixels above the panel bottom (y 220 on the 245-pixel
     * panel).
     */
    private void drawPlayerStats(GuiGraphics graphics) {
        Player player = this.f_97732_.getPlayer();
        int totalLevel = SkillManager.getTotalLevel(player);
        int combatLevel = SkillManager.getCombatLevel(player);
        long totalXP = SkillManager.getPlayerSkills(player).getTotalExperience();
        
        int statsY = this.f_97727_ - 25;
        
        // Compact stats background
        graphics.m_280509_(15, statsY - 3, this.f_97726_ - 15, statsY + 14, 0xFFE6D2B5);
        // The border box spans x 15 to 15 + (252 - 30) = 237, matching the fill above, which spans
        // y 217 to 234.
        drawBorder(graphics, 15, statsY - 3, this.f_97726_ - 30, 17, 0xFFD2B48C, 1);
        
        // Compact stats in one line
        String totalText = "Total: " + totalLevel;
        String combatText = "Combat: " + combatLevel;
        String xpText = "XP: " + formatNumber(totalXP);
        
        // Distribute across entire width
        int availableWidth = this.f_97726_ - 40;
        int totalWidth = this.f_96547_.m_92895_(totalText);
        int combatWidth = this.f_96547_.m_92895_(combatText);
        int xpWidth = this.f_96547_.m_92895_(xpText);
        
        // Divides what is left of the 212-pixel area by 3 and puts that gap after each of the
        // first two texts. If the three texts together exceed 212 pixels, the gap goes negative
        // and they overlap.
        int spacing = (availableWidth - totalWidth - combatWidth - xpWidth) / 3;
        
        int currentX = 20;
        graphics.m_280056_(this.f_96547_, totalText, currentX, statsY + 2, 0xFF2F1B14, false);
        currentX += totalWidth + spacing;
        graphics.m_280056_(this.f_96547_, combatText, currentX, statsY + 2, 0xFF8B0000, false);
        currentX += combatWidth + spacing;
        graphics.m_280056_(this.f_96547_, xpText, currentX, statsY + 2, 0xFF228B22, false);
        
    }
    
    /**
     * Formats with one decimal and a K or M suffix: 999 stays 999, 1500 gives 1.5K and 2500000
     * gives 2.5M. String.format uses the default locale, so the decimal mark can differ.
     */
    private String formatNumber(long number) {
        if (number >= 1000000) {
            return String.format("%.1fM", number / 1000000.0);
        } else if (number >= 1000) {
            return String.format("%.1fK", number / 1000.0);
        }
        return String.valueOf(number);
    }
    
    /**
     * A tighter form for the 59-pixel XP bar, with one decimal only from 1000 to 9999 and none
     * from 10000 up, e.g. 1234 gives 1.2K and 12345 gives 12K. %.0f rounds, so 9999 gives 10.0K
     * and 999999 gives 1000K.
     */
    private String formatCompactNumber(long number) {
        if (number >= 1000000) {
            return String.format("%.0fM", number / 1000000.0);
        } else if (number >= 10000) {
            return String.format("%.0fK", number / 1000.0);
        } else if (number >= 1000) {
            return String.format("%.1fK", number / 1000.0);
        }
        return String.valueOf(number);
    }
    
    /**
     * Maps the tab index to that category's skill array; an out-of-range index falls back to the
     * combat list.
     */
    private Skill[] getSkillsForCategory(int category) {
        return switch (category) {
            case 0 -> Skill.getCombatSkills();
            case 1 -> Skill.getGatheringSkills();
            case 2 -> Skill.getArtisanSkills();
            case 3 -> Skill.getSupportSkills();
            default -> Skill.getCombatSkills();
        };
    }
    
    /**
     * Selects a tab when the click falls inside one and consumes the event by returning true;
     * other clicks go to the superclass. The constants repeat those in drawCategoryTabs, so any
     * change to tab size or position must be made in both places or clicks and visuals will
     * disagree.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Check category tab clicks
        int totalTabs = categoryNames.length;
        int tabWidth = 44; // Match the visual tab width
        int tabSpacing = 2;
        int totalTabsWidth = totalTabs * tabWidth + (totalTabs - 1) * tabSpacing;
        int startX = (this.f_97726_ - totalTabsWidth) / 2;
        int tabY = 28; // Match the visual tab position
        int tabHeight = 18;
        
        for (int i = 0; i < categoryNames.length; i++) {
            // Click coordinates are in screen space, so the panel offset is added to each tab's
            // panel-relative x, just as the hover test in drawCategoryTabs does.
            int tabX = this.f_97735_ + startX + i * (tabWidth + tabSpacing);
            int tabYPos = this.f_97736_ + tabY;
            
            if (mouseX >= tabX && mouseX < tabX + tabWidth &&
                mouseY >= tabYPos && mouseY < tabYPos + tabHeight) {
                // The tab and grid drawing read this index, so the new category shows at the next
                // redraw.
                selectedCategory = i;
                return true;
            }
        }
        
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    @Override
    protected void m_280072_(GuiGraphics graphics, int x, int y) {
        super.m_280072_(graphics, x, y);
    }
}
