/*
 * Shows a ClanBankMenu whose number of rows can vary. The constructor sizes the window from
 * getBankRows. The background draw joins a bank-sized top strip of the vanilla 54-slot chest
 * texture to a fixed strip for the player inventory. The label draw adds both titles and a
 * right-aligned slot count read from getBankSlots. The row count is read both in the constructor
 * and on every background draw, so the window size and the texture strips match only while it
 * stays the same.
 */
package com.prilarel.skillmod.client.gui;

import com.prilarel.skillmod.gui.ClanBankMenu;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

/**
 * Client-side screen for Clan Bank storage
 */
public class ClanBankScreen extends AbstractContainerScreen<ClanBankMenu> {
    
    private static final ResourceLocation BACKGROUND_TEXTURE = Objects.requireNonNull(ResourceLocation.m_135820_("minecraft:textures/gui/container/generic_54.png"));
    
    public ClanBankScreen(ClanBankMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        
        // Calculate dimensions based on bank size
        int bankRows = menu.getBankRows();
        int bankHeight = bankRows * 18;
        
        // The height is 112 plus 18 per bank row, so 3 rows give 166 and 6 rows give 220.
        this.f_97727_ = 18 + bankHeight + 14 + 76 + 4; // Bank + player inventory + padding
        // The inventory label sits 94 pixels above the bottom edge, which is y = 72 for 3 rows.
        this.f_97731_ = this.f_97727_ - 94; // Position of "Inventory" text
    }
    
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTicks) {
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTicks);
        this.m_280072_(guiGraphics, mouseX, mouseY);
    }
    
    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTicks, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        
        // Draw the background texture: bank rows from the top, player inventory from the bottom part
        int topHeight = this.f_97732_.getBankRows() * 18 + 17;
        guiGraphics.m_280218_(BACKGROUND_TEXTURE, x, y, 0, 0, this.f_97726_, topHeight);
        // The 96-pixel inventory strip is copied from texture row 126 onward and placed directly
        // under the top strip.
        guiGraphics.m_280218_(BACKGROUND_TEXTURE, x, y + topHeight, 0, 126, this.f_97726_, 96);
    }
    
    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        // Draw container title
        guiGraphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 0x404040, false);
        
        // Draw inventory title
        guiGraphics.m_280614_(this.f_96547_, this.f_169604_, this.f_97730_, this.f_97731_, 0x404040, false);
        
        // Draw bank info
        int slotCount = this.f_97732_.getBankSlots();
        Component clanInfo = Component.m_237113_("Clan Bank - " + slotCount + " Slots")
            .m_130940_(ChatFormatting.GRAY);
        
        int textWidth = this.f_96547_.m_92852_(clanInfo);
        // The slot count is right-aligned with an 8-pixel margin on the same line as the inventory
        // label.
        int rightX = this.f_97726_ - textWidth - 8;
        guiGraphics.m_280614_(this.f_96547_, clanInfo, rightX, this.f_97731_, 0x808080, false);
    }
}
