package com.prilarel.skillmod.client.gui;

import com.prilarel.skillmod.capabilities.PlayerSlayerCapability;
import com.prilarel.skillmod.data.DataDrivenSlayer;
import com.prilarel.skillmod.gui.SlayerBookMenu;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.packets.AcceptQuestPacket;
import com.prilarel.skillmod.network.packets.CancelQuestPacket;
import com.prilarel.skillmod.slayer.PlayerSlayerData;
import com.prilarel.skillmod.slayer.SlayerQuest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;

@OnlyIn(Dist.CLIENT)
public class SlayerBookScreen extends AbstractContainerScreen<SlayerBookMenu> {
    
    // GUI dimensions and calculations
    private static final int GUI_WIDTH = 256;
    private static final int GUI_HEIGHT = 240;
    
    // Colors for consistent theming
    private static final int BACKGROUND_COLOR = 0xFF2C1810;
    private static final int BORDER_COLOR = 0xFFD4AF37;
    private static final int TITLE_COLOR = 0xFFFFD700;
    private static final int QUEST_EASY_COLOR = 0xFF00FF00;
    private static final int QUEST_MEDIUM_COLOR = 0xFFFFFF00;
    private static final int QUEST_HARD_COLOR = 0xFFFF0000;
    private static final int ACTIVE_QUEST_COLOR = 0xFF00FFFF;
    private static final int TEXT_COLOR = 0xFFFFFFFF;
    private static final int PROGRESS_BG_COLOR = 0xFF333333;
    private static final int PROGRESS_FILL_COLOR = 0xFF4CAF50;
    
    // Colors for disabled buttons
    private static final int DISABLED_COLOR = 0xFF666666;
    
    // Data
    private PlayerSlayerData slayerData;
    private List<QuestButton> questButtons = new ArrayList<>();
    private SlayerQuest activeQuest = null;
    private boolean hasActiveQuest = false;
    
    public SlayerBookScreen(SlayerBookMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = GUI_WIDTH;
        this.f_97727_ = GUI_HEIGHT;
        
        // 240 - 94 = 146.
        this.f_97731_ = this.f_97727_ - 94; // Position player inventory label lower
        
        // Initialize with empty data; the capability is read in init
        this.slayerData = new PlayerSlayerData();
        this.hasActiveQuest = false;
        this.activeQuest = null;
    }

 @Override
protected void m_7856_() {
    super.m_7856_();
    
    // Always try to get the capability data when GUI initializes
    if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
        LocalPlayer player = this.f_96541_.f_91074_;
        
        // Try to get capability once, and hold onto it for this GUI instance
        player.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).ifPresent(cap -> {
            this.slayerData = cap;
            
            // Check if we have an active quest
            if (cap.hasActiveQuest()) {
                this.hasActiveQuest = true;
                this.activeQuest = cap.getActiveQuest();
            } else {
                this.hasActiveQuest = false;
                this.activeQuest = null;
            }
        });
    }
    
    // Create quest buttons after data is set up
    refreshQuestButtons();
}
    
    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Offset that centres the panel. For example, an f_96543_ of 480 with a width of 256 gives
        // x = 112.
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        
        // Main background
        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, BACKGROUND_COLOR);
        
        // Border
        drawBorder(graphics, x, y, this.f_97726_, this.f_97727_, BORDER_COLOR);
        
        // Corner decorations
        drawCornerDecorations(graphics, x, y);
    }
    
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        // Draw title
        Component titleText = Component.m_237113_("⚔ Slayer Quests ⚔");
        // Centres the title across the 256-wide panel. For example, a title width of 100 gives an
        // offset of 78.
        int titleWidth = this.f_96547_.m_92852_(titleText);
        graphics.m_280614_(this.f_96547_, titleText, 
            (this.f_97726_ - titleWidth) / 2, 15, TITLE_COLOR, false);
        
        // Draw active quest status and progress if there is one
        if (hasActiveQuest && activeQuest != null) {
            drawActiveQuest(graphics);
        }
        
        // Draw available quests (dimmed if quest is active)
        drawAvailableQuests(graphics, mouseX, mouseY);
    }
    
private void drawActiveQuest(GuiGraphics graphics) {
    // Intentionally empty; active quest info is shown by drawAvailableQuests and the quest buttons
}
    
    private void drawAvailableQuests(GuiGraphics graphics, int mouseX, int mouseY) {
        if (hasActiveQuest) {
            // Show active quest info
            Component activeText = Component.m_237113_("Active Quest:");
            graphics.m_280614_(this.f_96547_, activeText, 20, 35, ACTIVE_QUEST_COLOR, false);
            
            // Draw active quest in a simple format
            if (activeQuest != null) {
                // Assumes the active quest has a non-null target entity; the same holds wherever
                // getTargetEntity is dereferenced.
                String questInfo = activeQuest.getTargetEntity().m_20676_().getString() + 
                                  " (" + activeQuest.getCurrentProgress() + "/" + activeQuest.getTargetCount() + ")";
                graphics.m_280614_(this.f_96547_, 
                    Component.m_237113_(questInfo), 25, 47, TEXT_COLOR, false);
            }
        } else {
            Component availableText = Component.m_237113_("Available Quests:");
            graphics.m_280614_(this.f_96547_, availableText, 20, 35, TEXT_COLOR, false);
        }
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    /**
     * Handle quest selection - this sends the quest request to the server.
     */
    private void onQuestButtonClicked(int questIndex) {
        // questIndex comes from the button loop (0 to 2), so it indexes Difficulty.values() in
        // declaration order, the same mapping used when the buttons were built.
        SlayerQuest.Difficulty difficulty = SlayerQuest.Difficulty.values()[questIndex];
        
        // Check if player already has an active quest
        if (hasActiveQuest) {
            // If it's the same quest type as their active quest, show its progress
            if (activeQuest != null && activeQuest.getDifficulty() == difficulty) {
                // They're trying to accept the quest they already have - just inform them
                Component message = Component.m_237113_("§eActive Quest Progress: ")
                    .m_7220_(Component.m_237113_(activeQuest.getCurrentProgress() + "/" + activeQuest.getTargetCount() + " ")
                        .m_130938_(style -> style.m_178520_(ACTIVE_QUEST_COLOR)))
                    .m_7220_(Component.m_237113_(activeQuest.getTargetEntity().m_20676_().getString()));
                
                if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                    this.f_96541_.f_91074_.m_213846_(message);
                }
                return;
            }
            
            // Otherwise tell them they can't accept multiple quests
            Component message = Component.m_237113_("§cYou already have an active quest! Complete or abandon your current quest first.");
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.m_213846_(message);
            }
            return;
        }
        
        // Request quest from server
        acceptQuestOnServer(difficulty);
    }
    
    /**
     * Request a quest from the server via packet.
     */
    private void acceptQuestOnServer(SlayerQuest.Difficulty difficulty) {
        // Without f_91074_ no packet is sent and nothing is shown, so the click has no effect.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // Send quest acceptance request to server
            ModNetworking.sendToServer(new AcceptQuestPacket(difficulty));
            
            // Show message that request was sent
            Component message = Component.m_237113_("§7Requesting quest: " + difficulty.getDisplayName() + "...");
            this.f_96541_.f_91074_.m_213846_(message);
        }
    }
    
    /**
     * Handle quest cancellation - sends packet to server.
     */
    private void onCancelQuestClicked() {
        // Same guard as acceptQuestOnServer: without f_91074_ the cancel request is dropped
        // silently.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // Send cancel quest request to server
            ModNetworking.sendToServer(new CancelQuestPacket());
            
            // Show message that request was sent
            Component message = Component.m_237113_("§7Requesting quest cancellation...");
            this.f_96541_.f_91074_.m_213846_(message);
        }
    }
    
    /**
     * Called when the player's slayer data changes.
     * Reloads the data from the capability and rebuilds the buttons.
     */
    public void onSlayerDataUpdate() {
        // Get the latest data from the player
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // If the capability is absent, nothing here runs: the earlier slayerData, quest state
            // and buttons stay as they were.
            this.f_96541_.f_91074_.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).ifPresent(cap -> {
                this.slayerData = cap;
                
                // Update active quest status
                if (cap.hasActiveQuest()) {
                    this.hasActiveQuest = true;
                    this.activeQuest = cap.getActiveQuest();
                } else {
                    this.hasActiveQuest = false;
                    this.activeQuest = null;
                }
                
                refreshQuestButtons();
            });
        }
    }
    
    /**
     * Recreate buttons with proper disabled state based on active quest.
     */
    private void refreshQuestButtons() {
        // Clear existing quest buttons
        questButtons.clear();
        
        // Remove old buttons from the screen - check for both QuestButton and QuestCancelButton
        this.m_6702_().removeIf(widget -> 
            widget instanceof QuestButton || widget instanceof QuestCancelButton);
        // Both collections are filtered so a rebuild leaves no earlier QuestButton or
        // QuestCancelButton in either. Otherwise repeated refreshes would stack copies on top of
        // each other.
        this.f_169369_.removeIf(widget -> 
            widget instanceof QuestButton || widget instanceof QuestCancelButton);
        
        // Create new quest buttons
        int startY = this.f_97736_ + 60;
        int buttonWidth = 216;
        int buttonHeight = 40;
        int spacing = 5;
        
        // Map difficulties to quests for easier lookup
        Map<SlayerQuest.Difficulty, SlayerQuest> questMap = new EnumMap<>(SlayerQuest.Difficulty.class);
        // A null slayerData yields no quests, and every button falls back to its generic name.
        // Null entries are skipped, and a second quest with the same difficulty replaces the first
        // in the EnumMap.
        for (SlayerQuest q : (slayerData != null ? slayerData.getAvailableQuests() : Collections.<SlayerQuest>emptyList())) {
            if (q != null) questMap.put(q.getDifficulty(), q);
        }
        
        for (int i = 0; i < 3; i++) {
            final int questIndex = i;
            final int buttonX = this.f_97735_ + 20;
            final int buttonY = startY + i * (buttonHeight + spacing);
            
            // Determine quest difficulty and properties for this button
            SlayerQuest.Difficulty difficulty = SlayerQuest.Difficulty.values()[i];
            SlayerQuest questForDifficulty = questMap.get(difficulty);
            
            String questName;
            // Name priority is the active quest, then the server's quest for this difficulty, then
            // the generic "<difficulty> Quest".
            if (hasActiveQuest && activeQuest != null && activeQuest.getDifficulty() == difficulty) {
                // This button represents the active quest - keep original name
                questName = activeQuest.getQuestName();
            } else if (questForDifficulty != null) {
                // This is an available quest - use the server's quest name
                questName = questForDifficulty.getQuestName();
            } else {
                // Fallback to generic naming if no quest data available
                questName = difficulty.getDisplayName() + " Quest";
            }
            
            // Check if this button represents the active quest
            boolean isActiveQuest = hasActiveQuest && activeQuest != null && activeQuest.getDifficulty() == difficulty;
            
            QuestButton questButton = new QuestButton(buttonX, buttonY, buttonWidth, buttonHeight,
                Component.m_237113_(questName),
                button -> onQuestButtonClicked(questIndex),
                difficulty, isActiveQuest, questForDifficulty);
            
            // Disable other quest buttons if player has an active quest
            if (hasActiveQuest && !isActiveQuest) {
                // Set after construction; QuestButton reads f_93623_ at render time to choose the
                // locked styling. The active quest's own button stays enabled, so clicking it
                // reports progress.
                questButton.f_93623_ = false;
            }
            
            this.questButtons.add(questButton);
            this.m_142416_(questButton);
        }
        
        // Add the cancel quest button below the quest buttons
if (hasActiveQuest && activeQuest != null) {
    // The cancel button takes a fourth row: 3 * (40 + 5) = 135 below startY, so f_97736_ + 195.
    // With a height of 35 it ends at f_97736_ + 230, inside the 240-high panel.
    int cancelButtonY = startY + 3 * (buttonHeight + spacing);
    int cancelButtonHeight = 35; // Slightly shorter than quest buttons
    QuestCancelButton cancelButton = new QuestCancelButton(this.f_97735_ + 20, cancelButtonY, 
        buttonWidth, cancelButtonHeight, 
        Component.m_237113_("§c§lCancel Quest"), 
        button -> onCancelQuestClicked());
    this.m_142416_(cancelButton);
}
    }
    
    /**
     * Draw a logical quest button with difficulty info, status, and progress.
     */
    private class QuestButton extends Button {
        private final SlayerQuest.Difficulty difficulty;
        private final boolean isActiveQuest;
        private final SlayerQuest quest; // The quest data from server
        
        public QuestButton(int x, int y, int width, int height, Component message, 
                          OnPress onPress, SlayerQuest.Difficulty difficulty, 
                          boolean isActiveQuest, SlayerQuest quest) {
            super(x, y, width, height, message, onPress, f_252438_);
            this.difficulty = difficulty;
            this.isActiveQuest = isActiveQuest;
            this.quest = quest;
        }
        
        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            // Generic texts, used when no quest data is available
            String questName = getGenericQuestName(difficulty);
            String description = getGenericDescription(difficulty);
            String reward = getGenericReward(difficulty);
            
            // isActiveQuest is fixed when the button is built, but activeQuest is read live from
            // the screen. The progress text therefore updates without a rebuild, as long as the
            // screen's active quest still exists.
            if (isActiveQuest && activeQuest != null) {
                // Override with active quest info only for the active quest
                questName = activeQuest.getQuestName();
                description = "ACTIVE - " + activeQuest.getCurrentProgress() + "/" + 
                             activeQuest.getTargetCount() + " " + activeQuest.getTargetEntity().m_20676_().getString();
                reward = summarizeRewards(activeQuest) + " + " + activeQuest.getSlayerXP() + " XP";
            } else if (quest != null) {
                // Show the quest info from the server
                questName = quest.getQuestName();
                description = "Target: " + quest.getTargetCount() + " x " + 
                             quest.getTargetEntity().m_20676_().getString();
                reward = summarizeRewards(quest) + " + " + quest.getSlayerXP() + " XP";
            }
            
            boolean hovered = this.m_274382_();
            int bgColor;
            int borderColor;
            
            // Active styling is checked before disabled, so the active quest's button is never
            // shown as locked. The locked branch also replaces the description.
            if (isActiveQuest) {
                // Active quest styling - theme it like the rest
                bgColor = hovered ? 0xFF004444 : 0xFF002222;
                borderColor = ACTIVE_QUEST_COLOR;
            } else if (!this.f_93623_) {
                // Disabled styling
                bgColor = PROGRESS_BG_COLOR;
                borderColor = DISABLED_COLOR;
                description = "Complete active quest first";
            } else {
                // Available quest styling using difficulty colors
                bgColor = hovered ? 0xFF444444 : 0xFF222222;
                borderColor = getDifficultyColor(difficulty);
            }
            
            // Draw background
            graphics.m_280509_(this.m_252754_(), this.m_252907_(), 
                             this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, bgColor);
            
            // Draw border
            drawButtonBorder(graphics, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, borderColor);
            
            Minecraft mc = SlayerBookScreen.this.f_96541_;
            if (mc != null) {
                // Draw quest name (top line)
                graphics.m_280614_(mc.f_91062_, Component.m_237113_(questName), 
                    this.m_252754_() + 5, this.m_252907_() + 5, borderColor, false);
                
                // Draw description (middle line)
                graphics.m_280614_(mc.f_91062_, Component.m_237113_(description), 
                    this.m_252754_() + 5, this.m_252907_() + 17, TEXT_COLOR, false);
                
                // Draw reward info (bottom line) with proper width constraint
                String rewardPrefix = "Reward: ";
                // The button is 216 wide, so the reward line may use up to 206 pixels.
                int maxRewardWidth = this.f_93618_ - 10; // 5px padding on each side
                
                // Check if reward text fits, if not truncate it
                String fullRewardText = rewardPrefix + reward;
                if (mc.f_91062_.m_92895_(fullRewardText) > maxRewardWidth) {
                    String truncatedReward = truncateTextToWidth(mc.f_91062_, fullRewardText, maxRewardWidth);
                    graphics.m_280614_(mc.f_91062_, Component.m_237113_(truncatedReward), 
                        this.m_252754_() + 5, this.m_252907_() + 29, TITLE_COLOR, false);
                } else {
                    graphics.m_280614_(mc.f_91062_, Component.m_237113_(fullRewardText), 
                        this.m_252754_() + 5, this.m_252907_() + 29, TITLE_COLOR, false);
                }
                
                // Draw status icon/text on the right
                String statusText = isActiveQuest ? "[ACTIVE]" : !this.f_93623_ ? "[LOCKED]" : "[" + difficulty.getDisplayName() + "]";
                int statusTextWidth = mc.f_91062_.m_92895_(statusText);
                graphics.m_280614_(mc.f_91062_, Component.m_237113_(statusText), 
                    this.m_252754_() + this.f_93618_ - statusTextWidth - 5, this.m_252907_() + 5, borderColor, false);
            }
        }
        
        private void drawButtonBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
            graphics.m_280509_(x, y, x + width, y + 2, color); // Top
            graphics.m_280509_(x, y + height - 2, x + width, y + height, color); // Bottom
            graphics.m_280509_(x, y, x + 2, y + height, color); // Left
            graphics.m_280509_(x + width - 2, y, x + width, y + height, color); // Right
        }
    }
    
    /**
     * Draw cancel quest button matching the slayer book style.
     */
    private class QuestCancelButton extends Button {
        
        public QuestCancelButton(int x, int y, int width, int height, Component message, OnPress onPress) {
            super(x, y, width, height, message, onPress, f_252438_);
        }
        
        @Override
        public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            boolean hovered = this.m_274382_();
            
            // Cancel button styling - themed in red/warning colors but matching the overall look
            int bgColor = hovered ? 0xFF660000 : 0xFF440000;
            int borderColor = hovered ? 0xFFFF6666 : 0xFFFF0000;
            
            // Draw background
            graphics.m_280509_(this.m_252754_(), this.m_252907_(), 
                             this.m_252754_() + this.f_93618_, this.m_252907_() + this.f_93619_, bgColor);
            
            // Draw border
            drawButtonBorder(graphics, this.m_252754_(), this.m_252907_(), this.f_93618_, this.f_93619_, borderColor);
            
            // Draw cancel text and cost
            Component buttonText = Component.m_237113_("Cancel Quest");
            
            Minecraft mc = SlayerBookScreen.this.f_96541_;
            if (mc != null) {
                // Get the current XP cost from the slayer settings
                int xpCost = DataDrivenSlayer.getSettings().questCancelXpCost;
                Component costText = Component.m_237113_("Cost: " + xpCost + " XP levels");
                
                int textWidth = mc.f_91062_.m_92852_(buttonText);
                int costWidth = mc.f_91062_.m_92852_(costText);
                
                int textX = this.m_252754_() + (this.f_93618_ - textWidth) / 2;
                int costX = this.m_252754_() + (this.f_93618_ - costWidth) / 2;
                
                // Calculate vertical center for both lines of text
                int totalTextHeight = mc.f_91062_.f_92719_ * 2 + 2; // 2 lines with 2px spacing
                int startY = this.m_252907_() + (this.f_93619_ - totalTextHeight) / 2;
                
                // Draw "Cancel Quest" text (top line)
                graphics.m_280614_(mc.f_91062_, buttonText, 
                    textX, startY, 0xFFFFFFFF, false);
                
                // Draw cost text (bottom line) in gold color
                graphics.m_280614_(mc.f_91062_, costText, 
                    costX, startY + mc.f_91062_.f_92719_ + 2, TITLE_COLOR, false);
            }
        }
        
        private void drawButtonBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
            graphics.m_280509_(x, y, x + width, y + 2, color); // Top
            graphics.m_280509_(x, y + height - 2, x + width, y + height, color); // Bottom
            graphics.m_280509_(x, y, x + 2, y + height, color); // Left
            graphics.m_280509_(x + width - 2, y, x + width, y + height, color); // Right
        }
    }
    
    // Generic quest name for available quests
    private static String getGenericQuestName(SlayerQuest.Difficulty difficulty) {
        return difficulty.getDisplayName() + " Quest";
    }
    
    // Generic description for available quests
    private static String getGenericDescription(SlayerQuest.Difficulty difficulty) {
        switch (difficulty) {
            case EASY: return "Combat various hostile mobs";
            case MEDIUM: return "Face challenging enemies"; 
            case HARD: return "Confront dangerous creatures";
            default: return "Complete quest objectives";
        }
    }
    
    // Generic reward for available quests
    private static String getGenericReward(SlayerQuest.Difficulty difficulty) {
        switch (difficulty) {
            case EASY: return "Basic rewards + Slayer XP";
            case MEDIUM: return "Good rewards + Slayer XP";
            case HARD: return "Valuable rewards + Slayer XP";
            default: return "Rewards + Slayer XP";
        }
    }
    
    // Build a concise summary of the rewards.
    private static String summarizeRewards(SlayerQuest q) {
        // Shows at most two non-empty stacks as "<count>x <name>", then " +N" for the rest. For
        // example, 5 rewards with 2 shown gives "2x Gold, 1x Diamond +3".
        if (q == null || q.getRewards().isEmpty()) return "Rewards";
        StringBuilder sb = new StringBuilder();
        int shown = 0;
        for (net.minecraft.world.item.ItemStack s : q.getRewards()) {
            if (s == null || s.m_41619_()) continue;
            if (shown > 0) sb.append(", ");
            // Use shorter names for common items to save space
            String itemName = s.m_41786_().getString();
            // Only exact "Gold Nugget" and "Iron Nugget" are shortened; other nugget names pass
            // through. Any name containing Diamond, Emerald or Membrane is replaced entirely.
            if (itemName.contains("Nugget")) itemName = itemName.replace("Gold Nugget", "Gold").replace("Iron Nugget", "Iron");
            if (itemName.contains("Diamond")) itemName = "Diamond";
            if (itemName.contains("Emerald")) itemName = "Emerald";
            if (itemName.contains("Membrane")) itemName = "P.Membrane";
            sb.append(s.m_41613_()).append("x ").append(itemName);
            shown++;
            if (shown >= 2) break;
        }
        // N is the list size minus the stacks shown, so null or empty stacks that were skipped are
        // counted in it too.
        if (q.getRewards().size() > shown) {
            sb.append(" +").append(q.getRewards().size() - shown);
        }
        return sb.toString();
    }
    
    // Helper to truncate text to fit width
    private static String truncateTextToWidth(net.minecraft.client.gui.Font font, String text, int maxWidth) {
        // Binary search for the longest prefix whose width plus the ellipsis width fits maxWidth.
        // This relies on the width never shrinking as the prefix grows. If even one character does
        // not fit, the result is just "...".
        if (font.m_92895_(text) <= maxWidth) {
            return text;
        }
        
        String ellipsis = "...";
        int ellipsisWidth = font.m_92895_(ellipsis);
        
        // Binary search for the right length
        int left = 0;
        int right = text.length();
        int bestFit = 0;
        
        // Invariant: every prefix length below left fits and every length above right does not.
        // bestFit holds the largest fitting length seen so far.
        while (left <= right) {
            int mid = (left + right) / 2;
            String truncated = text.substring(0, mid);
            
            if (font.m_92895_(truncated) + ellipsisWidth <= maxWidth) {
                bestFit = mid;
                left = mid + 1;
            } else {
                right = mid - 1;
            }
        }
        
        return text.substring(0, bestFit) + ellipsis;
    }
    
    private static int getDifficultyColor(SlayerQuest.Difficulty difficulty) {
        switch (difficulty) {
            case EASY: return QUEST_EASY_COLOR;
            case MEDIUM: return QUEST_MEDIUM_COLOR;
            case HARD: return QUEST_HARD_COLOR;
            default: return TEXT_COLOR;
        }
    }
    
    // Drawing helper methods
    private void drawBorder(GuiGraphics graphics, int x, int y, int width, int height, int color) {
        // The 2px strips lie inside the rectangle, so the border covers the outer edge of the
        // filled background rather than adding to its size.
        graphics.m_280509_(x, y, x + width, y + 2, color);
        graphics.m_280509_(x, y + height - 2, x + width, y + height, color);
        graphics.m_280509_(x, y, x + 2, y + height, color);
        graphics.m_280509_(x + width - 2, y, x + width, y + height, color);
    }
    
    private void drawCornerDecorations(GuiGraphics graphics, int x, int y) {
        int cornerSize = 8;
        // 6x6 squares from offset 2 to 8, placed just inside the 2px border at each corner.
        graphics.m_280509_(x + 2, y + 2, x + cornerSize, y + cornerSize, BORDER_COLOR);
        graphics.m_280509_(x + this.f_97726_ - cornerSize, y + 2, x + this.f_97726_ - 2, y + cornerSize, BORDER_COLOR);
        graphics.m_280509_(x + 2, y + this.f_97727_ - cornerSize, x + cornerSize, y + this.f_97727_ - 2, BORDER_COLOR);
        graphics.m_280509_(x + this.f_97726_ - cornerSize, y + this.f_97727_ - cornerSize, 
                          x + this.f_97726_ - 2, y + this.f_97727_ - 2, BORDER_COLOR);
    }
    
    /**
     * Trusts the accepted quest passed in rather than re-reading the capability. acceptedQuest
     * must be non-null because it is dereferenced for the message.
     */
    public void onQuestAcceptedByServer(SlayerQuest acceptedQuest) {
        // Update the local state to match the server's confirmation.
        this.activeQuest = acceptedQuest;
        this.hasActiveQuest = true;
        // The buttons are rebuilt before the message so the new quest shows as active and the
        // others lock straight away.
        refreshQuestButtons();
        
        // Show confirmation message
        Minecraft mc = this.f_96541_;
        if (mc != null && mc.f_91074_ != null) {
            Component serverMessage = Component.m_237113_("§aServer confirmed quest: ")
                .m_7220_(Component.m_237113_(acceptedQuest.getDifficulty().getDisplayName())
                    .m_130938_(style -> style.m_178520_(getDifficultyColor(acceptedQuest.getDifficulty()))))
                .m_7220_(Component.m_237113_(" - " + acceptedQuest.getQuestName()));
            
            LocalPlayer p = mc.f_91074_; if (p != null) p.m_213846_(serverMessage);
        }
    }
    
    /**
     * Clears the active state whatever the capability holds, then rebuilds the buttons unlocked.
     */
    public void onQuestRejectedByServer(String reason) {
        // Server rejected the quest request
        this.hasActiveQuest = false;
        this.activeQuest = null;
        refreshQuestButtons();
        
        // Show error message
        Minecraft mc = this.f_96541_;
        if (mc != null && mc.f_91074_ != null) {
            Component errorMessage = Component.m_237113_("§cQuest rejected: " + reason);
            LocalPlayer p = mc.f_91074_; if (p != null) p.m_213846_(errorMessage);
        }
    }
    
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE) { // ESC key
            // Returning true keeps the key from reaching super.m_7933_.
            this.m_7379_();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }
}
