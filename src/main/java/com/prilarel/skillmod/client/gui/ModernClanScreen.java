/*
 * Shows a clan window that either manages the player's current clan or, when the player has none,
 * offers a form to create one. The constructor reads the clan state and a permission snapshot from
 * the player's capability. m_7856_ uses that state to choose which buttons and edit boxes to add,
 * and, for clan members, it sends requests for the member list, stats and chat history. Public
 * update methods then fill the member list, stats and chat history, and m_88315_ draws that state
 * every frame. Member and chat scroll offsets are shared between drawing, clicking and scrolling,
 * so all three must lay out rows with the same arithmetic.
 */
package com.prilarel.skillmod.client.gui;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanChatStorage;
import com.prilarel.skillmod.clans.ClanPermission;
import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.client.ClientConfig;
import com.prilarel.skillmod.client.gui.theme.NordButtonRenderer;
import com.prilarel.skillmod.client.gui.theme.NordTheme;
import com.prilarel.skillmod.network.ClanCreationPacket;
import com.prilarel.skillmod.network.ClanMembersDataPacket;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.RequestClanChatHistoryPacket;
import com.prilarel.skillmod.network.RequestClanMembersPacket;
import com.prilarel.skillmod.network.RequestClanStatsPacket;
import com.prilarel.skillmod.network.SendClanChatPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.lwjgl.glfw.GLFW;

public class ModernClanScreen extends Screen {

    private static final NordTheme theme = NordTheme.INSTANCE;

    private static final int MIN_MEMBER_PANEL_WIDTH = 120;

    /**
     * Rank order used by getMemberAtVisualIndex to turn a clicked row index back into a member. It
     * has to list ranks in the same order renderMemberPanel draws them (ClanRank.values()) for
     * clicks to land on the drawn row.
     */
    private static final List<ClanRank> PARTY_RANKS = List.of(
        ClanRank.OWNER,
        ClanRank.DEPUTY,
        ClanRank.GENERAL,
        ClanRank.SERGEANT,
        ClanRank.CORPORAL,
        ClanRank.RECRUIT
    );

    private static final int HEADER_HEIGHT = 40;

    private static final int PADDING = 5;

    private EditBox chatBox;
    private Button settingsButton;
    private Button inviteButton;
    private Button bankButton;
    private Button hallButton;
    private Button statisticsButton;
    private Button chatToggleButton;

    private Button createClanButton;
    private EditBox clanNameInput;
    private EditBox clanTagInput;

    /**
     * Fixed width; both panel layouts in m_7856_ and all member hit tests derive from it.
     */
    private int memberPanelWidth = 140;
    private int memberPanelX;
    private int memberPanelY;
    private int memberPanelHeight;

    private int chatPanelX;
    private int chatPanelY;
    private int chatPanelWidth;
    private int chatPanelHeight;

    /**
     * Clan state filled once by loadClanData in the constructor. When no player or capability is
     * found it stays at these defaults, so the create form is shown and no permissions are
     * granted.
     */
    private boolean isInClan = false;
    private UUID clanId = null;
    String clanName = "";
    private String clanTag = "";
    private String clanMotd = "";
    private ClanRank playerRank = ClanRank.RECRUIT;
    List<MemberInfo> clanMembers = new ArrayList<>();
    /**
     * Compared with equals, which MemberInfo does not override, so the highlight matches only this
     * exact instance.
     */
    private MemberInfo selectedMember = null;
    /**
     * Oldest first and newest last; the chat panel draws from the end of the list upward.
     */
    private List<ChatMessage> chatHistory = new ArrayList<>();
    /**
     * Number of wrapped lines scrolled up from the newest line, so 0 shows the newest messages at
     * the bottom.
     */
    private int chatScrollOffset = 0;
    /**
     * Visual index of the first member row drawn; rows above it are skipped in both drawing and
     * clicking.
     */
    private int memberScrollOffset = 0;

    /**
     * Snapshot of every ClanPermission taken at construction; it decides which header buttons
     * exist and is handed to PlayerManagementScreen.
     */
    private final Map<ClanPermission, Boolean> permissions = new HashMap<>();

    public ModernClanScreen() {
        super(Component.m_237113_("Clan Management"));
        // Runs before any widget setup so isInClan and permissions are ready when m_7856_ picks
        // the widgets.
        loadClanData();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();

        // The window takes four fifths of f_96543_ and f_96544_ and is centred. For example, 400
        // by 300 gives a 320 by 240 box at (40, 30). m_88315_ repeats this arithmetic, so the two
        // must stay in step.
        int screenWidth = this.f_96543_ * 4 / 5;
        int screenHeight = this.f_96544_ * 4 / 5;
        int startX = (this.f_96543_ - screenWidth) / 2;
        int startY = (this.f_96544_ - screenHeight) / 2;

        // With the example box, the member panel starts at (41, 71) and is 240 - 40 - 2 = 198
        // tall, below the header and inside a 1-pixel border.
        memberPanelX = startX + 1;
        memberPanelY = startY + HEADER_HEIGHT + 1;
        memberPanelHeight = screenHeight - HEADER_HEIGHT - 2;

        // The chat panel sits 2 pixels right of the member panel: x = 41 + 140 + 2 = 183, width
        // 320 - 140 - 4 = 176. It is 25 pixels shorter than the member panel to leave room for the
        // chat input (173 tall in the example).
        chatPanelX = memberPanelX + memberPanelWidth + 2;
        chatPanelY = memberPanelY;
        chatPanelWidth = screenWidth - memberPanelWidth - 4;
        chatPanelHeight = memberPanelHeight - 25;
        
        // Header icons use fixed 20-pixel slots counted from the right edge, so a button withheld
        // for lack of permission leaves an empty slot rather than shifting the others.
        if (isInClan) {
            if (hasPermission(ClanPermission.CHANGE_SETTINGS)) {
                settingsButton = Button.m_253074_(Component.m_237113_("⚙"), this::onSettings)
                    .m_252987_(startX + screenWidth - 20, startY + 5, 16, 16)
                    .m_253136_();
                this.m_142416_(settingsButton);
            }

            // The single people icon opens player management when any one of the four member
            // permissions is held.
            if (hasPermission(ClanPermission.INVITE_MEMBERS) || hasPermission(ClanPermission.KICK_MEMBERS) || 
                hasPermission(ClanPermission.PROMOTE_MEMBERS) || hasPermission(ClanPermission.DEMOTE_MEMBERS)) {
                inviteButton = Button.m_253074_(Component.m_237113_("👥"), this::onManagePlayers)
                    .m_252987_(startX + screenWidth - 40, startY + 5, 16, 16)
                    .m_253136_();
                this.m_142416_(inviteButton);
            }

            if (hasPermission(ClanPermission.VIEW_BANK)) {
                bankButton = Button.m_253074_(Component.m_237113_("$"), this::onBank)
                    .m_252987_(startX + screenWidth - 60, startY + 5, 16, 16)
                    .m_253136_();
                this.m_142416_(bankButton);
            }

            // Statistics, hall and chat toggle are added for every clan member regardless of
            // permissions.
            statisticsButton = Button.m_253074_(Component.m_237113_("📊"), this::onStatistics)
                .m_252987_(startX + screenWidth - 100, startY + 5, 16, 16)
                .m_253136_();
            this.m_142416_(statisticsButton);

            hallButton = Button.m_253074_(Component.m_237113_("H"), this::onHall)
                .m_252987_(startX + screenWidth - 80, startY + 5, 16, 16)
                .m_253136_();
            this.m_142416_(hallButton);

            // The icon reflects the current config value; onToggleChatDisplay keeps it in sync
            // after each toggle.
            boolean showInMainChat = ClientConfig.getInstance().shouldShowClanChatInMainChat();
            String toggleText = showInMainChat ? "💬" : "🚫";
            chatToggleButton = Button.m_253074_(Component.m_237113_(toggleText), this::onToggleChatDisplay)
                .m_252987_(startX + screenWidth - 120, startY + 5, 16, 16)
                .m_253136_();
            this.m_142416_(chatToggleButton);

            // The chat input sits 6 pixels below the chat panel, at y = 71 + 173 + 6 = 250 in the
            // example, and spans the panel width minus 2 pixels per side. m_88315_ draws its frame
            // at the same rectangle.
            chatBox = new EditBox(this.f_96547_, chatPanelX + 2, chatPanelY + chatPanelHeight + 6, chatPanelWidth - 4, 16, Component.m_237113_("Chat"));
            chatBox.m_94199_(256);
            chatBox.m_257771_(Component.m_237113_("Type to chat with clan..."));
            chatBox.m_94182_(true);
            this.m_142416_(chatBox);
        } else {
            // Mirrors the two instruction lines drawn in m_88315_ (at +8 and +20 below the header)
            // plus 8 pixels of spacing. With startY 30, the form's fields land at y 106 and 136
            // and the button at 166.
            int instructionsBottom = startY + HEADER_HEIGHT + 8 + 12 + 8;
            int createY = instructionsBottom + 8;

            clanNameInput = new EditBox(this.f_96547_, startX + screenWidth / 2 - 100, createY, 200, 20, Component.m_237113_("Clan Name"));
            clanNameInput.m_94199_(20);
            clanNameInput.m_257771_(Component.m_237113_("Clan Name"));
            this.m_142416_(clanNameInput);

            clanTagInput = new EditBox(this.f_96547_, startX + screenWidth / 2 - 100, createY + 30, 200, 20, Component.m_237113_("Clan Tag"));
            clanTagInput.m_94199_(5);
            clanTagInput.m_257771_(Component.m_237113_("Tag (2-5 characters)"));
            this.m_142416_(clanTagInput);

            createClanButton = Button.m_253074_(Component.m_237113_("Create Clan"), this::onCreateClan)
                .m_252987_(startX + screenWidth / 2 - 50, createY + 60, 100, 20)
                .m_253136_();
            this.m_142416_(createClanButton);
        }

        // Requests go out on every widget setup, so each rebuild refetches members, stats and
        // chat. The locally stored history is loaded right away so the panel is not empty while
        // waiting for the server.
        if (isInClan) {
            ModNetworking.sendToServer(new RequestClanMembersPacket());
            ModNetworking.sendToServer(new RequestClanStatsPacket());

            if (clanId != null) {
                ModNetworking.sendToServer(new RequestClanChatHistoryPacket(clanId));
            }

            loadChatHistory();
        }
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Recomputes the same centred box as m_7856_, since only the panel coordinates were
        // stored.
        int screenWidth = this.f_96543_ * 4 / 5;
        int screenHeight = this.f_96544_ * 4 / 5;
        int startX = (this.f_96543_ - screenWidth) / 2;
        int startY = (this.f_96544_ - screenHeight) / 2;

        theme.drawGui(graphics, startX, startY, screenWidth, screenHeight, NordTheme.WidgetType.NORMAL);

        theme.drawHeader(graphics, startX, startY, screenWidth, HEADER_HEIGHT, Component.m_237113_(""), this.f_96547_);

        if (isInClan) {
            String title = clanName + " [" + clanTag + "]";
            theme.drawString(graphics, this.f_96547_, title, startX + screenWidth / 2, startY + 14, theme.getPrimaryTextColor(), true);

            theme.drawPanelBackground(graphics, memberPanelX, memberPanelY, memberPanelWidth, memberPanelHeight);
            theme.drawPanelBackground(graphics, chatPanelX, chatPanelY, chatPanelWidth, chatPanelHeight);

            // Draws the frame behind chatBox at the same rectangle used to create it, with the
            // focused look when chatBox reports focus.
            NordButtonRenderer.renderTextBox(graphics, chatPanelX + 2, chatPanelY + chatPanelHeight + 6, chatPanelWidth - 4, 16, chatBox != null && chatBox.m_93696_());

            theme.drawDivider(graphics, memberPanelX + memberPanelWidth + 1, memberPanelY, memberPanelHeight, true);

            renderMemberPanel(graphics, mouseX, mouseY);
            renderChatPanel(graphics);
        } else {
            String title = "Create a Clan";
            theme.drawString(graphics, this.f_96547_, title, startX + screenWidth / 2, startY + 14, theme.getPrimaryTextColor(), true);

            int textY = startY + HEADER_HEIGHT + 8;
            theme.drawString(graphics, this.f_96547_, "You are not in a clan", startX + screenWidth / 2, textY, theme.getPrimaryTextColor(), true);
            theme.drawString(graphics, this.f_96547_, "Create one below or ask for an invitation", startX + screenWidth / 2, textY + 12, theme.getInfoColor(), true);
        }

        // Called after the panels are drawn so its output is layered over them.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws member rows grouped by rank in ClanRank.values() order, with a running visual index
     * counted across all groups. Only indices in [memberScrollOffset, memberScrollOffset +
     * maxVisible) are drawn, and y advances only for drawn rows, so the visible slice always
     * starts at the top.
     */
    private void renderMemberPanel(GuiGraphics graphics, int mouseX, int mouseY) {
        theme.drawString(graphics, this.f_96547_, "Members", memberPanelX + 5, memberPanelY + 5, theme.getPrimaryTextColor(), false);

        int y = memberPanelY + 20;
        // Rows are 14 pixels apart below a 20-pixel title. With a panel 198 tall, (198 - 25) / 14
        // = 12 rows fit.
        int maxVisible = (memberPanelHeight - 25) / 14;

        // Every rank gets a bucket first, so byRank.get never returns null for a rank from
        // ClanRank.values().
        Map<ClanRank, List<MemberInfo>> byRank = new LinkedHashMap<>();
        for (ClanRank rank : ClanRank.values()) {
            byRank.put(rank, new ArrayList<>());
        }
        for (MemberInfo member : clanMembers) {
            byRank.get(member.rank).add(member);
        }

        int index = 0;
        for (Map.Entry<ClanRank, List<MemberInfo>> entry : byRank.entrySet()) {
            List<MemberInfo> rankMembers = entry.getValue();
            if (rankMembers.isEmpty()) continue;

            for (MemberInfo member : rankMembers) {
                if (index >= memberScrollOffset && index < memberScrollOffset + maxVisible) {
                    boolean isHovered = mouseX >= memberPanelX && mouseX < memberPanelX + memberPanelWidth &&
                                       mouseY >= y && mouseY < y + 12;
                    boolean isSelected = member.equals(selectedMember);

                    if (isSelected) {
                        NordButtonRenderer.renderButton(graphics, memberPanelX + 2, y, memberPanelWidth - 4, 12, NordTheme.WidgetType.SELECTED);
                    } else if (isHovered) {
                        NordButtonRenderer.renderButton(graphics, memberPanelX + 2, y, memberPanelWidth - 4, 12, NordTheme.WidgetType.MOUSE_OVER);
                    }

                    // A 4 by 4 square left of the name shows online or offline with two fixed
                    // colours.
                    int indicatorColor = member.online ? 0xFFA3BE8C : 0xFF4C566A;
                    graphics.m_280509_(memberPanelX + 5, y + 4, memberPanelX + 9, y + 8, indicatorColor);

                    int nameColor = member.rank.getColor();
                    graphics.m_280056_(this.f_96547_, member.name, memberPanelX + 12, y + 2, nameColor, false);

                    y += 14;
                }
                index++;
            }
        }

        // A scrollbar appears only when the members outnumber the rows that fit.
        int totalMembers = clanMembers.size();
        if (totalMembers > maxVisible) {
            renderMemberScrollbar(graphics, totalMembers, maxVisible);
        }

        if (!isInClan) {
            y = memberPanelY + memberPanelHeight - 25;
            Button createClanButton = Button.m_253074_(Component.m_237113_("Create Clan"), button -> {
                this.f_96541_.m_91152_(new CreateClanScreen(this));
            }).m_252987_(memberPanelX + 5, y, memberPanelWidth - 10, 20).m_253136_();
            createClanButton.m_88315_(graphics, mouseX, mouseY, 0.0F);
        }
    }

    /**
     * Draws chat bottom-up from the newest message, counting wrapped lines from the bottom. Lines
     * below chatScrollOffset and lines beyond the window are counted but not drawn. A placeholder
     * hint is centred in the panel when there is no history.
     */
    private void renderChatPanel(GuiGraphics graphics) {
        theme.drawString(graphics, this.f_96547_, "Clan Chat", chatPanelX + 5, chatPanelY + 5, theme.getPrimaryTextColor(), false);

        if (chatHistory.isEmpty()) {
            String hintText = "No messages yet. Type below to chat!";
            theme.drawString(graphics, this.f_96547_, hintText, chatPanelX + chatPanelWidth / 2, chatPanelY + chatPanelHeight / 2, 0xFF4C566A, true);
        } else {
            // The total is needed only to decide on and size the scrollbar.
            int totalLines = 0;
            for (ChatMessage msg : chatHistory) {
                totalLines += getWrappedMessageLines(msg);
            }

            ChatLayoutInfo layout = calculateChatLayout();
            // The first drawn line is one line height above the bottom padding, and y then moves
            // up by lineHeight per drawn line.
            int y = chatPanelY + chatPanelHeight - layout.bottomPadding - layout.lineHeight;
            int currentLine = 0;

            // Messages are drawn bottom-up, starting with the newest one
            for (int i = chatHistory.size() - 1; i >= 0 && currentLine < layout.maxVisibleLines + chatScrollOffset; i--) {
                ChatMessage msg = chatHistory.get(i);
                int messageLines = getWrappedMessageLines(msg);

                // Messages lying wholly below the scroll window are skipped in one step by adding
                // all their lines.
                if (currentLine + messageLines <= chatScrollOffset) {
                    currentLine += messageLines;
                    continue;
                }

                // Wrap width here must match getWrappedMessageLines, or the line counts used for
                // scrolling would disagree with what is drawn.
                String senderText = msg.senderName + ":";
                int senderColor = msg.senderRank.getColor();
                int senderWidth = this.f_96547_.m_92895_(senderText);

                // The 28 pixels cover the 10-pixel left offset and room on the right for the
                // 6-pixel scrollbar. With a 176-wide panel and a 22-pixel sender label, text wraps
                // at 126 pixels.
                int availableWidth = chatPanelWidth - 28 - senderWidth;
                List<String> wrappedLines = wrapText(msg.message, availableWidth);

                // Wrapped lines are walked last to first so the first line, which carries the
                // sender name, ends up on top. For a 3-line message with chatScrollOffset 1, the
                // last line is skipped and the other two are drawn.
                for (int lineIdx = wrappedLines.size() - 1; lineIdx >= 0; lineIdx--) {
                    if (currentLine >= chatScrollOffset && currentLine < layout.maxVisibleLines + chatScrollOffset) {
                        // Continuation lines are indented by the sender width so they align with
                        // the first line's text.
                        if (lineIdx == 0) {
                            theme.drawString(graphics, this.f_96547_, senderText, chatPanelX + 5, y, senderColor, false);
                            theme.drawString(graphics, this.f_96547_, wrappedLines.get(lineIdx), chatPanelX + 10 + senderWidth, y, theme.getPrimaryTextColor(), false);
                        } else {
                            theme.drawString(graphics, this.f_96547_, wrappedLines.get(lineIdx), chatPanelX + 10 + senderWidth, y, theme.getPrimaryTextColor(), false);
                        }
                        y -= layout.lineHeight;
                    }
                    currentLine++;
                }
            }

            if (totalLines > layout.maxVisibleLines) {
                renderChatScrollbar(graphics, totalLines, layout.maxVisibleLines);
            }
        }
    }

    /**
     * The track covers the chat area below the 20-pixel header. The thumb height is the visible
     * fraction of the track, at least 10 pixels. Its position is chatScrollOffset over the largest
     * offset. Example: 30 lines, 12 visible, track 148: thumb 59, and offset 9 gives 9/18 = 0.5,
     * so it sits (148 - 59) / 2 = 44 pixels down.
     */
    private void renderChatScrollbar(GuiGraphics graphics, int totalLines, int maxVisibleLines) {
        ChatLayoutInfo layout = calculateChatLayout();

        int scrollbarX = chatPanelX + chatPanelWidth - 8;
        int scrollbarY = chatPanelY + layout.headerHeight;
        int scrollbarHeight = layout.availableHeight;
        int scrollbarWidth = 6;

        NordButtonRenderer.renderScrollBarTrack(graphics, scrollbarX, scrollbarY, scrollbarWidth, scrollbarHeight);

        // The caller already checks this, and the check also keeps the divisor totalLines -
        // maxVisibleLines above zero.
        if (totalLines > maxVisibleLines) {
            float scrollRatio = (float) maxVisibleLines / totalLines;
            int thumbHeight = Math.max(10, (int) (scrollbarHeight * scrollRatio));
            float scrollProgress = (float) chatScrollOffset / (totalLines - maxVisibleLines);
            int thumbY = scrollbarY + (int) (scrollProgress * (scrollbarHeight - thumbHeight));

            NordButtonRenderer.renderScrollBarThumb(graphics, scrollbarX, thumbY, scrollbarWidth, thumbHeight, false);
        }
    }

    /**
     * Same thumb math as the chat scrollbar, using member counts. Example: 20 members, 12 visible,
     * track 173: thumb (int)(173 × 0.6) = 103, and offset 4 gives 4/8 = 0.5, placing it 35 pixels
     * down.
     */
    private void renderMemberScrollbar(GuiGraphics graphics, int totalMembers, int maxVisible) {
        int scrollbarX = memberPanelX + memberPanelWidth - 8;
        int scrollbarY = memberPanelY + 20;
        int scrollbarHeight = memberPanelHeight - 25;
        int scrollbarWidth = 6;

        NordButtonRenderer.renderScrollBarTrack(graphics, scrollbarX, scrollbarY, scrollbarWidth, scrollbarHeight);

        if (totalMembers > maxVisible) {
            float scrollRatio = (float) maxVisible / totalMembers;
            int thumbHeight = Math.max(10, (int) (scrollbarHeight * scrollRatio));
            float scrollProgress = (float) memberScrollOffset / (totalMembers - maxVisible);
            int thumbY = scrollbarY + (int) (scrollProgress * (scrollbarHeight - thumbHeight));

            NordButtonRenderer.renderScrollBarThumb(graphics, scrollbarX, thumbY, scrollbarWidth, thumbHeight, false);
        }
    }

    /**
     * Greedy word wrap measured with f_96547_. Words are split on single spaces, and a word too
     * wide for a line of its own is cut into character chunks. It always returns at least one
     * line, so every message counts as at least one line for scrolling.
     */
    private List<String> wrapText(String text, int maxWidth) {
        List<String> lines = new ArrayList<>();

        // At 20 pixels or less the text is returned as one unwrapped line instead of being cut.
        if (maxWidth <= 20) {
            lines.add(text);
            return lines;
        }

        String[] words = text.split(" ");
        StringBuilder currentLine = new StringBuilder();

        for (String word : words) {
            String testLine = currentLine.length() == 0 ? word : currentLine + " " + word;

            if (this.f_96547_.m_92895_(testLine) <= maxWidth) {
                currentLine = new StringBuilder(testLine);
            } else {
                // The filled line is flushed before the overflowing word starts a new one.
                if (currentLine.length() > 0) {
                    lines.add(currentLine.toString());
                    currentLine = new StringBuilder();
                }

                if (this.f_96547_.m_92895_(word) <= maxWidth) {
                    currentLine = new StringBuilder(word);
                } else {
                    // All chunks but the last become full lines; the last chunk opens a new
                    // current line so following words can join it.
                    List<String> brokenWord = breakLongWord(word, maxWidth);
                    lines.addAll(brokenWord.subList(0, brokenWord.size() - 1));

                    if (!brokenWord.isEmpty()) {
                        currentLine = new StringBuilder(brokenWord.get(brokenWord.size() - 1));
                    }
                }
            }
        }

        if (currentLine.length() > 0) {
            lines.add(currentLine.toString());
        }

        // An empty message yields no lines, so a single empty line keeps the count at one.
        return lines.isEmpty() ? List.of("") : lines;
    }

    /**
     * Builds chunks character by character, each as wide as fits in maxWidth. A single character
     * wider than maxWidth still gets a chunk of its own, so the loop always advances and no
     * character is dropped.
     */
    private List<String> breakLongWord(String word, int maxWidth) {
        List<String> parts = new ArrayList<>();
        StringBuilder currentPart = new StringBuilder();

        for (int i = 0; i < word.length(); i++) {
            char c = word.charAt(i);
            String testPart = currentPart.toString() + c;

            if (this.f_96547_.m_92895_(testPart) <= maxWidth) {
                currentPart.append(c);
            } else {
                if (currentPart.length() > 0) {
                    parts.add(currentPart.toString());
                    currentPart = new StringBuilder();
                }
                currentPart.append(c);

                if (this.f_96547_.m_92895_(currentPart.toString()) > maxWidth && currentPart.length() == 1) {
                    parts.add(currentPart.toString());
                    currentPart = new StringBuilder();
                }
            }
        }

        if (currentPart.length() > 0) {
            parts.add(currentPart.toString());
        }

        // Only an empty word produces no chunks; returning it unchanged keeps the caller's
        // last-element access valid.
        return parts.isEmpty() ? List.of(word) : parts;
    }

    /**
     * Wraps the message with the same width formula as renderChatPanel, so scrolling and scrollbar
     * sizing use the line counts that are drawn.
     */
    private int getWrappedMessageLines(ChatMessage msg) {
        String senderText = msg.senderName + ":";
        int senderWidth = this.f_96547_.m_92895_(senderText);
        int availableWidth = chatPanelWidth - 28 - senderWidth;
        return wrapText(msg.message, availableWidth).size();
    }

    /**
     * A left click in the member list below its 20-pixel title selects the member on that row.
     * Other clicks, or rows past the visible ones, fall through to super.
     */
    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        if (isInClan && mouseX >= memberPanelX && mouseX < memberPanelX + memberPanelWidth &&
            mouseY >= memberPanelY + 20 && mouseY < memberPanelY + memberPanelHeight) {

            // Row = pixel offset / 14 plus the scroll offset. Example: a click 30 pixels under the
            // title with offset 3 gives row 2, visual index 5.
            int clickY = (int) mouseY - memberPanelY - 20;
            int clickedIndex = memberScrollOffset + (clickY / 14);

            MemberInfo clickedMember = getMemberAtVisualIndex(clickedIndex);
            // Row indices at or past (memberPanelHeight - 25) / 14 are not drawn, so they are not
            // selectable.
            if (clickedMember != null && button == 0 && clickY / 14 < (memberPanelHeight - 25) / 14) {
                selectedMember = clickedMember;
                return true;
            }
        }

        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * Scrolls whichever panel is under the mouse. A positive delta lowers the offset, which moves
     * toward the top of the member list or toward newer chat. Both offsets are clamped between 0
     * and the count that still fills the view.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (isInClan) {
            if (mouseX >= memberPanelX && mouseX < memberPanelX + memberPanelWidth &&
                mouseY >= memberPanelY && mouseY < memberPanelY + memberPanelHeight) {
                // Example: 20 members with 12 visible clamp memberScrollOffset to 0 through 8.
                memberScrollOffset = Math.max(0, Math.min(memberScrollOffset - (int) delta, Math.max(0, clanMembers.size() - (memberPanelHeight - 25) / 14)));
                return true;
            }

            if (mouseX >= chatPanelX && mouseX < chatPanelX + chatPanelWidth &&
                mouseY >= chatPanelY && mouseY < chatPanelY + chatPanelHeight) {
                int totalLines = 0;
                for (ChatMessage msg : chatHistory) {
                    totalLines += getWrappedMessageLines(msg);
                }
                ChatLayoutInfo layout = calculateChatLayout();

                // The upper bound is total wrapped lines minus visible lines, so the oldest line
                // can reach the top but no further.
                chatScrollOffset = Math.max(0, Math.min(chatScrollOffset - (int) delta, Math.max(0, totalLines - layout.maxVisibleLines)));
                return true;
            }
        }

        return super.m_6050_(mouseX, mouseY, delta);
    }

    /**
     * Enter sends the trimmed chat text to the server and clears the box. The message is not added
     * to chatHistory here.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ENTER && chatBox != null && chatBox.m_93696_()) {
            String message = chatBox.m_94155_().trim();
            if (!message.isEmpty()) {
                ModNetworking.sendToServer(new SendClanChatPacket(message));
                chatBox.m_94144_("");
            }
            // The key is consumed even for empty text, so Enter in the focused box never reaches
            // super.
            return true;
        }

        // chatBox exists whenever isInClan is true, because m_7856_ creates it in that branch.
        if (keyCode == GLFW.GLFW_KEY_TAB && isInClan) {
            chatBox.m_93692_(true);
            return true;
        }

        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Copies state from the local player's capability. A missing player or capability leaves the
     * defaults.
     */
    private void loadClanData() {
        Player player = Minecraft.m_91087_().f_91074_;
        if (player != null) {
            PlayerClanCapability cap = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
            if (cap != null) {
                isInClan = cap.isInClan();
                clanId = cap.getClanId();
                clanName = cap.getClanName();
                clanTag = cap.getClanTag();
                playerRank = cap.getPlayerRank();

                // Every permission is queried once and stored, so later changes reach this screen
                // only when a new one is built.
                for (ClanPermission perm : ClanPermission.values()) {
                    permissions.put(perm, cap.hasPermission(perm));
                }
            }
        }
    }

    /**
     * Permissions absent from the snapshot count as not granted.
     */
    private boolean hasPermission(ClanPermission permission) {
        return permissions.getOrDefault(permission, false);
    }

    /**
     * Replaces the whole list, converting each rank name through ClanRank.fromName. selectedMember
     * is not cleared and no longer equals any of the new instances.
     */
    public void updateMemberList(List<ClanMembersDataPacket.MemberInfo> members) {
        clanMembers.clear();
        for (ClanMembersDataPacket.MemberInfo info : members) {
            clanMembers.add(new MemberInfo(info.playerName, ClanRank.fromName(info.rankName), info.isOnline));
        }
    }

    /**
     * Of the values passed in, only motd is kept, and null becomes an empty string.
     */
    public void updateClanStats(int totalLevel, long totalXP, int memberCount, String motd) {
        clanMotd = motd != null ? motd : "";
    }

    /**
     * Appends at the newest end and drops the oldest entry once the list passes 100, so at most
     * 100 messages stay in memory.
     */
    public void addChatMessage(String sender, String message, ClanRank rank) {
        chatHistory.add(new ChatMessage(sender, message, rank));
        if (chatHistory.size() > 100) {
            chatHistory.remove(0);
        }
    }

    /**
     * Rebuilds chatHistory from ClanChatStorage for this clan in stored order and discards earlier
     * entries. It does nothing when clanId is null.
     */
    public void loadChatHistory() {
        if (clanId != null) {
            chatHistory.clear();
            List<ClanChatStorage.StoredChatMessage> storedMessages = ClanChatStorage.get().getChatHistory(clanId);

            for (ClanChatStorage.StoredChatMessage storedMsg : storedMessages) {
                ClanRank rank = ClanRank.fromName(storedMsg.rankName);
                chatHistory.add(new ChatMessage(storedMsg.senderName, storedMsg.message, rank));
            }
        }
    }

    /**
     * Recounts members in the same grouped order used for drawing and returns the one at
     * targetIndex, or null when the index is past the end.
     */
    private MemberInfo getMemberAtVisualIndex(int targetIndex) {
        Map<ClanRank, List<MemberInfo>> byRank = new LinkedHashMap<>();
        for (ClanRank rank : PARTY_RANKS) {
            byRank.put(rank, new ArrayList<>());
        }
        for (MemberInfo member : clanMembers) {
            byRank.get(member.rank).add(member);
        }

        int currentIndex = 0;
        for (Map.Entry<ClanRank, List<MemberInfo>> entry : byRank.entrySet()) {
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

    /**
     * Fixed chat metrics: 12-pixel lines under a 20-pixel header with 5 pixels at the bottom. A
     * panel 173 tall gives 148 usable pixels and 12 lines.
     */
    private ChatLayoutInfo calculateChatLayout() {
        int lineHeight = 12;
        int headerHeight = 20;
        int bottomPadding = 5;
        int availableHeight = chatPanelHeight - headerHeight - bottomPadding;
        int maxVisibleLines = availableHeight / lineHeight;
        return new ChatLayoutInfo(lineHeight, headerHeight, bottomPadding, availableHeight, maxVisibleLines);
    }

    private static class ChatLayoutInfo {
        final int lineHeight;
        final int headerHeight;
        final int bottomPadding;
        final int availableHeight;
        final int maxVisibleLines;

        ChatLayoutInfo(int lineHeight, int headerHeight, int bottomPadding, int availableHeight, int maxVisibleLines) {
            this.lineHeight = lineHeight;
            this.headerHeight = headerHeight;
            this.bottomPadding = bottomPadding;
            this.availableHeight = availableHeight;
            this.maxVisibleLines = maxVisibleLines;
        }
    }

    private void onSettings(Button button) {
        this.f_96541_.m_91152_(new ClanSettingsScreen(this));
    }

    private void onInvite(Button button) {
        this.f_96541_.m_91152_(new ClanInviteScreen(this));
    }

    /**
     * Copies members into PlayerManagementScreen's own MemberInfo type and passes the permission
     * snapshot and rank taken at construction.
     */
    private void onManagePlayers(Button button) {
        List<PlayerManagementScreen.MemberInfo> managementMembers = new ArrayList<>();
        for (MemberInfo member : clanMembers) {
            managementMembers.add(new PlayerManagementScreen.MemberInfo(member.name, member.rank, member.online));
        }

        this.f_96541_.m_91152_(new PlayerManagementScreen(this, permissions, playerRank, managementMembers));
    }

    /**
     * Passes the text "clan bank" through f_108617_, then calls m_7379_. Nothing happens when
     * f_96541_.f_91074_ is null.
     */
    private void onBank(Button button) {
        if (this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.f_108617_.m_246623_("clan bank");
            this.m_7379_();
        }
    }

    private void onStatistics(Button button) {
        this.f_96541_.m_91152_(new ClanStatisticsScreen(this));
    }

    /**
     * Flips the config first and reads the value back, so the icon and status message show the
     * stored state.
     */
    private void onToggleChatDisplay(Button button) {
        ClientConfig.getInstance().toggleClanChatInMainChat();
        boolean showInMainChat = ClientConfig.getInstance().shouldShowClanChatInMainChat();

        String toggleText = showInMainChat ? "💬" : "🚫";
        button.m_93666_(Component.m_237113_(toggleText));

        String status = showInMainChat ? "enabled" : "disabled";
        if (this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_213846_(
                Component.m_237113_("§6Clan chat in main chat " + status + "."));
        }
    }

    /**
     * Same pattern as onBank, with the text "clan hall visit".
     */
    private void onHall(Button button) {
        if (this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.f_108617_.m_246623_("clan hall visit");
            this.m_7379_();
        }
    }

    /**
     * Both fields are required after trimming. The screen calls m_7379_ only once a creation
     * packet has been sent, so an empty field leaves the form open.
     */
    private void onCreateClan(Button button) {
        String name = clanNameInput.m_94155_().trim();
        String tag = clanTagInput.m_94155_().trim();
        
        if (!name.isEmpty() && !tag.isEmpty()) {
            ModNetworking.sendToServer(new ClanCreationPacket(name, tag));
            this.m_7379_();
        }
    }

    /**
     * Immutable member row. Its identity, not its contents, decides the selection highlight.
     */
    static class MemberInfo {
        final String name;
        final ClanRank rank;
        final boolean online;

        MemberInfo(String name, ClanRank rank, boolean online) {
            this.name = name;
            this.rank = rank;
            this.online = online;
        }

    }

    private static class ChatMessage {
        final String senderName;
        final String message;
        final ClanRank senderRank;
        final long timestamp;

        ChatMessage(String senderName, String message, ClanRank senderRank) {
            this.senderName = senderName;
            this.message = message;
            this.senderRank = senderRank;
            // Set when the object is built, so messages rebuilt by loadChatHistory carry the load
            // time, not the send time.
            this.timestamp = System.currentTimeMillis();
        }
    }
}
