/*
 * Shows clan settings for the local player. Rank and edit permission are read once in the
 * constructor, and m_7856_ then branches on them. The MOTD box and Save button are built only when
 * canEditSettings is true, and an OWNER rank gets Disband while any other rank gets Leave. Save
 * and Leave send chat commands through f_108617_, and Disband sends a ClanDisbandPacket. Save and
 * Back return to the parent ModernClanScreen, while Leave and Disband close the GUI by passing
 * null.
 */
package com.prilarel.skillmod.client.gui;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanPermission;
import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.network.ClanDisbandPacket;
import com.prilarel.skillmod.network.ModNetworking;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/**
 * Sleek clan settings management screen.
 */
public class ClanSettingsScreen extends Screen {
    
    // Colors
    private static final int POLAR_NIGHT_0 = 0xFF2E3440;
    private static final int POLAR_NIGHT_1 = 0xFF3B4252;
    private static final int POLAR_NIGHT_2 = 0xFF434C5E;
    private static final int SNOW_STORM_0 = 0xFFD8DEE9;
    private static final int SNOW_STORM_1 = 0xFFE5E9F0;
    private static final int AURORA_RED = 0xFFBF616A;
    
    private final ModernClanScreen parentScreen;
    private EditBox motdInput;
    private Button saveButton;
    private Button leaveClanButton;
    private Button disbandClanButton;
    private Button backButton;
    
    /**
     * This stays null when the player or the capability is missing at construction, and then the
     * screen shows Leave rather than Disband.
     */
    private ClanRank playerRank;
    /**
     * This defaults to false, so without a capability the read-only message is drawn and no MOTD
     * box exists.
     */
    private boolean canEditSettings;
    
    public ClanSettingsScreen(ModernClanScreen parent) {
        super(Component.m_237113_("Clan Settings"));
        this.parentScreen = parent;
        // These values are read here, before m_7856_ builds the widgets that depend on them, and
        // they are not read again.
        loadPermissions();
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        int centerX = f_96543_ / 2;
        int panelWidth = 300;
        int panelHeight = 200;
        int panelY = (f_96544_ - panelHeight) / 2;
        
        // MOTD section
        int y = panelY + 60;
        
        if (canEditSettings) {
            // MOTD input
            motdInput = new EditBox(f_96547_, centerX - 100, y, 200, 20, Component.m_237113_("MOTD"));
            motdInput.m_94199_(100);
            motdInput.m_257771_(Component.m_237113_("Message of the Day"));
            m_142416_(motdInput);
            
            y += 26;
            
            // Save button
            saveButton = Button.m_253074_(Component.m_237113_("Save"), this::onSave)
                .m_252987_(centerX - 50, y, 100, 20)
                .m_253136_();
            m_142416_(saveButton);
            
            y += 30;
        } else {
            y = panelY + 90;
        }
        
        // Leave/Disband button
        y += 6;
        if (playerRank == ClanRank.OWNER) {
            disbandClanButton = Button.m_253074_(
                Component.m_237113_("Disband Clan").m_130938_(s -> s.m_178520_(AURORA_RED)),
                this::onDisband
            ).m_252987_(centerX - 60, y, 120, 20).m_253136_();
            m_142416_(disbandClanButton);
        } else {
            leaveClanButton = Button.m_253074_(Component.m_237113_("Leave Clan"), this::onLeave)
                .m_252987_(centerX - 50, y, 100, 20)
                .m_253136_();
            m_142416_(leaveClanButton);
        }
        
        // Back button
        backButton = Button.m_253074_(Component.m_237113_("Back"), this::onBack)
            .m_252987_(centerX - 40, panelY + panelHeight - 28, 80, 20)
            .m_253136_();
        // The Back button sits at panelY + 172, 28 pixels above the panel bottom and below either
        // position of the leave or disband button.
        m_142416_(backButton);
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background
        graphics.m_280509_(0, 0, f_96543_, f_96544_, POLAR_NIGHT_0);
        
        // Main panel
        int panelWidth = 300;
        int panelHeight = 200;
        int panelX = (f_96543_ - panelWidth) / 2;
        int panelY = (f_96544_ - panelHeight) / 2;
        
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, POLAR_NIGHT_1);
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + 30, POLAR_NIGHT_2);
        
        // Title
        String title = "Clan Settings";
        int titleWidth = f_96547_.m_92895_(title);
        graphics.m_280056_(f_96547_, title, panelX + panelWidth / 2 - titleWidth / 2, panelY + 10, SNOW_STORM_1, false);
        
        // Section labels
        if (canEditSettings) {
            graphics.m_280056_(f_96547_, "Message of the Day:", panelX + 20, panelY + 45, SNOW_STORM_0, false);
        } else {
            // The permission message is centred by subtracting half its measured width from the
            // panel's midpoint.
            graphics.m_280056_(f_96547_, "You don't have permission to edit settings", 
                panelX + panelWidth / 2 - f_96547_.m_92895_("You don't have permission to edit settings") / 2, 
                panelY + 60, SNOW_STORM_0, false);
        }
        
        // The base render is called last, so whatever it draws appears over the panel.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    
    private void loadPermissions() {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            // A missing capability becomes null here, and the check below handles it.
            PlayerClanCapability cap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
            if (cap != null) {
                playerRank = cap.getPlayerRank();
                canEditSettings = cap.hasPermission(ClanPermission.CHANGE_SETTINGS);
            }
        }
    }
    
    // ===== EVENT HANDLERS =====
    
    private void onSave(Button button) {
        if (motdInput != null && f_96541_.f_91074_ != null) {
            // The trimmed text is appended to the command unchanged, so an empty box sends "clan
            // motd " with nothing after it.
            String motd = motdInput.m_94155_().trim();
            
            // Send MOTD update through clan command
            f_96541_.f_91074_.f_108617_.m_246623_("clan motd " + motd);
        }
        
        // Return to clan screen
        onBack(button);
    }
    
    private void onLeave(Button button) {
        // The command is sent and the GUI closed only when a player exists; otherwise the click
        // does nothing.
        if (f_96541_.f_91074_ != null) {
            f_96541_.f_91074_.f_108617_.m_246623_("clan leave");
            // This passes null rather than parentScreen, so the GUI closes instead of returning to
            // the clan screen.
            f_96541_.m_91152_(null);
        }
    }
    
    /**
     * Unlike onLeave, this sends the packet and closes the GUI without checking for a player.
     */
    private void onDisband(Button button) {
        // Send disband packet
        ModNetworking.sendToServer(new ClanDisbandPacket());
        
        // Close screens
        f_96541_.m_91152_(null);
    }
    
    /**
     * Back returns to the stored parent without sending anything, so an unsaved MOTD is dropped.
     */
    private void onBack(Button button) {
        f_96541_.m_91152_(parentScreen);
    }
}
