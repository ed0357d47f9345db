/*
 * Defines the fixed ladder of clan ranks, each with a display name, a numeric priority, a color
 * int and the set of permissions it grants. Priority alone orders the ranks: the next-higher and
 * next-lower lookups and canManage all compare it, so the order of the constants plays no part in
 * them. Text resolves to a rank through fromString, which falls back to the lowest rank.
 */
package com.prilarel.skillmod.clans;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.Set;

public enum ClanRank {
    OWNER("Owner", 100, 0xFFFFD700, 
          ClanPermission.INVITE_MEMBERS, ClanPermission.KICK_MEMBERS,
          ClanPermission.PROMOTE_MEMBERS, ClanPermission.DEMOTE_MEMBERS,
          ClanPermission.CHANGE_SETTINGS, ClanPermission.MANAGE_HALL,
          ClanPermission.MODIFY_HALL, ClanPermission.CREATE_EVENTS,
          ClanPermission.MODIFY_MOTD, ClanPermission.DISBAND_CLAN,
          ClanPermission.OFFICER_CHAT, ClanPermission.LEADER_CHAT,
          ClanPermission.MANAGE_RANKS, ClanPermission.MANAGE_ALLIANCE,
          ClanPermission.DECLARE_WAR, ClanPermission.VIEW_BANK,
          ClanPermission.DEPOSIT_BANK, ClanPermission.WITHDRAW_BANK),

    DEPUTY("Deputy", 90, 0xFFFF6347,
           ClanPermission.INVITE_MEMBERS, ClanPermission.KICK_MEMBERS,
           ClanPermission.PROMOTE_MEMBERS, ClanPermission.DEMOTE_MEMBERS,
           ClanPermission.CHANGE_SETTINGS, ClanPermission.MANAGE_HALL,
           ClanPermission.MODIFY_HALL, ClanPermission.CREATE_EVENTS,
           ClanPermission.MODIFY_MOTD, ClanPermission.OFFICER_CHAT,
           ClanPermission.LEADER_CHAT, ClanPermission.MANAGE_ALLIANCE,
           ClanPermission.VIEW_BANK, ClanPermission.DEPOSIT_BANK,
           ClanPermission.WITHDRAW_BANK),

    GENERAL("General", 80, 0xFF9932CC,
            ClanPermission.INVITE_MEMBERS, ClanPermission.KICK_MEMBERS,
            ClanPermission.CREATE_EVENTS, ClanPermission.OFFICER_CHAT,
            ClanPermission.VIEW_BANK, ClanPermission.DEPOSIT_BANK),

    SERGEANT("Sergeant", 70, 0xFF4169E1,
             ClanPermission.INVITE_MEMBERS, ClanPermission.VIEW_BANK,
             ClanPermission.DEPOSIT_BANK),

    CORPORAL("Corporal", 60, 0xFF228B22,
             ClanPermission.VIEW_BANK, ClanPermission.DEPOSIT_BANK),

    RECRUIT("Recruit", 50, 0xFF808080,
            ClanPermission.VIEW_BANK);
    
    private final String displayName;
    private final int priority;
    private final int color;
    private final Set<ClanPermission> permissions;
    
    ClanRank(String displayName, int priority, int color, ClanPermission... permissions) {
        this.displayName = displayName;
        this.priority = priority;
        this.color = color;
        // Starting from an empty EnumSet and adding each vararg gives a rank with no listed
        // permissions a valid empty set, and a repeated permission collapses to one entry.
        this.permissions = EnumSet.noneOf(ClanPermission.class);
        for (ClanPermission perm : permissions) {
            this.permissions.add(perm);
        }
    }

    public String getDisplayName() {
        return displayName;
    }

    public int getPriority() {
        return priority;
    }

    public int getColor() {
        return color;
    }

    public String getColoredName() {
        String colorCode = switch (this) {
            case OWNER -> "§6";      // Gold
            case DEPUTY -> "§c";     // Red
            case GENERAL -> "§5";    // Dark Purple
            case SERGEANT -> "§9";   // Blue
            case CORPORAL -> "§a";   // Green
            case RECRUIT -> "§7";    // Gray
        };
        return colorCode + displayName;
    }

    public boolean hasPermission(ClanPermission permission) {
        return permissions.contains(permission);
    }

    /**
     * Returns a fresh copy, so changes a caller makes to it do not alter what hasPermission
     * reports for this rank.
     */
    public Set<ClanPermission> getPermissions() {
        return EnumSet.copyOf(permissions);
    }

    /**
     * Scans every rank for the smallest priority strictly above this one: for SERGEANT (70) the
     * candidates are GENERAL 80, DEPUTY 90 and OWNER 100, so GENERAL wins, while OWNER finds none
     * and returns null.
     */
    public ClanRank getNextHigherRank() {
        ClanRank nextRank = null;
        for (ClanRank rank : values()) {
            if (rank.priority > this.priority && (nextRank == null || rank.priority < nextRank.priority)) {
                nextRank = rank;
            }
        }
        return nextRank;
    }

    /**
     * Picks the largest priority strictly below this one, so GENERAL (80) yields SERGEANT (70) and
     * RECRUIT returns null.
     */
    public ClanRank getNextLowerRank() {
        ClanRank nextRank = null;
        for (ClanRank rank : values()) {
            if (rank.priority < this.priority && (nextRank == null || rank.priority > nextRank.priority)) {
                nextRank = rank;
            }
        }
        return nextRank;
    }

    /**
     * Strictly greater priority is required, so equal ranks cannot manage each other: GENERAL (80)
     * against GENERAL (80) gives false.
     */
    public boolean canManage(ClanRank otherRank) {
        return this.priority > otherRank.priority;
    }

    /**
     * Compares against the display name ignoring case, so "deputy" gives DEPUTY; null or unmatched
     * text yields RECRUIT rather than null.
     */
    public static ClanRank fromString(String name) {
        if (name == null) {
            return RECRUIT;
        }
        for (ClanRank rank : values()) {
            if (rank.displayName.equalsIgnoreCase(name)) {
                return rank;
            }
        }
        return RECRUIT;
    }

    public static ClanRank fromName(String name) {
        return fromString(name);
    }

    public static ClanRank[] getRanksByPriority() {
        ClanRank[] ranks = values();
        // values() returns a new array on each call, so sorting it in place leaves other callers
        // unaffected; the reversed comparison puts OWNER first and RECRUIT last.
        Arrays.sort(ranks, (a, b) -> Integer.compare(b.priority, a.priority));
        return ranks;
    }
}
