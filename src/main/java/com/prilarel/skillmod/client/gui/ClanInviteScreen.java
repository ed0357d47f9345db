/*
 * Lets the user pick another online player and send them a clan invite, then returns to the
 * ModernClanScreen it was opened from. m_7856_ builds a search box and two buttons and takes a
 * snapshot of the player list. Typing rebuilds filteredPlayers by case-insensitive substring match
 * and clears the selection. A click in the list selects an entry and enables the invite button,
 * and scrolling moves scrollOffset. Rendering and click handling each compute the panel and list
 * layout for themselves, so a layout change must be made in both.
 */
package com.prilarel.skillmod.client.gui;

import com.prilarel.skillmod.network.ClanInvitePacket;
import com.prilarel.skillmod.network.ModNetworking;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;

/**
 * Sleek clan member invitation screen.
 */
public class ClanInviteScreen extends Screen {
    
    // Colors
    private static final int POLAR_NIGHT_0 = 0xFF2E3440;
    private static final int POLAR_NIGHT_1 = 0xFF3B4252;
    private static final int POLAR_NIGHT_2 = 0xFF434C5E;
    private static final int POLAR_NIGHT_3 = 0xFF4C566A;
    private static final int SNOW_STORM_0 = 0xFFD8DEE9;
    private static final int SNOW_STORM_1 = 0xFFE5E9F0;
    private static final int AURORA_GREEN = 0xFFA3BE8C;
    private static final int FROST_2 = 0xFF81A1C1;
    
    private final ModernClanScreen parentScreen;
    private EditBox searchBox;
    private Button inviteButton;
    private Button backButton;
    
    /**
     * This snapshot is rebuilt only when m_7856_ calls loadOnlinePlayers; players who join or
     * leave while the screen is open are not reflected.
     */
    private List<PlayerInfo> availablePlayers = new ArrayList<>();
    /**
     * This is the list that is drawn and that clicks index into; scrollOffset and click indices
     * are positions in it, not in availablePlayers.
     */
    private List<PlayerInfo> filteredPlayers = new ArrayList<>();
    /**
     * This is null when nothing is chosen; onSearchChanged clears it and sets the invite button's
     * f_93623_ flag to false at the same time.
     */
    private PlayerInfo selectedPlayer;
    private int scrollOffset = 0;
    
    public ClanInviteScreen(ModernClanScreen parent) {
        super(Component.m_237113_("Invite Players"));
        this.parentScreen = parent;
    }
    
    @Override
    protected void m_7856_() {
        super.m_7856_();
        
        int centerX = f_96543_ / 2;
        int centerY = f_96544_ / 2;
        
        // Search box
        searchBox = new EditBox(f_96547_, centerX - 100, centerY - 80, 200, 20, Component.m_237113_("Search"));
        searchBox.m_257771_(Component.m_237113_("Search players..."));
        searchBox.m_94151_(this::onSearchChanged);
        m_142416_(searchBox);
        
        // Invite button
        inviteButton = Button.m_253074_(Component.m_237113_("Send Invite"), this::onInvite)
            .m_252987_(centerX - 60, centerY + 70, 120, 20)
            .m_253136_();
        // The flag starts false and becomes true only when a list entry is clicked.
        inviteButton.f_93623_ = false;
        m_142416_(inviteButton);
        
        // Back button
        backButton = Button.m_253074_(Component.m_237113_("Back"), this::onBack)
            .m_252987_(centerX - 40, centerY + 100, 80, 20)
            .m_253136_();
        m_142416_(backButton);
        
        // Load online players
        loadOnlinePlayers();
    }
    
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background
        graphics.m_280509_(0, 0, f_96543_, f_96544_, POLAR_NIGHT_0);
        
        // Main panel
        int panelWidth = 300;
        int panelHeight = 240;
        int panelX = (f_96543_ - panelWidth) / 2;
        int panelY = (f_96544_ - panelHeight) / 2;
        
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + panelHeight, POLAR_NIGHT_1);
        graphics.m_280509_(panelX, panelY, panelX + panelWidth, panelY + 30, POLAR_NIGHT_2);
        
        // Title
        String title = "Invite Players";
        int titleWidth = f_96547_.m_92895_(title);
        graphics.m_280056_(f_96547_, title, panelX + panelWidth / 2 - titleWidth / 2, panelY + 10, SNOW_STORM_1, false);
        
        // Player list
        int listX = panelX + 20;
        int listY = panelY + 60;
        int listWidth = panelWidth - 40;
        int listHeight = 120;
        
        graphics.m_280509_(listX, listY, listX + listWidth, listY + listHeight, POLAR_NIGHT_2);
        
        // Render players
        int y = listY + 5;
        int maxVisible = 8;
        
        // At most 8 rows are drawn, starting at scrollOffset and 14 pixels apart. With 11 matches
        // and scrollOffset 3, entries 3–10 are shown.
        for (int i = scrollOffset; i < Math.min(filteredPlayers.size(), scrollOffset + maxVisible); i++) {
            PlayerInfo player = filteredPlayers.get(i);
            boolean isSelected = player.equals(selectedPlayer);
            // The hover band is 14 pixels tall, while the highlight drawn for it is 12 pixels.
            boolean isHovered = mouseX >= listX && mouseX < listX + listWidth && 
                               mouseY >= y && mouseY < y + 14;
            
            if (isSelected) {
                graphics.m_280509_(listX + 2, y, listX + listWidth - 2, y + 12, FROST_2);
            } else if (isHovered) {
                graphics.m_280509_(listX + 2, y, listX + listWidth - 2, y + 12, POLAR_NIGHT_3);
            }
            
            // Status indicator
            graphics.m_280509_(listX + 5, y + 4, listX + 9, y + 8, AURORA_GREEN);
            
            // Player name
            graphics.m_280056_(f_96547_, player.m_105312_().getName(), listX + 15, y + 2, SNOW_STORM_0, false);
            
            y += 14;
        }
        
        // The base render is called last, so whatever it draws lands on top of the panel and the
        // list.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
    
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) {
            // These values repeat the layout used in rendering: a 300×240 panel, and a list 20
            // pixels in, 60 pixels down, 260 wide (300 − 40) and 120 tall.
            int panelX = (f_96543_ - 300) / 2;
            int panelY = (f_96544_ - 240) / 2;
            int listX = panelX + 20;
            int listY = panelY + 60;
            int listWidth = 260;
            
            if (mouseX >= listX && mouseX < listX + listWidth && 
                mouseY >= listY && mouseY < listY + 120) {
                
                // Check player list clicks
                int y = listY + 5;
                // The row comes from the distance below the first row's top: a click 33 pixels
                // below y with scrollOffset 2 gives 2 + 33 / 14 = 4.
                int index = scrollOffset + ((int)mouseY - y) / 14;
                
                // Clicks past the last filtered entry are passed on to the base handler.
                if (index >= 0 && index < filteredPlayers.size()) {
                    selectedPlayer = filteredPlayers.get(index);
                    inviteButton.f_93623_ = true;
                    return true;
                }
            }
        }
        
        return super.m_6375_(mouseX, mouseY, button);
    }
    
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // Eight rows are visible, so 11 matches give maxScroll 3. The delta is truncated to an int
        // and subtracted, so a positive delta moves toward the top of the list.
        int maxScroll = Math.max(0, filteredPlayers.size() - 8);
        scrollOffset = Math.max(0, Math.min(scrollOffset - (int)delta, maxScroll));
        // This always reports the scroll as handled, even when there is nothing to scroll.
        return true;
    }
    
    // ===== DATA METHODS =====
    
    private void loadOnlinePlayers() {
        availablePlayers.clear();
        
        // With no connection, availablePlayers stays empty after the clear and filteredPlayers is
        // left unchanged.
        ClientPacketListener connection = Minecraft.m_91087_().m_91403_();
        if (connection != null) {
            for (PlayerInfo playerInfo : connection.m_246170_()) {
                // Don't include self
                if (!playerInfo.m_105312_().getId().equals(Minecraft.m_91087_().f_91074_.m_20148_())) {
                    availablePlayers.add(playerInfo);
                }
            }
            
            filteredPlayers = new ArrayList<>(availablePlayers);
        }
    }
    
    // ===== EVENT HANDLERS =====
    
    private void onSearchChanged(String search) {
        // An empty query restores a full copy of the snapshot.
        if (search.isEmpty()) {
            filteredPlayers = new ArrayList<>(availablePlayers);
        } else {
            String lowerSearch = search.toLowerCase();
            filteredPlayers = availablePlayers.stream()
                .filter(p -> p.m_105312_().getName().toLowerCase().contains(lowerSearch))
                .collect(Collectors.toList());
        }
        
        // Resetting scroll and selection keeps both valid for the new list, which may be shorter.
        scrollOffset = 0;
        selectedPlayer = null;
        inviteButton.f_93623_ = false;
    }
    
    private void onInvite(Button button) {
        // A null selection does nothing here, and the screen stays open.
        if (selectedPlayer != null) {
            // Send invite through clan packet
            ModNetworking.sendToServer(new ClanInvitePacket(selectedPlayer.m_105312_().getName()));
            
            // Close screen and return to clan
            onBack(button);
        }
    }
    
    private void onBack(Button button) {
        // The stored parent screen is passed on, so the user lands back in the clan screen instead
        // of closing the GUI.
        f_96541_.m_91152_(parentScreen);
    }
}
