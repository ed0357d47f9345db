/*
 * Runs a clan player-management screen that lists members grouped by rank, lets the user pick one,
 * and sends invite, promote, demote or kick requests to the server through ModNetworking. The
 * permissions map, read only in m_7856_, decides which input and action buttons exist.
 * updateButtonStates then enables or disables them from the current selection and rank checks.
 * Panel geometry, selectedMember and memberScrollOffset are shared by drawing, clicking and
 * scrolling. renderMemberList and getMemberAtIndex must build the same rank-grouped order, or
 * clicks would land on a different member than the one drawn.
 */
package com.prilarel.skillmod.client.gui;

import com.prilarel.skillmod.clans.ClanPermission;
import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.client.gui.components.AutoCompleteEditBox;
import com.prilarel.skillmod.client.gui.theme.NordButtonRenderer;
import com.prilarel.skillmod.client.gui.theme.NordTheme;
import com.prilarel.skillmod.network.ClanInvitePacket;
import com.prilarel.skillmod.network.DemoteMemberPacket;
import com.prilarel.skillmod.network.KickMemberPacket;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.PromoteMemberPacket;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

import org.lwjgl.glfw.GLFW;

public class PlayerManagementScreen extends Screen {

    /**
     * Shared theme instance used for every panel, text and colour lookup on this screen.
     */
    private static final NordTheme theme = NordTheme.INSTANCE;

    /**
     * Handed back through m_7379_ when leaving, whether by the back button or after any member
     * action.
     */
    private final ModernClanScreen parentScreen;
    /**
     * Not copied, so later changes by the caller are visible, but permissions only take effect
     * when m_7856_ runs.
     */
    private final Map<ClanPermission, Boolean> permissions;
    private final ClanRank playerRank;
    /**
     * Defensive copy made in the constructor, so later edits to the caller's list never show up
     * here.
     */
    private final List<MemberInfo> clanMembers;

    /**
     * Invite widgets stay null unless INVITE_MEMBERS is granted; every later use checks for null
     * first.
     */
    private AutoCompleteEditBox invitePlayerInput;
    private Button inviteButton;
    private Button promoteButton;
    private Button demoteButton;
    private Button kickButton;
    private Button backButton;

    // Panel dimensions
    private int panelX, panelY, panelWidth, panelHeight;

    // Member list
    private int memberListY, memberListHeight;
    /**
     * Compared with equals, so a row stays highlighted if its name matches, even when the
     * MemberInfo instance differs.
     */
    private MemberInfo selectedMember = null;
    /**
     * Index of the first visible row in the flattened rank-grouped list, clamped by m_6050_ to the
     * range 0 to size minus visible rows.
     */
    private int memberScrollOffset = 0;

    /**
     * Immutable snapshot of one member as shown in the list; identity is the name alone.
     */
    public static class MemberInfo {
        public final String name;
        public final ClanRank rank;
        public final boolean online;

        public MemberInfo(String name, ClanRank rank, boolean online) {
            this.name = name;
            this.rank = rank;
            this.online = online;
        }

        /**
         * Equality and hash use only name, so two entries with the same name but different rank or
         * online flag count as one member.
         */
        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            MemberInfo that = (MemberInfo) obj;
            return name.equals(that.name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    /**
     * Keeps references to the parent screen and permissions, but copies the member list.
     */
    public PlayerManagementScreen(ModernClanScreen parentScreen,
                                  Map<ClanPermission, Boolean> permissions,
                                  ClanRank playerRank,
                                  List<MemberInfo> clanMembers) {
        super(Component.m_237113_("Manage Players"));
        this.parentScreen = parentScreen;
        this.permissions = permissions;
        this.playerRank = playerRank;
        this.clanMembers = new ArrayList<>(clanMembers);
    }

    /**
     * Lays out all widgets from the current f_96543_ and f_96544_ values, adding only the controls
     * the permissions allow, then sets their enabled state.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Calculate panel dimensions
        panelWidth = Math.min(400, f_96543_ * 3 / 4);
        panelHeight = Math.min(300, f_96544_ * 3 / 4);
        // Example: f_96543_ of 480 gives min(400, 360) = 360 wide, centred at (480 - 360) / 2 =
        // 60.
        panelX = (f_96543_ - panelWidth) / 2;
        panelY = (f_96544_ - panelHeight) / 2;

        // The list starts 40 px below the panel top and leaves 120 px for the header and footer; a
        // 300 px panel gives a 180 px list, which holds (180 - 10) / 16 = 10 rows.
        memberListY = panelY + 40;
        memberListHeight = panelHeight - 120;

        // Back button
        backButton = Button.m_253074_(Component.m_237113_("← Back"), button -> m_7379_())
                .m_252987_(panelX + 5, panelY + 5, 60, 20)
                .m_253136_();
        m_142416_(backButton);

        // Player input setup
        if (hasPermission(ClanPermission.INVITE_MEMBERS)) {
            // Position the invite player input box at the top right, beside the title
            int titleY = panelY + 13; // Align with title Y position
            int inputWidth = 100;
            int inputHeight = 20;
            // The input starts 155 px from the panel's right edge, and m_88315_ uses that same
            // offset as the title's right bound, so the two values must change together.
            int inputX = panelX + panelWidth - 155; // Leave space for invite button

            invitePlayerInput = new AutoCompleteEditBox(
                    f_96547_,
                    inputX,
                    titleY - 8, // Center vertically with title
                    inputWidth,
                    inputHeight,
                    Component.m_237113_("Player Name")
            );
            // Caps the typed name at 16 characters.
            invitePlayerInput.m_94199_(16);
            invitePlayerInput.m_257771_(Component.m_237113_("Player name"));
            m_142416_(invitePlayerInput);

            inviteButton = Button.m_253074_(Component.m_237113_("Invite"), this::onInvite)
                    .m_252987_(panelX + panelWidth - 50, titleY - 8, 45, 20)
                    .m_253136_();
            m_142416_(inviteButton);
        }

        // Management buttons at the bottom
        int buttonY = panelY + panelHeight - 25;
        // The spacing is 5 px wider than the button, which leaves a 5 px gap between buttons.
        int buttonWidth = 60;
        int buttonSpacing = 65;
        int buttonCount = 0;

        // Count available buttons
        if (hasPermission(ClanPermission.PROMOTE_MEMBERS)) buttonCount++;
        if (hasPermission(ClanPermission.DEMOTE_MEMBERS)) buttonCount++;
        if (hasPermission(ClanPermission.KICK_MEMBERS)) buttonCount++;

        // Center the buttons
        int totalWidth = buttonCount * buttonWidth + (buttonCount - 1) * (buttonSpacing - buttonWidth);
        // Example: three buttons give 3*60 + 2*5 = 190, so on a 400 px panel they start at panelX
        // + 105. With no permissions the width goes negative, but no buttons are built, so nothing
        // uses it.
        int startX = panelX + (panelWidth - totalWidth) / 2;
        int currentX = startX;

        if (hasPermission(ClanPermission.PROMOTE_MEMBERS)) {
            promoteButton = Button.m_253074_(Component.m_237113_("Promote"), this::onPromote)
                    .m_252987_(currentX, buttonY, buttonWidth, 20)
                    .m_253136_();
            m_142416_(promoteButton);
            currentX += buttonSpacing;
        }

        if (hasPermission(ClanPermission.DEMOTE_MEMBERS)) {
            demoteButton = Button.m_253074_(Component.m_237113_("Demote"), this::onDemote)
                    .m_252987_(currentX, buttonY, buttonWidth, 20)
                    .m_253136_();
            m_142416_(demoteButton);
            currentX += buttonSpacing;
        }

        if (hasPermission(ClanPermission.KICK_MEMBERS)) {
            kickButton = Button.m_253074_(Component.m_237113_("Kick"), this::onKick)
                    .m_252987_(currentX, buttonY, buttonWidth, 20)
                    .m_253136_();
            m_142416_(kickButton);
        }

        // Runs once at the end of layout, so newly created buttons start disabled until a member
        // is selected.
        updateButtonStates();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Draw background panel
        theme.drawGui(graphics, panelX, panelY, panelWidth, panelHeight, NordTheme.WidgetType.NORMAL);


        // Calculate a better title position that accounts for the invite player input
        int titleAvailableLeft = panelX + 65;  // After back button
        int titleAvailableRight = (invitePlayerInput != null) ?
                panelX + panelWidth - 155 :  // Before invite input if it exists
                panelX + panelWidth - 5;     // To edge if no input

        // Center the title in the available space
        int centeredTitleX = (titleAvailableLeft + titleAvailableRight) / 2;
        // The title sits midway between the back button and either the invite input or the panel
        // edge. Example with a 400 px panel and the input present: (65 + 245) / 2, so panelX +
        // 155.
        theme.drawString(graphics, f_96547_, "Manage Players", centeredTitleX,
                panelY + 13, theme.getPrimaryTextColor(), true);

        // Draw member list background
        theme.drawPanelBackground(graphics, panelX + 10, memberListY, panelWidth - 20, memberListHeight);

        // Draw member list
        renderMemberList(graphics, mouseX, mouseY);

        // Draw instruction text
        if (selectedMember == null) {
            String instruction = "Select a member to promote, demote, or kick";
            theme.drawString(graphics, f_96547_, instruction, panelX + panelWidth / 2,
                    memberListY + memberListHeight + 15, -11774358, true);

        } else {
            String info = "Selected: " + selectedMember.name + " (" + selectedMember.rank.getDisplayName() + ")";
            theme.drawString(graphics, f_96547_, info, panelX + panelWidth / 2,
                    memberListY + memberListHeight + 15, theme.getAccentColor(), true);
        }
        // Drawn last, so widgets added with m_142416_ appear on top of the panel and list.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws only the rows from memberScrollOffset up to the visible-row limit. absoluteIndex
     * counts every member in grouped order, while y advances only for drawn rows.
     */
    private void renderMemberList(GuiGraphics graphics, int mouseX, int mouseY) {
        int listX = panelX + 15;
        int listWidth = panelWidth - 30;
        int y = memberListY + 5;
        int lineHeight = 16;
        // Example: a 180 px list fits (180 - 10) / 16 = 10 rows.
        int maxVisible = (memberListHeight - 10) / lineHeight;

        // Group members by rank
        Map<ClanRank, List<MemberInfo>> membersByRank = new LinkedHashMap<>();
        // Seeding every ClanRank value in declaration order fixes the group order and ensures the
        // lookup below always finds a list for each rank.
        for (ClanRank rank : ClanRank.values()) {
            membersByRank.put(rank, new ArrayList<>());
        }

        for (MemberInfo member : clanMembers) {
            membersByRank.get(member.rank).add(member);
        }

        int absoluteIndex = 0;

        for (Map.Entry<ClanRank, List<MemberInfo>> entry : membersByRank.entrySet()) {
            List<MemberInfo> rankMembers = entry.getValue();

            if (rankMembers.isEmpty()) continue;

            for (MemberInfo member : rankMembers) {
                if (absoluteIndex >= memberScrollOffset && absoluteIndex < memberScrollOffset + maxVisible) {

                    boolean isHovered = mouseX >= listX && mouseX < listX + listWidth &&
                            mouseY >= y && mouseY < y + lineHeight;
                    boolean isSelected = member.equals(selectedMember);

                    // Draw selection with proper background
                    if (isSelected) {
                        NordButtonRenderer.renderButton(graphics, listX, y, listWidth, lineHeight,
                                NordTheme.WidgetType.SELECTED);
                    } else if (isHovered) {
                        NordButtonRenderer.renderButton(graphics, listX, y, listWidth, lineHeight,
                                NordTheme.WidgetType.MOUSE_OVER);
                    }

                    // Draw online status indicator
                    int statusColor = member.online ? -6046068 : -11774358;
                    // Draws a 4x4 square; online and offline members get different colours, and
                    // the offline colour is the same one used for the idle instruction text.
                    graphics.m_280509_(listX + 5, y + 6, listX + 9, y + 10, statusColor);

                    // Draw member name
                    int nameColor = member.rank.getColor();
                    theme.drawString(graphics, f_96547_, member.name, listX + 15, y + 4, nameColor, false);

                    // Draw rank
                    String rankText = "(" + member.rank.getDisplayName() + ")";
                    int rankTextWidth = f_96547_.m_92895_(rankText);
                    // The rank label is right-aligned by measuring its width with
                    // f_96547_.m_92895_ and placing it 5 px from the row's right end.
                    theme.drawString(graphics, f_96547_, rankText, listX + listWidth - rankTextWidth - 5, y + 4,
                            theme.getSecondaryTextColor(), false);

                    y += lineHeight;
                }
                absoluteIndex++;
            }
        }

        // Draw scrollbar
        if (clanMembers.size() > maxVisible) {
            // Drawn only when the list overflows; renderScrollbar repeats the check, which guards
            // its division.
            renderScrollbar(graphics, clanMembers.size(), maxVisible);
        }
    }

    private void renderScrollbar(GuiGraphics graphics, int totalItems, int maxVisible) {
        int scrollbarX = panelX + panelWidth - 18;
        int scrollbarY = memberListY + 5;
        int scrollbarHeight = memberListHeight - 10;
        int scrollbarWidth = 6;

        // Draw scrollbar track
        NordButtonRenderer.renderScrollBarTrack(graphics, scrollbarX, scrollbarY, scrollbarWidth, scrollbarHeight);

        if (totalItems > maxVisible) {
            // Example: 20 members with 10 visible give ratio 0.5, so a 170 px track gets an 85 px
            // thumb, never less than 10 px.
            float scrollRatio = (float) maxVisible / totalItems;
            int scrollHeight = Math.max(10, (int)(scrollbarHeight * scrollRatio));
            // The divisor is at least 1 here. With offset 5 of a possible 10, the thumb sits at
            // 0.5 * (170 - 85), which is 42 px down the track.
            float scrollPercentage = (float) memberScrollOffset / (totalItems - maxVisible);
            int scrollY = scrollbarY + (int)(scrollPercentage * (scrollbarHeight - scrollHeight));

            NordButtonRenderer.renderScrollBarThumb(graphics, scrollbarX, scrollY, scrollbarWidth, scrollHeight, false);
        }
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only button 0 selects rows; other buttons and misses fall through to the superclass.
        if (button == 0) {
            // Check member list clicks
            int listX = panelX + 15;
            int listWidth = panelWidth - 30;
            int lineHeight = 16;

            // The hit area matches the drawn rows: 5 px inset at the top and bottom of the list
            // background.
            if (mouseX >= listX && mouseX < listX + listWidth &&
                    mouseY >= memberListY + 5 && mouseY < memberListY + memberListHeight - 5) {

                int clickY = (int) mouseY - memberListY - 5;
                // Example: a click 40 px below memberListY gives clickY 35, row 35 / 16 = 2, so
                // index memberScrollOffset + 2.
                int clickedIndex = memberScrollOffset + (clickY / lineHeight);

                // Rows at or beyond the visible-row count are rejected, so a click in the leftover
                // strip under the last full row selects nothing. Indices past the list end return
                // null from getMemberAtIndex.
                MemberInfo clickedMember = clickY / lineHeight < (memberListHeight - 10) / lineHeight ?
                        getMemberAtIndex(clickedIndex) : null;
                if (clickedMember != null) {
                    selectedMember = clickedMember;
                    updateButtonStates();
                    return true;
                }
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (mouseX >= panelX + 15 && mouseX < panelX + panelWidth - 15 &&
                mouseY >= memberListY && mouseY < memberListY + memberListHeight) {
            int maxVisible = (memberListHeight - 10) / 16;
            // Example: 15 members with 10 visible clamp the offset to the range 0 to 5. Lists that
            // fit on screen pin it at 0.
            memberScrollOffset = Math.max(0, Math.min(memberScrollOffset - (int) delta,
                    Math.max(0, clanMembers.size() - maxVisible)));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Enter submits the invite only while the input reports m_93696_ as true; otherwise the
        // key goes to the superclass.
        if (keyCode == GLFW.GLFW_KEY_ENTER && invitePlayerInput != null && invitePlayerInput.m_93696_()) { // Enter key
            onInvite(inviteButton);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Rebuilds the same rank-grouped order as renderMemberList and walks it to the flat index,
     * returning null for negative or out-of-range indices.
     */
    private MemberInfo getMemberAtIndex(int targetIndex) {
        // Group members by rank
        Map<ClanRank, List<MemberInfo>> membersByRank = new LinkedHashMap<>();
        for (ClanRank rank : ClanRank.values()) {
            membersByRank.put(rank, new ArrayList<>());
        }

        for (MemberInfo member : clanMembers) {
            membersByRank.get(member.rank).add(member);
        }

        int currentIndex = 0;

        for (Map.Entry<ClanRank, List<MemberInfo>> entry : membersByRank.entrySet()) {
            List<MemberInfo> rankMembers = entry.getValue();

            if (rankMembers.isEmpty()) continue;

            for (MemberInfo member : rankMembers) {
                if (currentIndex == targetIndex) {
                    return member;
                }
                currentIndex++;
            }
        }
        return null;
    }

    @Override
    public void m_86600_() {
        super.m_86600_();
        // Refreshing on every call lets the invite button follow the text as it is typed, not only
        // on clicks.
        updateButtonStates();
    }

    private void updateButtonStates() {
        if (promoteButton != null) {
            // Promote needs a selected member that has a higher rank to move to, and a rank this
            // player can manage according to canManage.
            promoteButton.f_93623_ = selectedMember != null &&
                    selectedMember.rank.getNextHigherRank() != null &&
                    playerRank.canManage(selectedMember.rank);
        }
        if (demoteButton != null) {
            demoteButton.f_93623_ = selectedMember != null &&
                    selectedMember.rank.getNextLowerRank() != null &&
                    playerRank.canManage(selectedMember.rank);
        }
        if (kickButton != null) {
            // Kick also excludes OWNER and any member whose name equals the string read from
            // f_96541_.f_91074_.m_7755_().
            kickButton.f_93623_ = selectedMember != null &&
                    selectedMember.rank != ClanRank.OWNER &&
                    playerRank.canManage(selectedMember.rank) &&
                    !selectedMember.name.equals(f_96541_.f_91074_.m_7755_().getString());
        }
        if (inviteButton != null) {
            // Blank or whitespace-only input keeps the invite button off.
            inviteButton.f_93623_ = invitePlayerInput != null &&
                    !invitePlayerInput.m_94155_().trim().isEmpty();
        }
    }

    private boolean hasPermission(ClanPermission permission) {
        // Permissions absent from the map count as not granted.
        return permissions.getOrDefault(permission, false);
    }

    private void onInvite(Button button) {
        if (invitePlayerInput != null) {
            // The name is trimmed before sending; an empty result sends nothing and leaves the
            // input as it was.
            String playerName = invitePlayerInput.m_94155_().trim();
            if (!playerName.isEmpty()) {
                ModNetworking.sendToServer(new ClanInvitePacket(playerName));
                // Clearing the input and refreshing immediately disables the invite button again.
                invitePlayerInput.m_94144_("");
                updateButtonStates();
            }
        }
    }

    private void onPromote(Button button) {
        if (selectedMember != null) {
            ModNetworking.sendToServer(new PromoteMemberPacket(selectedMember.name));
            // Returns to the parent right after sending, so this screen never shows the outcome;
            // its member list is never refreshed.
            m_7379_();
        }
    }

    private void onDemote(Button button) {
        if (selectedMember != null) {
            ModNetworking.sendToServer(new DemoteMemberPacket(selectedMember.name));
            m_7379_();
        }
    }

    private void onKick(Button button) {
        if (selectedMember != null) {
            ModNetworking.sendToServer(new KickMemberPacket(selectedMember.name));
            m_7379_();
        }
    }

    @Override
    public void m_7379_() {
        // Passes parentScreen to f_96541_.m_91152_ instead of using the superclass behaviour, so
        // every exit path leads back to the parent screen.
        f_96541_.m_91152_(parentScreen);
    }

}
