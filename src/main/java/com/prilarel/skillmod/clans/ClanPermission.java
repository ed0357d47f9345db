package com.prilarel.skillmod.clans;

/**
 * Actions a clan rank may be allowed to take; ClanRank lists the ones each rank holds.
 * NewClanManager also looks permissions up by constant name with valueOf, so renaming a constant
 * breaks those string lookups.
 */
public enum ClanPermission {
    // Membership
    INVITE_MEMBERS,
    KICK_MEMBERS,
    PROMOTE_MEMBERS,
    DEMOTE_MEMBERS,

    // Clan settings and hall
    CHANGE_SETTINGS,
    MANAGE_HALL,
    MODIFY_HALL,
    CREATE_EVENTS,
    MODIFY_MOTD,
    DISBAND_CLAN,

    // Chat channels
    OFFICER_CHAT,
    LEADER_CHAT,

    // Ranks and diplomacy
    MANAGE_RANKS,
    MANAGE_ALLIANCE,
    DECLARE_WAR,

    // Clan bank
    VIEW_BANK,
    DEPOSIT_BANK,
    WITHDRAW_BANK
}
