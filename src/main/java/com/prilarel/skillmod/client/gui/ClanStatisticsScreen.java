/*
 * Shows a scrollable dashboard of six clan statistic tiles. The tiles are first filled from the
 * parent ModernClanScreen's member list, and the level figures are overwritten when
 * updateStatistics is called with per-member data. The constructor runs loadCurrentStats, and
 * m_7856_ builds the two buttons and sends a RequestClanStatsPacket. Each m_88315_ pass draws the
 * fixed header, then the tiles inside a clipped and offset region. While doing so it recomputes
 * contentHeight and maxScroll, which the scroll-wheel, arrow-key and scrollbar code then read.
 * Tile sizes come from calculateResponsiveDimensions, which runs again on m_6574_.
 */
package com.prilarel.skillmod.client.gui;

import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.client.gui.theme.NordButtonRenderer;
import com.prilarel.skillmod.client.gui.theme.NordTheme;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.RequestClanStatsPacket;
import com.prilarel.skillmod.skills.SkillManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import org.lwjgl.glfw.GLFW;

public class ClanStatisticsScreen extends Screen {

    /**
     * One shared NordTheme instance supplies the background, the header, text drawing and the
     * primary and secondary text colours for every tile.
     */
    private static final NordTheme theme = NordTheme.INSTANCE;

    // Navigation
    private final ModernClanScreen parentScreen;
    private Button backButton;
    private Button refreshButton;

    // Responsive layout system
    private int widgetWidth;
    /**
     * widgetWidth, widgetHeight and widgetPadding are written only by
     * calculateResponsiveDimensions and read by the grid, the hover test and every tile renderer,
     * so they must be computed before the first render.
     */
    private int widgetHeight;
    private int widgetPadding;
    private static final int HEADER_HEIGHT = 60;
    private static final int MIN_WIDGET_WIDTH = 140;
    private static final int MAX_WIDGET_WIDTH = 250;
    private static final float WIDGET_ASPECT_RATIO = 1.8f;

    // Scrolling system
    private double scrollOffset = 0;
    /**
     * maxScroll starts at 0 and is set only in renderDashboardWidgets, so wheel and arrow-key
     * scrolling do nothing until a frame has been drawn; every writer keeps scrollOffset within
     * 0..maxScroll.
     */
    private double maxScroll = 0;
    private int contentHeight = 0;
    private static final int SCROLL_SPEED = 10;

    // Statistics data
    private int totalMembers = 0;
    /**
     * Member count, online count and rank tallies come only from loadCurrentStats;
     * updateStatistics changes only the average, highest and lowest level values.
     */
    private int onlineMembers = 0;
    private Map<ClanRank, Integer> rankDistribution = new HashMap<>();
    private int averageTotalLevel = 0;
    private int highestTotalLevel = 0;
    private int lowestTotalLevel = 0;
    private String highestLevelPlayer = "";
    private String lowestLevelPlayer = "";
    private List<MemberStats> memberStats = new ArrayList<>();

    /**
     * Stats are computed from the parent's member list right away, so the tiles have values before
     * any server reply; a null parent leaves every statistic at its default.
     */
    public ClanStatisticsScreen(ModernClanScreen parentScreen) {
        super(Component.m_237113_("Clan Statistics"));
        this.parentScreen = parentScreen;
        loadCurrentStats();
    }

    /**
     * Recomputes tile dimensions, places the back button at the left and the refresh button at
     * f_96543_ - 120, then asks the server for fresh stats, so each call of m_7856_ sends another
     * RequestClanStatsPacket.
     */
    @Override
    protected void m_7856_() {
        super.m_7856_();

        // Calculate responsive dimensions
        calculateResponsiveDimensions();

        int centerX = this.f_96543_ / 2;

        // Navigation buttons
        backButton = Button.m_253074_(Component.m_237113_("\u2190 Back"), button -> m_7379_())
                .m_252987_(20, 20, 80, 24)
                .m_253136_();
        this.m_142416_(backButton);

        // Refresh button - positioned on the right
        refreshButton = Button.m_253074_(Component.m_237113_("\u27f2 Refresh"), this::onRefresh)
                .m_252987_(this.f_96543_ - 120, 20, 100, 24)
                .m_253136_();
        this.m_142416_(refreshButton);

        // Request updated stats from server
        requestStats();
    }

    /**
     * Picks padding and tile size from f_96543_ minus a 40-pixel margin, aiming for three columns
     * clamped to 140..250 pixels wide, with height = width / 1.8. For f_96543_ 854: available is
     * 814, padding is min(20, 814/40 = 20) = 20, width is (814-40)/3 = 258, clamped to 250, and
     * height is 138.
     */
    private void calculateResponsiveDimensions() {
        // Target: 3-column layout for dashboard widgets
        int availableWidth = this.f_96543_ - 40; // Margin
        int targetColumns = 3;

        // Calculate optimal padding
        widgetPadding = Math.max(10, Math.min(20, availableWidth / 40));

        // Calculate widget width for 3 columns
        widgetWidth = (availableWidth - (targetColumns - 1) * widgetPadding) / targetColumns;
        widgetWidth = Math.max(MIN_WIDGET_WIDTH, Math.min(MAX_WIDGET_WIDTH, widgetWidth));

        // Calculate widget height maintaining aspect ratio
        widgetHeight = (int) (widgetWidth / WIDGET_ASPECT_RATIO);

        // If widgets are too narrow, adjust for fewer columns
        if (widgetWidth <= MIN_WIDGET_WIDTH && availableWidth < 450) {
            // For f_96543_ 400: available is 360 and padding is max(10, 9) = 10. The three-column
            // width of 113 is raised to 140, so this branch runs and gives width (360-10)/2 = 175
            // and height 97. renderDashboardWidgets chooses its own column count from f_96543_.
            targetColumns = 2;
            widgetWidth = (availableWidth - widgetPadding) / targetColumns;
            widgetWidth = Math.max(MIN_WIDGET_WIDTH, widgetWidth);
            widgetHeight = (int) (widgetWidth / WIDGET_ASPECT_RATIO);
        }
    }

    /**
     * Order matters: background, fixed header, then tiles clipped to the band from
     * HEADER_HEIGHT+10 down to 10 pixels above the bottom. super.m_88315_ runs last, after the
     * clip is removed, so whatever it draws is neither clipped nor scrolled.
     */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        theme.drawGui(graphics, 0, 0, this.f_96543_, this.f_96544_, NordTheme.WidgetType.NORMAL);

        // Render header first (fixed position)
        renderHeader(graphics);

        // Render scrollable content below header
        int scissorY = HEADER_HEIGHT + 10;
        int scissorHeight = this.f_96544_ - scissorY - 10;

        // Set scissor region for scrollable content
        graphics.m_280588_(0, scissorY, this.f_96543_, scissorY + scissorHeight);
        // m_85836_ and the matching m_85849_ below bracket the -scrollOffset shift, and
        // m_280588_/m_280618_ bracket the clip. Both must be closed before the scrollbar and super
        // drawing, or those would also be shifted and clipped.
        graphics.m_280168_().m_85836_();
        // The mouse Y passed below is shifted by +scrollOffset, so hover tests compare against the
        // unshifted tile positions that the grid computes.
        graphics.m_280168_().m_85837_(0, -scrollOffset, 0);

        // Render all widgets in the content area
        renderDashboardWidgets(graphics, mouseX, mouseY + (int) scrollOffset);

        graphics.m_280168_().m_85849_();
        graphics.m_280618_();

        // Render scroll indicator if needed
        if (maxScroll > 0) {
            // Drawn after the clip and offset are removed, so the scrollbar stays fixed regardless
            // of scrollOffset.
            renderScrollIndicator(graphics);
        }

        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Draws a 6-pixel track at f_96543_ - 10, running from HEADER_HEIGHT+20 to 20 pixels above the
     * bottom. The thumb is sized by the visible share of contentHeight and placed by scrollOffset
     * / maxScroll. With f_96544_ 300 and contentHeight 336, the track is 200 and the thumb is
     * 200*200/336 = 119; at scrollOffset 58 of 116 the thumb top is 80 + 81*0.5 = 120.
     */
    private void renderScrollIndicator(GuiGraphics graphics) {
        int scrollBarX = this.f_96543_ - 10;
        int scrollBarY = HEADER_HEIGHT + 20;
        int scrollBarHeight = this.f_96544_ - HEADER_HEIGHT - 40;

        // Background
        graphics.m_280509_(scrollBarX, scrollBarY, scrollBarX + 6, scrollBarY + scrollBarHeight, 0x44FFFFFF);

        // Scroll thumb
        if (maxScroll > 0) {
            double scrollPercentage = scrollOffset / maxScroll;
            // The 20-pixel floor keeps the thumb visible when the content is far taller than the
            // track.
            int thumbHeight = Math.max(20, (int) (scrollBarHeight * ((double) scrollBarHeight / contentHeight)));
            int thumbY = scrollBarY + (int) ((scrollBarHeight - thumbHeight) * scrollPercentage);

            graphics.m_280509_(scrollBarX, thumbY, scrollBarX + 6, thumbY + thumbHeight, 0xAAFFFFFF);
        }
    }

    /**
     * Recomputes tile dimensions for the new size and resets scrolling to the top; maxScroll is
     * refreshed on the next render.
     */
    @Override
    public void m_6574_(Minecraft minecraft, int width, int height) {
        super.m_6574_(minecraft, width, height);
        calculateResponsiveDimensions();

        // Reset scroll position
        scrollOffset = 0;
    }

    /**
     * Wheel scrolling applies only when content overflows. Each unit of delta moves 10 pixels,
     * positive delta moving toward the top, and the result is clamped to 0..maxScroll; otherwise
     * the event goes to super.
     */
    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        if (maxScroll > 0) {
            scrollOffset -= delta * SCROLL_SPEED;
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
            return true;
        }
        return super.m_6050_(mouseX, mouseY, delta);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Adjust mouse coordinates for scrolled content
        double adjustedY = mouseY + scrollOffset;

        // Clicks are passed through to the parent
        return super.m_6375_(mouseX, mouseY, button);
    }

    /**
     * The arrow keys step 20 pixels. Down is consumed whenever content overflows, even at the
     * bottom; up is consumed only when not already at the top. Any other case falls through to
     * super.
     */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Arrow down
        if (keyCode == GLFW.GLFW_KEY_DOWN) {
            if (maxScroll > 0) {
                // Scroll down
                scrollOffset = Math.min(scrollOffset + 20, maxScroll);
                return true;
            }
        } else if (keyCode == GLFW.GLFW_KEY_UP) {
            // Arrow up
            if (scrollOffset > 0) {
                // Scroll up
                scrollOffset = Math.max(scrollOffset - 20, 0);
                return true;
            }
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Draws a header band of HEADER_HEIGHT pixels with an empty label, a centred title at y 32 and
     * the parent's clanName at y 45, or "Unknown Clan" when there is no parent.
     */
    private void renderHeader(GuiGraphics graphics) {
        int centerX = this.f_96543_ / 2;

        theme.drawHeader(graphics, 0, 0, this.f_96543_, HEADER_HEIGHT, Component.m_237113_(""), this.f_96547_);

        // Title
        String title = "\ud83d\udcca Clan Statistics Dashboard";
        theme.drawString(graphics, this.f_96547_, title, centerX, 32, theme.getPrimaryTextColor(), true);

        // Clan name subtitle
        String players = parentScreen != null ? parentScreen.clanName : "Unknown Clan";
        theme.drawString(graphics, this.f_96547_, players, centerX, 45, theme.getSecondaryTextColor(), true);
    }

    /**
     * Lays out the six tiles and draws each at its grid slot. It then derives contentHeight and
     * maxScroll and clamps scrollOffset, so the scroll limits always follow the latest frame's
     * layout.
     */
    private void renderDashboardWidgets(GuiGraphics graphics, int mouseX, int mouseY) {
        int startY = HEADER_HEIGHT + 20; // Start below header with padding

        // Calculate responsive grid layout (up to 3 columns)
        int cols = 3;
        // The column count depends on f_96543_ alone: 600 and up gives 3, 400..599 gives 2, and
        // below 400 gives 1.
        if (this.f_96543_ < 600) cols = 2;
        if (this.f_96543_ < 400) cols = 1;

        int totalWidth = cols * widgetWidth + (cols - 1) * widgetPadding;
        // The grid is centred horizontally: with f_96543_ 854, three 250-wide tiles and padding
        // 20, totalWidth is 790 and startX is 32.
        int startX = (this.f_96543_ - totalWidth) / 2;

        // Calculate positions for all widgets
        int[][] positions = calculateGridPositions(cols, startX, startY);

        // Render 6 statistic widgets
        if (positions.length > 0) {
            // Member Count Widget
            renderMemberCountWidget(graphics, positions[0][0], positions[0][1], mouseX, mouseY);
        }
        if (positions.length > 1) {
            // Online Status Widget
            renderOnlineStatusWidget(graphics, positions[1][0], positions[1][1], mouseX, mouseY);
        }
        if (positions.length > 2) {
            // Rank Distribution Widget
            renderRankDistributionWidget(graphics, positions[2][0], positions[2][1], mouseX, mouseY);
        }
        if (positions.length > 3) {
            // Average Level Widget
            renderAverageLevelWidget(graphics, positions[3][0], positions[3][1], mouseX, mouseY);
        }
        if (positions.length > 4) {
            // Highest Level Widget
            renderHighestLevelWidget(graphics, positions[4][0], positions[4][1], mouseX, mouseY);
        }
        if (positions.length > 5) {
            // Lowest Level Widget
            renderLowestLevelWidget(graphics, positions[5][0], positions[5][1], mouseX, mouseY);
        }

        // Calculate total content height for scrolling
        if (positions.length > 0) {
            int lastWidgetIndex = positions.length - 1;
            // Content runs from HEADER_HEIGHT to 20 pixels below the last tile, against a visible
            // band of f_96544_ - HEADER_HEIGHT - 20. With three columns, tile height 138 and
            // padding 20, row two starts at 238, so contentHeight is 238+138+20-60 = 336. That
            // gives maxScroll 0 at f_96544_ 480 and 116 at 300.
            contentHeight = (positions[lastWidgetIndex][1] + widgetHeight + 20) - HEADER_HEIGHT;
            maxScroll = Math.max(0, contentHeight - (this.f_96544_ - HEADER_HEIGHT - 20));
            // Re-clamping here keeps scrollOffset in range after the window or the tiles shrink.
            scrollOffset = Math.max(0, Math.min(scrollOffset, maxScroll));
        }
    }

    /**
     * Places tiles in row-major order: tile i goes to row i / cols and column i % cols, each step
     * being the tile size plus padding; with 2 columns, tile 5 lands in row 2, column 1.
     */
    private int[][] calculateGridPositions(int cols, int startX, int startY) {
        // Always lay out 6 widgets in the given number of columns
        int widgetCount = 6;
        int[][] positions = new int[widgetCount][2];

        for (int i = 0; i < widgetCount; i++) {
            int row = i / cols;
            int col = i % cols;

            positions[i][0] = startX + col * (widgetWidth + widgetPadding);
            positions[i][1] = startY + row * (widgetHeight + widgetPadding);
        }

        return positions;
    }

    /**
     * Each tile follows one pattern: the hover state picks a MOUSE_OVER or NORMAL background, then
     * come the icon at y+15, the title at y+35, a centred main value at y+55 and a detail line at
     * y+75.
     */
    private void renderMemberCountWidget(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        boolean isHovered = isMouseOverWidget(mouseX, mouseY, x, y);

        // Use professional Nord button styling
        NordButtonRenderer.renderButton(graphics, x, y, widgetWidth, widgetHeight,
                isHovered ? NordTheme.WidgetType.MOUSE_OVER : NordTheme.WidgetType.NORMAL);

        // Icon and title
        theme.drawString(graphics, this.f_96547_, "\ud83d\udc65", x + 15, y + 15, 0xFF5E81AC, false);
        theme.drawString(graphics, this.f_96547_, "Total Members", x + 15, y + 35, theme.getPrimaryTextColor(), false);

        // Main stat
        String value = String.valueOf(totalMembers);
        theme.drawString(graphics, this.f_96547_, value, x + widgetWidth / 2, y + 55, 0xFFA3BE8C, true);

        // Description
        theme.drawString(graphics, this.f_96547_, "clan members", x + 15, y + 75, theme.getSecondaryTextColor(), false);
    }

    private void renderOnlineStatusWidget(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        boolean isHovered = isMouseOverWidget(mouseX, mouseY, x, y);

        // Use professional Nord button styling
        NordButtonRenderer.renderButton(graphics, x, y, widgetWidth, widgetHeight,
                isHovered ? NordTheme.WidgetType.MOUSE_OVER : NordTheme.WidgetType.NORMAL);

        // Icon and title
        theme.drawString(graphics, this.f_96547_, "\ud83d\udfe2", x + 15, y + 15, 0xFFA3BE8C, false);
        theme.drawString(graphics, this.f_96547_, "Online Now", x + 15, y + 35, theme.getPrimaryTextColor(), false);

        // Online count in green
        String value = onlineMembers + "/" + totalMembers;
        theme.drawString(graphics, this.f_96547_, value, x + widgetWidth / 2, y + 55, 0xFFA3BE8C, true);

        // Percentage
        int percentage = totalMembers > 0 ? (onlineMembers * 100) / totalMembers : 0;
        // The integer percentage truncates toward zero and is 0 when there are no members, which
        // avoids dividing by zero; 3 online of 7 shows 42%.
        theme.drawString(graphics, this.f_96547_, percentage + "% online", x + 15, y + 75, theme.getSecondaryTextColor(), false);
    }

    private void renderRankDistributionWidget(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        boolean isHovered = isMouseOverWidget(mouseX, mouseY, x, y);

        // Use professional Nord button styling
        NordButtonRenderer.renderButton(graphics, x, y, widgetWidth, widgetHeight,
                isHovered ? NordTheme.WidgetType.MOUSE_OVER : NordTheme.WidgetType.NORMAL);

        // Icon and title
        theme.drawString(graphics, this.f_96547_, "\u2b50", x + 15, y + 15, 0xFFEBCB8B, false);
        theme.drawString(graphics, this.f_96547_, "Rank Distribution", x + 15, y + 35, theme.getPrimaryTextColor(), false);

        // Top ranks
        int textY = y + 50;
        int count = 0;
        // Ranks are scanned in this fixed order, and only the first three with a non-zero count
        // are printed, 10 pixels apart from y+50; a rank missing from rankDistribution counts as
        // 0.
        for (ClanRank rank : Arrays.asList(ClanRank.OWNER, ClanRank.DEPUTY, ClanRank.GENERAL,
                ClanRank.SERGEANT, ClanRank.CORPORAL, ClanRank.RECRUIT)) {
            int memberCount = rankDistribution.getOrDefault(rank, 0);
            if (memberCount > 0 && count < 3) { // Show at most 3 ranks
                String rankText = rank.getDisplayName() + ": " + memberCount;
                theme.drawString(graphics, this.f_96547_, rankText, x + 15, textY, rank.getColor(), false);
                textY += 10;
                count++;
            }
        }

        // "No data" appears when every listed rank has zero members, including when no member list
        // was loaded.
        if (count == 0) {
            theme.drawString(graphics, this.f_96547_, "No data", x + 15, textY, theme.getSecondaryTextColor(), false);
        }
    }

    private void renderAverageLevelWidget(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        boolean isHovered = isMouseOverWidget(mouseX, mouseY, x, y);

        // Use professional Nord button styling
        NordButtonRenderer.renderButton(graphics, x, y, widgetWidth, widgetHeight,
                isHovered ? NordTheme.WidgetType.MOUSE_OVER : NordTheme.WidgetType.NORMAL);

        // Icon and title
        theme.drawString(graphics, this.f_96547_, "\ud83d\udcca", x + 15, y + 15, 0xFF81A1C1, false);
        theme.drawString(graphics, this.f_96547_, "Average Level", x + 15, y + 35, theme.getPrimaryTextColor(), false);

        // Average level
        String value = String.valueOf(averageTotalLevel);
        theme.drawString(graphics, this.f_96547_, value, x + widgetWidth / 2, y + 55, 0xFF5E81AC, true);

        // Description
        theme.drawString(graphics, this.f_96547_, "total levels", x + 15, y + 75, theme.getSecondaryTextColor(), false);
    }

    private void renderHighestLevelWidget(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        boolean isHovered = isMouseOverWidget(mouseX, mouseY, x, y);

        // Use professional Nord button styling
        NordButtonRenderer.renderButton(graphics, x, y, widgetWidth, widgetHeight,
                isHovered ? NordTheme.WidgetType.MOUSE_OVER : NordTheme.WidgetType.NORMAL);

        // Icon and title
        theme.drawString(graphics, this.f_96547_, "\ud83c\udfc6", x + 15, y + 15, 0xFFEBCB8B, false);
        theme.drawString(graphics, this.f_96547_, "Highest Level", x + 15, y + 35, theme.getPrimaryTextColor(), false);

        // Max level in gold
        String value = String.valueOf(highestTotalLevel);
        theme.drawString(graphics, this.f_96547_, value, x + widgetWidth / 2, y + 55, 0xFFEBCB8B, true);

        // Player name (truncated if needed)
        String playerName = highestLevelPlayer.length() > 12 ?
                highestLevelPlayer.substring(0, 12) + "..." : highestLevelPlayer;
        // Names longer than 12 characters are cut to their first 12 characters followed by "...".
        theme.drawString(graphics, this.f_96547_, playerName, x + 15, y + 75, theme.getSecondaryTextColor(), false);
    }

    /**
     * Same layout as the highest-level tile, fed by lowestTotalLevel and lowestLevelPlayer.
     */
    private void renderLowestLevelWidget(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
        boolean isHovered = isMouseOverWidget(mouseX, mouseY, x, y);

        // Use professional Nord button styling
        NordButtonRenderer.renderButton(graphics, x, y, widgetWidth, widgetHeight,
                isHovered ? NordTheme.WidgetType.MOUSE_OVER : NordTheme.WidgetType.NORMAL);

        // Icon and title
        theme.drawString(graphics, this.f_96547_, "\ud83c\udf31", x + 15, y + 15, 0xFFA3BE8C, false);
        theme.drawString(graphics, this.f_96547_, "Lowest Level", x + 15, y + 35, theme.getPrimaryTextColor(), false);

        // Min level in red
        String value = String.valueOf(lowestTotalLevel);
        theme.drawString(graphics, this.f_96547_, value, x + widgetWidth / 2, y + 55, 0xFFBF616A, true);

        // Player name (truncated if needed)
        String playerName = lowestLevelPlayer.length() > 12 ?
                lowestLevelPlayer.substring(0, 12) + "..." : lowestLevelPlayer;
        theme.drawString(graphics, this.f_96547_, playerName, x + 15, y + 75, theme.getSecondaryTextColor(), false);
    }

    /**
     * Uses half-open bounds, so a point on a tile's right or bottom edge counts as outside;
     * callers pass a mouse Y already shifted by scrollOffset.
     */
    private boolean isMouseOverWidget(int mouseX, int mouseY, int widgetX, int widgetY) {
        return mouseX >= widgetX && mouseX < widgetX + widgetWidth &&
                mouseY >= widgetY && mouseY < widgetY + widgetHeight;
    }

    /**
     * Rebuilds the online count, per-rank tallies and level extremes from the parent's member
     * list. Levels come from getPlayerTotalLevel, where every member other than the local player
     * contributes 0. Nothing changes if the parent or its list is null.
     */
    private void loadCurrentStats() {
        if (parentScreen != null && parentScreen.clanMembers != null) {
            totalMembers = parentScreen.clanMembers.size();

            // Reset statistics
            rankDistribution.clear();
            onlineMembers = 0;
            List<Integer> levels = new ArrayList<>();

            // Calculate statistics from current member data
            for (ModernClanScreen.MemberInfo member : parentScreen.clanMembers) {
                if (member.online) {
                    onlineMembers++;
                }

                // Count ranks
                ClanRank rank = member.rank;
                rankDistribution.put(rank, rankDistribution.getOrDefault(rank, 0) + 1);

                // Get level data for the player
                int playerLevel = getPlayerTotalLevel(member.name);
                // The first member seeds both extremes; after that, strict comparisons keep the
                // earliest member on ties. Levels 0, 150, 0 make member 2 the highest and member 1
                // the lowest.
                levels.add(playerLevel);

                // Track highest and lowest
                if (levels.size() == 1) {
                    // First player
                    highestTotalLevel = playerLevel;
                    lowestTotalLevel = playerLevel;
                    highestLevelPlayer = member.name;
                    lowestLevelPlayer = member.name;
                } else {
                    if (playerLevel > highestTotalLevel) {
                        highestTotalLevel = playerLevel;
                        highestLevelPlayer = member.name;
                    }
                    if (playerLevel < lowestTotalLevel) {
                        lowestTotalLevel = playerLevel;
                        lowestLevelPlayer = member.name;
                    }
                }
            }

            // Calculate average
            if (!levels.isEmpty()) {
                // The cast truncates: levels 0, 0, 151 average 50.33 and show 50. With an empty
                // member list this is skipped, and the average and extremes keep their earlier
                // values.
                averageTotalLevel = (int) levels.stream().mapToInt(Integer::intValue).average().orElse(0);
            }
        }
    }

    /**
     * Get the total level for a player by name.
     * Only the local player's real level is known here; other members' levels arrive through updateStatistics.
     */
    private int getPlayerTotalLevel(String playerName) {
        // Compares the local player's m_7755_().getString() with the member name exactly; no
        // match, or no local player, yields 0.
        Player currentPlayer = Minecraft.m_91087_().f_91074_;

        // If this is the current player, show their real level
        if (currentPlayer != null && currentPlayer.m_7755_().getString().equals(playerName)) {
            return SkillManager.getTotalLevel(currentPlayer);
        }

        return 0;
    }

    /**
     * Sends an argument-less RequestClanStatsPacket; the tiles change only when something calls
     * updateStatistics or loadCurrentStats.
     */
    private void requestStats() {
        ModNetworking.sendToServer(new RequestClanStatsPacket());
    }

    /**
     * Recomputes from the parent's current member list first, so the tiles update at once, and
     * then asks the server for new data.
     */
    private void onRefresh(Button button) {
        loadCurrentStats();
        requestStats();
    }

    /**
     * Returns to parentScreen by handing it to f_96541_.m_91152_; the back button calls this too.
     */
    @Override
    public void m_7379_() {
        // Return to the main clan screen
        this.f_96541_.m_91152_(parentScreen);
    }

    /**
     * Updates the level statistics from per-member data
     */
    public void updateStatistics(List<MemberStats> stats) {
        // Stores the given list reference and recomputes the average, highest and lowest levels
        // from it; an empty list changes only the stored reference. Levels 120, 80, 200 give
        // average 133, highest 200 and lowest 80.
        this.memberStats = stats;

        if (!stats.isEmpty()) {
            // Calculate aggregated statistics
            List<Integer> levels = stats.stream().mapToInt(s -> s.totalLevel).boxed().toList();

            // Calculate average
            averageTotalLevel = (int) levels.stream().mapToInt(Integer::intValue).average().orElse(0);

            // Find highest level player
            MemberStats highest = stats.stream().max(Comparator.comparingInt(s -> s.totalLevel)).orElse(null);
            if (highest != null) {
                highestTotalLevel = highest.totalLevel;
                highestLevelPlayer = highest.playerName;
            }

            // Find lowest level player
            MemberStats lowest = stats.stream().min(Comparator.comparingInt(s -> s.totalLevel)).orElse(null);
            if (lowest != null) {
                lowestTotalLevel = lowest.totalLevel;
                lowestLevelPlayer = lowest.playerName;
            }
        }
    }

    /**
     * Data class for member statistics
     */
    public static class MemberStats {
        /**
         * Immutable per-member record; within this class, updateStatistics reads only playerName
         * and totalLevel.
         */
        public final String playerName;
        public final ClanRank rank;
        public final int totalLevel;
        public final boolean online;

        public MemberStats(String playerName, ClanRank rank, int totalLevel, boolean online) {
            this.playerName = playerName;
            this.rank = rank;
            this.totalLevel = totalLevel;
            this.online = online;
        }
    }
}
