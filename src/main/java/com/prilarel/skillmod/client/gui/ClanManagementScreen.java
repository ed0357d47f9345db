/*
 * Shows a client-side clan management window with six hand-drawn tabs over one fixed set of text
 * boxes and buttons. All the widgets are created once in m_7856_ and then shown or hidden by
 * updateButtonVisibility, according to the selected tab, membership and rank. Clan state is cached
 * in fields: the constructor reads it from the player's PlayerClanCapability and asks the server
 * for members, stats and hall data, and the public update methods overwrite the cached list and
 * numbers. Mouse handlers switch tabs, pick a member row or scroll the list, and the key and
 * character handlers route typing only to the box that belongs to the current tab. Actions go out
 * either as ModNetworking packets or as clan command strings.
 */
package com.prilarel.skillmod.client.gui;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.gui.ClanManagementMenu;
import com.prilarel.skillmod.network.ClanCreationPacket;
import com.prilarel.skillmod.network.ClanDisbandPacket;
import com.prilarel.skillmod.network.ClanInvitePacket;
import com.prilarel.skillmod.network.ClanMembersDataPacket;
import com.prilarel.skillmod.network.KickMemberPacket;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.PromoteMemberPacket;
import com.prilarel.skillmod.network.RequestClanHallDataPacket;
import com.prilarel.skillmod.network.RequestClanMembersPacket;
import com.prilarel.skillmod.network.RequestClanStatsPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main clan management GUI screen with a tabbed interface
 */
@OnlyIn(Dist.CLIENT)
public class ClanManagementScreen extends AbstractContainerScreen<ClanManagementMenu> {

    /**
     * Debug-level logger for key focus and for create, promote and kick actions; nothing here logs
     * above debug.
     */
    private static final Logger CLAN_LOGGER = LoggerFactory.getLogger(ClanManagementScreen.class);

    /**
     * Resolved once when the class loads; requireNonNull throws at that point if the factory
     * returns null.
     */
    private static final ResourceLocation BACKGROUND = Objects.requireNonNull(ResourceLocation.m_135820_("vulireskillmod:textures/gui/clan_management.png"));

    // Layout constants
    private static final int GUI_WIDTH = 320;
    /**
     * Read only in the constructor; after that, every layout calculation uses f_97726_ and
     * f_97727_, which are given these values.
     */
    private static final int GUI_HEIGHT = 240;

    // Tab system - 6 tabs total
    private int selectedTab = 0;
    /**
     * The index into this array is the tab id used throughout: 0 Overview, 1 Members, 2 Settings,
     * 3 Bank, 4 Hall, 5 Wars. The content switch, the visibility rules and the click, key and
     * character handlers all compare selectedTab with these numbers, so reordering the names
     * changes which content and widgets each tab gets.
     */
    private final String[] tabNames = {"Overview", "Members", "Settings", "Bank", "Hall", "Wars"};
    /**
     * Must stay the same length as tabNames, because renderTabBar indexes both arrays with the
     * same i. Each value carries a full alpha byte.
     */
    private final int[] tabColors = {
            0xFF4CAF50,  // Overview - Green
            0xFF2196F3,  // Members - Blue
            0xFF9C27B0,  // Settings - Purple
            0xFFFF9800, // Bank - Orange
            0xFF795548,  // Hall - Brown
            0xFFF44336   // Wars - Red
    };

    // Scrolling
    private int memberScrollOffset = 0;
    /**
     * Number of rows shown at once. It bounds memberScrollOffset (list size minus 8), gives the
     * 96-pixel height of the scrollbar and of the scroll hit area, and limits the draw and click
     * loops.
     */
    private final int maxVisibleMembers = 8;

    // Input fields
    private EditBox clanNameInput;
    private EditBox clanTagInput;
    private EditBox motdInput;
    private EditBox invitePlayerInput;

    // Action buttons
    private Button createClanButton;
    private Button leaveClanButton;
    private Button disbandClanButton;
    private Button invitePlayerButton;
    private Button promoteMemberButton;
    private Button kickMemberButton;
    private Button visitHallButton;
    private Button setHallButton;
    private Button updateMOTDButton;
    private Button openBankButton;

    // Clan data cache
    private boolean isInClan = false;
    /**
     * Cached display values, filled from the capability at construction. The MOTD is later
     * replaced by updateClanStats.
     */
    private String clanName = "";
    private String clanTag = "";
    private String clanMotd = "";
    /**
     * Stays RECRUIT until the capability is read. updateButtonVisibility compares it with OWNER
     * and DEPUTY to choose between Leave and Disband and to decide whether Set Hall shows.
     */
    private ClanRank playerRank = ClanRank.RECRUIT;
    /**
     * Holds preformatted display lines (status prefix, name, rank in parentheses) rather than bare
     * names, so promote and kick must parse a name back out with extractUsernameFromMemberDisplay.
     */
    private List<String> clanMembers = new ArrayList<>();
    /**
     * Full display text of the last clicked row, or null before any click. It is set only by the
     * click handler and never cleared, not even when the list is rebuilt or the tab changes.
     */
    private String selectedMember = null;

    // Clan stats
    private int clanTotalLevel = 0;
    /**
     * Written by updateClanStats. While clanTotalLevel is zero, the Overview tab prints Loading
     * placeholders instead of these numbers.
     */
    private long clanTotalXP = 0;
    private int clanMemberCount = 0;

    // Hall data
    private boolean hasHall = false;
    /**
     * Defaults until updateClanHallData runs. hasHall decides whether the Hall tab prints a
     * location and whether Visit Hall can appear.
     */
    private int hallLevel = 1;
    private String hallDimension = "";
    private double hallX = 0.0;
    private double hallY = 0.0;
    private double hallZ = 0.0;
    private long hallUpgradeCost = 1000L;

    /**
     * Sizes the screen, moves the two default label positions far outside the window, and loads
     * clan data. The load must happen here, before m_7856_, because m_7856_ seeds the name and tag
     * boxes from clanName and clanTag.
     */
    public ClanManagementScreen(ClanManagementMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);

        this.f_97726_ = GUI_WIDTH;
        this.f_97727_ = GUI_HEIGHT;

        // Hide default Minecraft labels
        this.f_97731_ = -9999;
        this.f_97729_ = -9999;

        // Load player clan data
        loadPlayerClanData();
    }

    /**
     * Builds every widget once, at fixed offsets from f_97735_ and f_97736_, and registers each
     * with m_142416_. None is removed later, so what each tab shows depends entirely on the
     * visibility flags set at the end.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        int startX = this.f_97735_;
        int startY = this.f_97736_;

        int col1 = startX + 15;   // Main content column
        // The first 95 pixels leave room for the header and the tab row, which spans 15 to 40
        // below the top edge.
        int currentY = startY + 95; // Start content lower for tab space

        // Main input fields
        clanNameInput = new EditBox(this.f_96547_, col1, currentY, 120, 20, Component.m_237113_("Clan Name"));
        clanNameInput.m_94199_(20);
        clanNameInput.m_94144_(clanName);
        m_142416_(clanNameInput);

        clanTagInput = new EditBox(this.f_96547_, col1 + 130, currentY, 60, 20, Component.m_237113_("Tag"));
        clanTagInput.m_94199_(5);
        clanTagInput.m_94144_(clanTag);
        m_142416_(clanTagInput);

        // The MOTD row sits under the name and tag row. Both rows belong to the Settings tab but
        // never show together: the name and tag boxes appear only outside a clan, and the MOTD row
        // only inside one.
        currentY = startY + 115;
        motdInput = new EditBox(this.f_96547_, col1, currentY, 180, 20, Component.m_237113_("Message of the Day"));
        motdInput.m_94199_(100);
        m_142416_(motdInput);

        updateMOTDButton = Button.m_253074_(Component.m_237113_("Update"), this::onUpdateMOTD)
                .m_252987_(col1 + 185, currentY, 50, 20)
                .m_253136_();
        m_142416_(updateMOTDButton);

        // The invite row at +200 lies below the eight member rows, which cover 75 to 171 from the
        // top of the window.
        currentY = startY + 200;
        invitePlayerInput = new EditBox(this.f_96547_, col1, currentY, 120, 20, Component.m_237113_("Player Name"));
        invitePlayerInput.m_94199_(16);
        m_142416_(invitePlayerInput);

        // Main action buttons
        currentY = startY + 170;
        // Create Clan belongs to the Settings tab and is shown only to players who are not in a
        // clan.
        createClanButton = Button.m_253074_(Component.m_237113_("Create Clan"), this::onCreateClan)
                .m_252987_(col1, currentY, 80, 20)
                .m_253136_();
        m_142416_(createClanButton);

        // Bottom action buttons
        currentY = startY + this.f_97727_ - 35;
        // Leave, Disband, Visit Hall and Open Bank all sit on the same spot, 35 pixels above the
        // bottom edge. The visibility rules keep them apart: Leave and Disband split on rank
        // within the Settings tab, Open Bank is on the Bank tab and Visit Hall on the Hall tab.
        leaveClanButton = Button.m_253074_(Component.m_237113_("Leave Clan"), this::onLeaveClan)
                .m_252987_(col1, currentY, 80, 20)
                .m_253136_();
        m_142416_(leaveClanButton);

        disbandClanButton = Button.m_253074_(Component.m_237113_("Disband Clan"), this::onDisbandClan)
                .m_252987_(col1, currentY, 90, 20)
                .m_253136_();
        m_142416_(disbandClanButton);

        // Invite button next to input
        invitePlayerButton = Button.m_253074_(Component.m_237113_("Invite"), this::onInvitePlayer)
                .m_252987_(col1 + 130, startY + 200, 60, 20)
                .m_253136_();
        m_142416_(invitePlayerButton);

        // Member management buttons (right side of members tab)
        promoteMemberButton = Button.m_253074_(Component.m_237113_("Promote"), this::onPromoteMember)
                .m_252987_(col1 + 220, startY + 125, 60, 20)
                .m_253136_();
        // Promote and Kick sit at 235 pixels from the left edge, just right of the member rows,
        // which run from 15 to 215.
        m_142416_(promoteMemberButton);

        kickMemberButton = Button.m_253074_(Component.m_237113_("Kick"), this::onKickMember)
                .m_252987_(col1 + 220, startY + 150, 60, 20)
                .m_253136_();
        m_142416_(kickMemberButton);

        // Hall management buttons
        visitHallButton = Button.m_253074_(Component.m_237113_("Visit Hall"), this::onVisitHall)
                .m_252987_(col1, startY + this.f_97727_ - 35, 80, 20)
                .m_253136_();
        m_142416_(visitHallButton);

        // Set Hall is right-aligned, 95 pixels in from the right edge, on the same bottom row as
        // Visit Hall.
        setHallButton = Button.m_253074_(Component.m_237113_("Set Hall"), this::onSetHall)
                .m_252987_(startX + this.f_97726_ - 95, startY + this.f_97727_ - 35, 80, 20)
                .m_253136_();
        m_142416_(setHallButton);

        // Bank button
        openBankButton = Button.m_253074_(Component.m_237113_("Open Bank"), this::onOpenBank)
                .m_252987_(col1, currentY, 80, 20)
                .m_253136_();
        // currentY still holds the bottom-row value assigned before the Leave button, so Open Bank
        // lands on that shared spot.
        m_142416_(openBankButton);

        // On the initial Overview tab none of the visibility conditions holds, so every widget
        // starts hidden.
        updateButtonVisibility();
    }

    /**
     * Load player clan data from the player's clan capability
     */
    private void loadPlayerClanData() {
        // If the player or the capability is missing, the defaults remain: not in a clan, RECRUIT
        // rank and empty strings.
        Player player = this.f_97732_.getPlayer();
        if (player != null) {
            // Load data directly from the clan capability
            PlayerClanCapability clanCap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
            if (clanCap != null) {
                this.isInClan = clanCap.isInClan();
                this.clanName = clanCap.getClanName();
                this.clanTag = clanCap.getClanTag();
                this.playerRank = clanCap.getPlayerRank();

                // The three requests go out only for clan members; outside a clan nothing is sent,
                // and each tab shows its not-in-clan text.
                if (this.isInClan) {
                    // Request clan members data from server
                    ModNetworking.sendToServer(new RequestClanMembersPacket());
                    // Request clan stats data
                    ModNetworking.sendToServer(new RequestClanStatsPacket());
                    // Request clan hall data
                    ModNetworking.sendToServer(new RequestClanHallDataPacket());
                }
            }
        }
    }

    /**
     * Update the member list from server data
     */
    public void updateMemberList(List<ClanMembersDataPacket.MemberInfo> members) {
        // The list is rebuilt in place. selectedMember is left as it was, and memberScrollOffset
        // is clamped to the new list size.
        this.clanMembers.clear();

        // Each incoming entry becomes one display string, in the order received.
        for (ClanMembersDataPacket.MemberInfo memberInfo : members) {
            // Online and offline members get two different prefixes.
            // extractUsernameFromMemberDisplay strips exactly these two, so a change to them here
            // must be matched there.
            String statusIcon = memberInfo.isOnline ? "\u00a7a\u25cf" : "\u00a77\u25cf";
            String displayText = statusIcon + " " + memberInfo.playerName + " (" + memberInfo.rankName + ")";
            this.clanMembers.add(displayText);
        }
        // Example: offset 6 with a new list of 10 gives min(6, 2) = 2. A list of 5 gives min(6,
        // -3) = -3, which the outer max raises to 0.
        this.memberScrollOffset = Math.max(0, Math.min(this.memberScrollOffset, this.clanMembers.size() - maxVisibleMembers));
    }

    /**
     * Update clan stats from server
     */
    public void updateClanStats(int totalLevel, long totalXP, int memberCount, String motd) {
        // Stored as given. The Overview tab divides clanTotalLevel by clanMemberCount for the
        // average and guards that division against zero members.
        this.clanTotalLevel = totalLevel;
        this.clanTotalXP = totalXP;
        this.clanMemberCount = memberCount;
        // A null MOTD becomes an empty string, which renderOverviewTab relies on when it calls
        // isEmpty on clanMotd.
        this.clanMotd = motd != null ? motd : "";

        // Update the MOTD input field
        if (this.motdInput != null) {
            // motdInput exists only after m_7856_ has run, so stats that arrive earlier update the
            // field but not the box.
            this.motdInput.m_94144_(this.clanMotd);
        }
    }

    /**
     * Update clan hall data from server
     */
    public void updateClanHallData(boolean hasHall, int hallLevel, String hallDimension, double hallX, double hallY, double hallZ, long upgradeCost) {
        // Values are replaced without checks. renderHallTab formats hallDimension only while
        // hasHall is true.
        this.hasHall = hasHall;
        this.hallLevel = hallLevel;
        this.hallDimension = hallDimension;
        this.hallX = hallX;
        this.hallY = hallY;
        this.hallZ = hallZ;
        this.hallUpgradeCost = upgradeCost;
    }

    /**
     * Update button visibility based on selected tab and clan status
     */
    private void updateButtonVisibility() {
        // Each flag pairs one tab index with membership: creation needs tab 2 outside a clan;
        // members and invite need tab 1, settings tab 2, bank tab 3 and hall tab 4, all inside a
        // clan. Overview (0) and Wars (5) show no widgets.
        boolean showCreateUI = selectedTab == 2 && !isInClan; // Settings tab for creation
        boolean showMemberUI = selectedTab == 1 && isInClan;  // Members tab
        boolean showSettingsUI = selectedTab == 2 && isInClan; // Settings tab for members
        boolean showInviteUI = selectedTab == 1 && isInClan;   // Members tab
        boolean showHallUI = selectedTab == 4 && isInClan;     // Hall tab
        boolean showBankUI = selectedTab == 3 && isInClan;     // Bank tab

        // Only OWNER counts as leader here, so a DEPUTY gets Leave rather than Disband on the
        // Settings tab.
        boolean isLeader = playerRank == ClanRank.OWNER;
        // Both the owner and the deputy can see Set Hall.
        boolean isOwnerOrDeputy = playerRank == ClanRank.OWNER || playerRank == ClanRank.DEPUTY;

        if (createClanButton != null) createClanButton.f_93624_ = showCreateUI;
        if (leaveClanButton != null) leaveClanButton.f_93624_ = showSettingsUI && !isLeader;
        if (disbandClanButton != null) disbandClanButton.f_93624_ = showSettingsUI && isLeader;
        if (invitePlayerButton != null) invitePlayerButton.f_93624_ = showInviteUI;
        // Promote and Kick need a clicked row as well as the Members tab.
        if (promoteMemberButton != null) promoteMemberButton.f_93624_ = showMemberUI && selectedMember != null;
        if (kickMemberButton != null) kickMemberButton.f_93624_ = showMemberUI && selectedMember != null;
        // hasHall is read at the moment this runs, so hall data that arrives later takes effect at
        // the next tab or row click that calls this method.
        if (visitHallButton != null) visitHallButton.f_93624_ = showHallUI && hasHall;
        if (setHallButton != null) setHallButton.f_93624_ = showHallUI && isOwnerOrDeputy;
        if (updateMOTDButton != null) updateMOTDButton.f_93624_ = showSettingsUI;
        if (openBankButton != null) openBankButton.f_93624_ = showBankUI;

        // Set visibility and editability of inputs
        if (clanNameInput != null) {
            clanNameInput.f_93624_ = showCreateUI;
            clanNameInput.m_94186_(showCreateUI); // Set editable state
        }
        if (clanTagInput != null) {
            clanTagInput.f_93624_ = showCreateUI;
            clanTagInput.m_94186_(showCreateUI); // Set editable state
        }
        if (motdInput != null) {
            motdInput.f_93624_ = showSettingsUI;
            // The MOTD and invite boxes get their editable state from membership alone, while
            // their visibility also depends on the tab.
            motdInput.m_94186_(isInClan); // Only editable for clan members
        }
        if (invitePlayerInput != null) {
            invitePlayerInput.f_93624_ = showInviteUI;
            invitePlayerInput.m_94186_(isInClan); // Only editable for clan members
        }
    }

    /**
     * x is half the difference between f_96543_ and the 320-pixel width; for example, 427 gives
     * (427 - 320) / 2 = 53. The background, tab row and content are drawn in that order, so later
     * layers paint over earlier ones.
     */
    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        renderMainBackground(guiGraphics, x, y);
        renderTabBar(guiGraphics, x, y, mouseX, mouseY);
        renderTabContent(guiGraphics, x, y, mouseX, mouseY);
    }

    /**
     * Passes straight to the superclass; all the custom drawing is in m_7286_.
     */
    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);
    }

    /**
     * Render the main background
     */
    private void renderMainBackground(GuiGraphics guiGraphics, int x, int y) {
        // Dark theme background
        guiGraphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFF2B2B2B);

        // Header area
        guiGraphics.m_280509_(x, y, x + this.f_97726_, y + 40, 0xFF1E1E1E);

        // Content area
        guiGraphics.m_280509_(x + 5, y + 45, x + this.f_97726_ - 5, y + this.f_97727_ - 5, 0xFF3A3A3A);

        // Borders
        drawModernBorder(guiGraphics, x, y, this.f_97726_, this.f_97727_, 0xFF555555, 1);
        // The inner border matches the content rectangle, inset 5 on each side and starting 45
        // below the top, hence width minus 10 and height minus 50.
        drawModernBorder(guiGraphics, x + 5, y + 45, this.f_97726_ - 10, this.f_97727_ - 50, 0xFF4A4A4A, 1);
    }

    /**
     * Render the tab bar with 6 tabs
     */
    private void renderTabBar(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY) {
        // Tabs are 50 wide with 2-pixel gaps, so tab i starts at 5 + 52·i; the last tab (i = 5)
        // spans 265 to 315 inside the 320-pixel window. m_6375_ repeats these sizes for hit
        // testing, so the two must change together.
        int tabWidth = 50;
        int tabHeight = 25;
        int tabStartX = x + 5;
        int tabY = y + 15;

        for (int i = 0; i < tabNames.length; i++) {
            int tabX = tabStartX + i * (tabWidth + 2);
            boolean isSelected = (i == selectedTab);
            boolean isHovered = mouseX >= tabX && mouseX < tabX + tabWidth && mouseY >= tabY && mouseY < tabY + tabHeight;

            // Tab background
            int bgColor = isSelected ? tabColors[i] : (isHovered ? 0xFF4A4A4A : 0xFF333333);
            guiGraphics.m_280509_(tabX, tabY, tabX + tabWidth, tabY + tabHeight, bgColor);

            // Tab border
            int borderColor = isSelected ? 0xFFFFFFFF : 0xFF555555;
            drawModernBorder(guiGraphics, tabX, tabY, tabWidth, tabHeight, borderColor, 1);

            // Tab text
            String tabName = tabNames[i];
            // Names longer than six characters are cut: Overview shows as Overvi, Members as
            // Member and Settings as Settin, while Bank, Hall and Wars fit unchanged.
            if (tabName.length() > 6) {
                tabName = tabName.substring(0, 6); // Truncate for narrow tabs
            }
            int textColor = isSelected ? 0xFFFFFFFF : 0xFFCCCCCC;
            int tabTextWidth = this.f_96547_.m_92895_(tabName);
            // Centres the label in the tab: a 30-pixel label in a 50-pixel tab starts 10 pixels
            // in.
            int textX = tabX + (tabWidth - tabTextWidth) / 2;
            guiGraphics.m_280056_(this.f_96547_, tabName, textX, tabY + 8, textColor, false);
        }
    }

    /**
     * Render the content for the current tab
     */
    private void renderTabContent(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY) {
        // Content starts 15 pixels in and 55 down, under the header and tab row. The member hit
        // tests in m_6375_ and m_6050_ assume this 55 plus the 20-pixel gap before the first row.
        int contentX = x + 15;
        int contentY = y + 55; // Below tab bar

        // A selectedTab outside 0 to 5 would draw no content. Only the tab click sets it, always
        // to an index of tabNames.
        switch (selectedTab) {
            case 0 -> renderOverviewTab(guiGraphics, contentX, contentY);
            case 1 -> renderMembersTab(guiGraphics, contentX, contentY, mouseX, mouseY);
            case 2 -> renderSettingsTab(guiGraphics, contentX, contentY);
            case 3 -> renderBankTab(guiGraphics, contentX, contentY);
            case 4 -> renderHallTab(guiGraphics, contentX, contentY);
            case 5 -> renderWarsTab(guiGraphics, contentX, contentY);
        }
    }

    /**
     * Render Overview tab - clan info and stats
     */
    private void renderOverviewTab(GuiGraphics guiGraphics, int x, int y) {
        if (isInClan) {
            guiGraphics.m_280056_(this.f_96547_, "§6Clan: §f" + clanName, x, y, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§6Tag: §f[" + clanTag + "]", x, y + 12, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§6Your Rank: " + playerRank.getColoredName(), x, y + 24, 0xFFFFFFFF, false);
            // Counts the cached display list, not clanMemberCount from the stats.
            guiGraphics.m_280056_(this.f_96547_, "§6Members: §f" + clanMembers.size(), x, y + 36, 0xFFFFFFFF, false);

            if (!clanMotd.isEmpty()) {
                guiGraphics.m_280056_(this.f_96547_, "§6MOTD: §f" + clanMotd, x, y + 48, 0xFFFFFFFF, false);
            }

            // Stats section
            int statsY = y + (clanMotd.isEmpty() ? 60 : 72);
            // The stats heading moves down 12 pixels when an MOTD line is printed above it: 60
            // without an MOTD, 72 with one.
            guiGraphics.m_280056_(this.f_96547_, "§e═══ Clan Stats ═══", x, statsY, 0xFFFFFFFF, false);

            // A total level of zero or below is treated as not yet received, so the placeholders
            // show until updateClanStats stores a positive value.
            if (clanTotalLevel > 0) {
                // Integer division: a total of 250 across 3 members gives 83. Zero members gives 0
                // instead of dividing by zero.
                int avgLevel = clanMemberCount > 0 ? clanTotalLevel / clanMemberCount : 0;
                // %,d groups digits using the default locale, so 12345 prints as 12,345 in an
                // English locale.
                guiGraphics.m_280056_(this.f_96547_, "§7Total Clan Level: §f" + String.format("%,d", clanTotalLevel), x, statsY + 15, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§7Total Clan XP: §f" + String.format("%,d", clanTotalXP), x, statsY + 27, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§7Average Level: §f" + avgLevel, x, statsY + 39, 0xFFFFFFFF, false);
            } else {
                guiGraphics.m_280056_(this.f_96547_, "§7Total Clan Level: §eLoading...", x, statsY + 15, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§7Total Clan XP: §eLoading...", x, statsY + 27, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§7Average Level: §eLoading...", x, statsY + 39, 0xFFFFFFFF, false);
            }

        } else {
            guiGraphics.m_280056_(this.f_96547_, "§7You are not in a clan", x, y, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§7Create a new clan or ask for an invite!", x, y + 12, 0xFFFFFFFF, false);

            guiGraphics.m_280056_(this.f_96547_, "§e═══ Create a Clan ═══", x, y + 35, 0xFFFFFFFF, false);
            // These limits and the cost are fixed text. onCreateClan itself only rejects empty
            // fields.
            guiGraphics.m_280056_(this.f_96547_, "§7• Name: 3-20 characters", x, y + 50, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§7• Tag: 2-5 characters", x, y + 62, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§7• Cost: Free!", x, y + 74, 0xFFFFFFFF, false);
        }
    }

    /**
     * Render Members tab - member list and management
     */
    private void renderMembersTab(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY) {
        // Returns early, so outside a clan neither the list nor the invite label is drawn.
        if (!isInClan) {
            guiGraphics.m_280056_(this.f_96547_, "§7Join a clan to see members", x, y, 0xFFFFFFFF, false);
            return;
        }

        guiGraphics.m_280056_(this.f_96547_, "§6═══ Clan Members ═══", x, y, 0xFFFFFFFF, false);

        int memberY = y + 20;
        // Draws the smaller of eight rows and what remains after the offset; 12 members with
        // offset 4 draw entries 4 to 11.
        int endIndex = Math.min(maxVisibleMembers, clanMembers.size() - memberScrollOffset);

        for (int i = 0; i < endIndex; i++) {
            int memberIndex = i + memberScrollOffset;
            if (memberIndex >= clanMembers.size()) break;

            String memberEntry = clanMembers.get(memberIndex);
            // Rows are matched by their whole display text, so a row is highlighted only while its
            // rebuilt text equals the stored selectedMember.
            boolean isSelected = memberEntry.equals(selectedMember);
            // The row box is 200 wide and 12 tall, the same box m_6375_ tests when selecting a
            // row.
            boolean isHovered = mouseX >= x && mouseX < x + 200 && mouseY >= memberY && mouseY < memberY + 12;

            if (isSelected || isHovered) {
                int bgColor = isSelected ? 0xFF4CAF50 : 0xFF555555;
                guiGraphics.m_280509_(x - 2, memberY - 1, x + 200, memberY + 11, bgColor);
            }

            guiGraphics.m_280056_(this.f_96547_, memberEntry, x, memberY, 0xFFFFFFFF, false);
            memberY += 12;
        }

        // Member scrolling indicator
        if (clanMembers.size() > maxVisibleMembers) {
            // The scrollbar sits 10 pixels right of the 200-pixel rows and lines up with the first
            // row.
            renderMemberScrollbar(guiGraphics, x + 210, y + 20, mouseX, mouseY);
        }

        // Invite section
        int inviteY = y + 145;
        // 145 below the content top is 200 below the window top, the row where m_7856_ placed the
        // invite box and its button.
        guiGraphics.m_280056_(this.f_96547_, "§7Invite Player:", x, inviteY, 0xFFFFFFFF, false);
    }

    /**
     * Render Settings tab - clan settings and creation
     */
    private void renderSettingsTab(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "§6═══ Clan Settings ═══", x, y, 0xFFFFFFFF, false);

        // Inside a clan, this tab holds text plus the MOTD box and either Leave or Disband; the
        // text does not depend on rank.
        if (isInClan) {
            guiGraphics.m_280056_(this.f_96547_, "§7Only clan leaders can modify settings", x, y + 20, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§7MOTD:", x, y + 45, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§7Max Members: §f50", x, y + 85, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§7Open Clan: §fNo", x, y + 97, 0xFFFFFFFF, false);
        } else {
            // These labels sit at window +80, just above the name and tag boxes that m_7856_
            // placed at +95.
            guiGraphics.m_280056_(this.f_96547_, "§7Clan Name:", x, y + 25, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§7Clan Tag:", x + 130, y + 25, 0xFFFFFFFF, false);

            guiGraphics.m_280056_(this.f_96547_, "§7Create your clan by filling out the fields below:", x, y + 15, 0xFFFFFFFF, false);
        }
    }

    /**
     * Render Bank tab - clan bank information
     */
    private void renderBankTab(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "§6═══ Clan Bank ═══", x, y, 0xFFFFFFFF, false);

        if (isInClan) {
            guiGraphics.m_280056_(this.f_96547_, "§7The clan bank is a shared storage chest", x, y + 25, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§7accessible to all clan members with", x, y + 37, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§7the proper permissions.", x, y + 49, 0xFFFFFFFF, false);

            guiGraphics.m_280056_(this.f_96547_, "§e• §7Stores up to 54 stacks of items (double chest)", x, y + 70, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§e• §7Hidden chest that can't be stolen", x, y + 82, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§e• §7Requires VIEW_BANK permission", x, y + 94, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§e• §7Items persist when clan is transferred", x, y + 106, 0xFFFFFFFF, false);

            // This line sits at window +185, above the Open Bank button on the bottom row.
            guiGraphics.m_280056_(this.f_96547_, "§aClick the button below to open the bank:", x, y + 130, 0xFFFFFFFF, false);
        } else {
            guiGraphics.m_280056_(this.f_96547_, "§7Join a clan to access banking", x, y + 20, 0xFFFFFFFF, false);
        }
    }

    /**
     * Render Hall tab - clan hall management
     */
    private void renderHallTab(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "§6═══ Clan Hall ═══", x, y, 0xFFFFFFFF, false);

        if (isInClan) {
            // Hall level prints for every member whether or not a hall exists, starting from the
            // default of 1.
            guiGraphics.m_280056_(this.f_96547_, "§7Hall Level: §f" + hallLevel, x, y + 20, 0xFFFFFFFF, false);

            if (hasHall) {
                // Format dimension name for display
                String dimensionDisplay = hallDimension.replace("minecraft:", "").replace("_", " ");
                // Example: "minecraft:the_nether" becomes "the nether" and then "The nether". A
                // namespace other than minecraft is kept as it is.
                dimensionDisplay = dimensionDisplay.substring(0, 1).toUpperCase() + dimensionDisplay.substring(1);

                // Each coordinate gets one decimal using half-up rounding, so 100.25 prints as
                // 100.3.
                String locationText = String.format("%.1f, %.1f, %.1f (%s)", hallX, hallY, hallZ, dimensionDisplay);
                guiGraphics.m_280056_(this.f_96547_, "§7Location: §f" + locationText, x, y + 32, 0xFFFFFFFF, false);
                // Uses the same grouped format, so the default cost of 1000 prints as $1,000.
                guiGraphics.m_280056_(this.f_96547_, "§7Upgrade Cost: §f$" + String.format("%,d", hallUpgradeCost), x, y + 44, 0xFFFFFFFF, false);

                guiGraphics.m_280056_(this.f_96547_, "§7Hall Features:", x, y + 62, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§a• Teleportation Hub", x, y + 77, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§a• Storage Chests", x, y + 89, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§a• Member Gathering Point", x, y + 101, 0xFFFFFFFF, false);

                guiGraphics.m_280056_(this.f_96547_, "§e═══ Quick Actions ═══", x, y + 120, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§7Use the buttons below to visit or manage your hall", x, y + 135, 0xFFFFFFFF, false);
            } else {
                // Without a hall the coordinates are skipped. Set Hall still appears for OWNER or
                // DEPUTY, since its visibility rule does not check hasHall.
                guiGraphics.m_280056_(this.f_96547_, "§7Location: §cNot Set", x, y + 32, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§7Use the §eSet Hall §7button to create your hall", x, y + 50, 0xFFFFFFFF, false);

                guiGraphics.m_280056_(this.f_96547_, "§7Hall Benefits:", x, y + 68, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§7• Instant teleportation for all members", x, y + 83, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§7• Central meeting location", x, y + 95, 0xFFFFFFFF, false);
                guiGraphics.m_280056_(this.f_96547_, "§7• Clan identity and prestige", x, y + 107, 0xFFFFFFFF, false);
            }
        } else {
            guiGraphics.m_280056_(this.f_96547_, "§7Join a clan to access hall features", x, y + 20, 0xFFFFFFFF, false);
        }
    }

    /**
     * Render Wars tab - clan wars and alliances
     */
    private void renderWarsTab(GuiGraphics guiGraphics, int x, int y) {
        guiGraphics.m_280056_(this.f_96547_, "§6═══ Wars & Alliances ═══", x, y, 0xFFFFFFFF, false);

        if (isInClan) {
            // Fixed zero counts; no cached field feeds this tab.
            guiGraphics.m_280056_(this.f_96547_, "§7Active Wars: §f0", x, y + 20, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§7Alliances: §f0", x, y + 32, 0xFFFFFFFF, false);
            guiGraphics.m_280056_(this.f_96547_, "§7War Points: §f0", x, y + 44, 0xFFFFFFFF, false);

            guiGraphics.m_280056_(this.f_96547_, "§7Coming Soon: PvP Events!", x, y + 62, 0xFFFFFFFF, false);
        } else {
            guiGraphics.m_280056_(this.f_96547_, "§7Join a clan to participate in wars", x, y + 20, 0xFFFFFFFF, false);
        }
    }

    /**
     * Render member scrollbar
     */
    private void renderMemberScrollbar(GuiGraphics guiGraphics, int x, int y, int mouseX, int mouseY) {
        // The track height equals the list height: 8 rows of 12 pixels, 96 pixels.
        int scrollbarHeight = maxVisibleMembers * 12;
        int scrollbarWidth = 6;

        // Scrollbar background
        guiGraphics.m_280509_(x, y, x + scrollbarWidth, y + scrollbarHeight, 0xFF333333);

        // Scrollbar handle
        if (clanMembers.size() > maxVisibleMembers) {
            // Handle size is the visible share of the list: 16 members give 8 / 16 = 0.5, so a
            // 48-pixel handle.
            float scrollPercent = (float) maxVisibleMembers / clanMembers.size();
            // The floor keeps long lists visible: 100 members would give 7 pixels, raised to 10.
            int handleHeight = Math.max(10, (int)(scrollbarHeight * scrollPercent));
            // The divisor is the largest possible offset, positive because the check above
            // guarantees more than eight members. Offset 4 with 16 members gives 4 / 8 = 0.5.
            float scrollPosition = (float) memberScrollOffset / (clanMembers.size() - maxVisibleMembers);
            // The handle travels over the track minus its own height: 0.5 × (96 − 48) puts it 24
            // pixels down.
            int handleY = y + (int)(scrollPosition * (scrollbarHeight - handleHeight));

            guiGraphics.m_280509_(x, handleY, x + scrollbarWidth, handleY + handleHeight, 0xFF666666);
        }
    }

    /**
     * Draw border helper
     */
    private void drawModernBorder(GuiGraphics guiGraphics, int x, int y, int width, int height, int color, int thickness) {
        // Draws four filled strips inside the given box; each corner pixel is painted by two
        // strips.
        guiGraphics.m_280509_(x, y, x + width, y + thickness, color); // Top
        guiGraphics.m_280509_(x, y + height - thickness, x + width, y + height, color); // Bottom
        guiGraphics.m_280509_(x, y, x + thickness, y + height, color); // Left
        guiGraphics.m_280509_(x + width - thickness, y, x + width, y + height, color); // Right
    }

    /**
     * Left clicks test the tabs first, then the member rows. Misses and other mouse buttons fall
     * through to the superclass.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (button == 0) { // Left click
            // Check tab clicks
            int tabWidth = 50;
            int tabHeight = 25;
            // Same geometry as renderTabBar: tab i covers 5 + 52·i to 55 + 52·i horizontally and
            // 15 to 40 vertically.
            int tabStartX = this.f_97735_ + 5;
            int tabY = this.f_97736_ + 15;

            for (int i = 0; i < tabNames.length; i++) {
                int tabX = tabStartX + i * (tabWidth + 2);
                if (mouseX >= tabX && mouseX < tabX + tabWidth && mouseY >= tabY && mouseY < tabY + tabHeight) {
                    // Switching tabs re-runs the visibility rules; this is the main point where
                    // widgets change state.
                    selectedTab = i;
                    updateButtonVisibility();
                    return true;
                }
            }

            // Check member list clicks (only on Members tab)
            if (selectedTab == 1 && isInClan) {
                int memberX = this.f_97735_ + 15;
                // 75 is the 55-pixel content offset plus the 20-pixel gap above the first row in
                // renderMembersTab.
                int memberY = this.f_97736_ + 75;
                int endIndex = Math.min(maxVisibleMembers, clanMembers.size() - memberScrollOffset);

                for (int i = 0; i < endIndex; i++) {
                    int memberIndex = i + memberScrollOffset;
                    if (memberIndex >= clanMembers.size()) break;

                    if (mouseX >= memberX && mouseX < memberX + 200 && mouseY >= memberY && mouseY < memberY + 12) {
                        // Stores the row's display text, not its index, so later scrolling does
                        // not change which member is selected.
                        selectedMember = clanMembers.get(memberIndex);
                        updateButtonVisibility();
                        return true;
                    }
                    memberY += 12;
                }
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Scrolling is handled only on the Members tab, only when the list has more than eight rows,
     * and only while the pointer is over the rows.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double scrollDelta) {
        // Handle member list scrolling
        if (selectedTab == 1 && isInClan && clanMembers.size() > maxVisibleMembers) {
            int memberX = this.f_97735_ + 15;
            int memberY = this.f_97736_ + 75;
            int memberWidth = 200;
            int memberHeight = maxVisibleMembers * 12;

            if (mouseX >= memberX && mouseX < memberX + memberWidth && mouseY >= memberY && mouseY < memberY + memberHeight) {
                // A positive delta scrolls toward the top: delta 1 lowers the offset by one. The
                // cast drops fractions, so a delta of 0.5 changes nothing.
                memberScrollOffset -= (int) scrollDelta;
                // Keeps the offset within 0 to size − 8; with 12 members it stays between 0 and 4.
                memberScrollOffset = Math.max(0, Math.min(memberScrollOffset, clanMembers.size() - maxVisibleMembers));
                return true;
            }
        }

        return super.m_6050_(mouseX, mouseY, scrollDelta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Check for active text fields first
        boolean clanNameActive = clanNameInput != null && clanNameInput.m_93696_();
        // Focus is read from all four boxes regardless of the tab, so a hidden box that still has
        // focus also counts.
        boolean clanTagActive = clanTagInput != null && clanTagInput.m_93696_();
        boolean motdActive = motdInput != null && motdInput.m_93696_();
        boolean inviteActive = invitePlayerInput != null && invitePlayerInput.m_93696_();

        // Runs on every key press, at debug level.
        CLAN_LOGGER.debug("Input field focus - clanName: {}, clanTag: {}, motd: {}, invite: {}",
                clanNameActive, clanTagActive, motdActive, inviteActive);

        // Handle each field type for active state
        boolean fieldHasFocus = clanNameActive || clanTagActive || motdActive || inviteActive;

        // A focused box on the tab where it belongs consumes any key but Escape and returns true
        // even if it did nothing. This keeps typed keys from reaching the container screen's own
        // key handling.
        if (fieldHasFocus && keyCode != GLFW.GLFW_KEY_ESCAPE) {
            // Handle clan creation fields (Settings tab, not in clan)
            if (selectedTab == 2 && !isInClan) {
                if (clanNameActive) {
                    clanNameInput.m_7933_(keyCode, scanCode, modifiers);
                    return true;
                }
                if (clanTagActive) {
                    clanTagInput.m_7933_(keyCode, scanCode, modifiers);
                    return true;
                }
            }

            // Handle MOTD field (Settings tab, in clan)
            if (selectedTab == 2 && isInClan && motdActive) {
                motdInput.m_7933_(keyCode, scanCode, modifiers);
                return true;
            }

            // Handle invite field (Members tab, in clan)
            if (selectedTab == 1 && isInClan && inviteActive) {
                invitePlayerInput.m_7933_(keyCode, scanCode, modifiers);
                return true;
            }
        }

        // ESC to unfocus all inputs
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && fieldHasFocus) { // ESC key
            // Escape with a focused box clears focus on all four boxes and stops there. The first
            // Escape therefore does not reach the superclass; a second one, with nothing focused,
            // does.
            if (clanNameInput != null) clanNameInput.m_93692_(false);
            if (clanTagInput != null) clanTagInput.m_93692_(false);
            if (motdInput != null) motdInput.m_93692_(false);
            if (invitePlayerInput != null) invitePlayerInput.m_93692_(false);
            return true;
        }

        // Keys with no focused box, and focused boxes outside their own tab, go to the container
        // screen's normal handling.
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_5534_(char codePoint, int modifiers) {
        // Handle character input for currently focused input field
        if (selectedTab == 2 && !isInClan) {
            // Unlike m_7933_, a character counts as handled only when the focused box reports that
            // it consumed it; otherwise it falls through to the superclass.
            if (clanNameInput != null && clanNameInput.m_93696_()) {
                if (clanNameInput.m_5534_(codePoint, modifiers)) return true;
            }
            if (clanTagInput != null && clanTagInput.m_93696_()) {
                if (clanTagInput.m_5534_(codePoint, modifiers)) return true;
            }
        }

        if (selectedTab == 2 && isInClan && motdInput != null && motdInput.m_93696_()) {
            if (motdInput.m_5534_(codePoint, modifiers)) return true;
        }

        if (selectedTab == 1 && isInClan && invitePlayerInput != null && invitePlayerInput.m_93696_()) {
            if (invitePlayerInput.m_5534_(codePoint, modifiers)) return true;
        }

        return super.m_5534_(codePoint, modifiers);
    }

    /**
     * Button handlers
     */
    private void onCreateClan(Button button) {
        // Both boxes are null only before m_7856_ has run.
        if (clanNameInput != null && clanTagInput != null) {
            // Trimming drops edge spaces, so "  Foo " is sent as "Foo". Text made only of spaces
            // becomes empty and is not sent.
            String name = clanNameInput.m_94155_().trim();
            String tag = clanTagInput.m_94155_().trim();
            CLAN_LOGGER.debug("Creating clan: {} [{}]", name, tag);

            // The only client check is that both trimmed values are non-empty. The boxes keep
            // their text and the screen stays open after sending.
            if (!name.isEmpty() && !tag.isEmpty()) {
                ModNetworking.sendToServer(new ClanCreationPacket(name, tag));
            }
        }
    }

    private void onLeaveClan(Button button) {
        CLAN_LOGGER.debug("Leaving clan");
        // Leaving goes out as the "clan leave" command through the player's f_108617_, and the
        // screen is then closed with m_91152_(null). Create, disband and invite use packets
        // instead.
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.f_108617_.m_246623_("clan leave");
            this.f_96541_.m_91152_(null);
        }
    }

    private void onDisbandClan(Button button) {
        // Sends at once, with no confirmation step. The button shows only for OWNER on the
        // Settings tab.
        ModNetworking.sendToServer(new ClanDisbandPacket());
    }

    private void onInvitePlayer(Button button) {
        if (invitePlayerInput != null) {
            String playerName = invitePlayerInput.m_94155_().trim();
            // Names made only of spaces are ignored, and the box is cleared only when a packet was
            // actually sent.
            if (!playerName.isEmpty()) {
                ModNetworking.sendToServer(new ClanInvitePacket(playerName));
                invitePlayerInput.m_94144_(""); // Clear input after sending
            }
        }
    }

    private void onPromoteMember(Button button) {
        if (selectedMember != null) {
            // Extract username from the member display string (remove status icon and rank)
            String username = extractUsernameFromMemberDisplay(selectedMember);
            // The packet gets only the parsed name; no rank value is sent from here.
            ModNetworking.sendToServer(new PromoteMemberPacket(username));
            CLAN_LOGGER.debug("Promoting member: {}", username);
        }
    }

    private void onKickMember(Button button) {
        if (selectedMember != null) {
            // Extract username from the member display string (remove status icon and rank)
            String username = extractUsernameFromMemberDisplay(selectedMember);
            // selectedMember is not cleared after kicking, so the Promote and Kick buttons stay
            // visible.
            ModNetworking.sendToServer(new KickMemberPacket(username));
            CLAN_LOGGER.debug("Kicking member: {}", username);
        }
    }

    /**
     * Helper method to extract username from member display string
     * Format: "§a● PlayerName (Rank)" or "§7● PlayerName (Rank)"
     */
    private String extractUsernameFromMemberDisplay(String memberDisplay) {
        // Remove color codes and status icon
        String cleaned = memberDisplay;
        // Strips only the two prefixes built in updateMemberList; substring(4) removes exactly the
        // four characters of the matched prefix, including its trailing space.
        if (memberDisplay.startsWith("\u00a7a\u25cf ") || memberDisplay.startsWith("\u00a77\u25cf ")) {
            cleaned = memberDisplay.substring(4); // Remove "§a● " or "§7● "
        }

        // Extract username (everything before the last " (")
        int firstSpace = cleaned.lastIndexOf(" (");
        // lastIndexOf finds the final " (", so "PlayerName (Deputy)" yields "PlayerName" even if
        // the text contains that pair earlier.
        if (firstSpace != -1) {
            return cleaned.substring(0, firstSpace);
        }

        // With no " (" in the text, the stripped string is returned whole.
        return cleaned; // Fallback
    }

    private void onVisitHall(Button button) {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // Visit Hall and Set Hall send commands but, unlike Leave and Open Bank, keep this
            // screen open.
            this.f_96541_.f_91074_.f_108617_.m_246623_("clan hall visit");
        }
    }

    private void onSetHall(Button button) {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.f_108617_.m_246623_("clan hall set");
        }
    }

    private void onUpdateMOTD(Button button) {
        if (motdInput != null) {
            // The trimmed text is appended to the command as it is; an empty box still sends "clan
            // motd " with nothing after it.
            String newMOTD = motdInput.m_94155_().trim();
            if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
                this.f_96541_.f_91074_.f_108617_.m_246623_("clan motd " + newMOTD);
            }
        }
    }

    private void onOpenBank(Button button) {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            // Open the bank GUI using the clan command
            this.f_96541_.f_91074_.f_108617_.m_246623_("clan bank");
            // Close this screen since we're opening another GUI
            this.f_96541_.m_91152_(null);
        }
    }
}
