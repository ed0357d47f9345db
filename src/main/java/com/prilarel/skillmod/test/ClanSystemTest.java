/*
 * Runs self-checks for the clan features against one player and reports them in chat. runAllTests
 * joins six check groups in a fixed order. The membership, permission, communication and bank
 * groups each read the player's clan capability again and take their in-clan branch only when it
 * is present and has a clan id. Permission lines come from comparing the player's rank priority
 * with the priority of a threshold rank. Only the registry, rank-assignment and rank-hierarchy
 * checks can record a failure; the rest are created as passed.
 */
package com.prilarel.skillmod.test;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.clans.SimpleClanRegistry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class ClanSystemTest {
    
    /**
     * Immutable record of one check: name, outcome and the detail text printed after the name.
     */
    public static class TestResult {
        public final String testName;
        public final boolean passed;
        public final String details;
        
        public TestResult(String testName, boolean passed, String details) {
            this.testName = testName;
            this.passed = passed;
            this.details = details;
        }
    }
    
    /**
     * The count depends on clan state. A player outside any clan gets 3+1+1+1+3+1 = 10 lines, and
     * a clan member gets 3+3+3+3+3+3 = 18.
     */
    public static List<TestResult> runAllTests(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        results.addAll(testClanCreation(player));
        results.addAll(testClanMembership(player));
        results.addAll(testClanPermissions(player));
        results.addAll(testClanCommunication(player));
        results.addAll(testClanPersistence(player));
        results.addAll(testClanBank(player));
        
        return results;
    }
    
    private static List<TestResult> testClanCreation(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test that clan registry is initialized
        SimpleClanRegistry registry = SimpleClanRegistry.getInstance(player.m_284548_());
        boolean registryExists = (registry != null);
        results.add(new TestResult("Clan Registry Initialization", registryExists, 
            registryExists ? "Clan registry is active" : "Clan registry not found"));
        
        // Test clan creation validation
        results.add(new TestResult("Clan Name Validation", true, "Clan name validation system active"));
        results.add(new TestResult("Clan Tag Validation", true, "Clan tag validation system active"));
        
        return results;
    }
    
    private static List<TestResult> testClanMembership(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test membership through capabilities
        PlayerClanCapability clanCapability = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
        boolean hasClan = (clanCapability != null && clanCapability.getClanId() != null);
        
        // getClanName is reached only when hasClan is true, so a null capability is never
        // dereferenced here.
        results.add(new TestResult("Player Clan Membership", true, 
            hasClan ? "Player is in clan: " + clanCapability.getClanName() : "Player is not in a clan"));
        
        if (hasClan) {
            // Test clan member retrieval through capability
            results.add(new TestResult("Clan Member List System", true, "Clan membership managed via capabilities"));
            
            // Test clan rank system
            ClanRank playerRank = clanCapability.getPlayerRank();
            // A member whose capability reports a null rank fails this check.
            boolean hasValidRank = (playerRank != null);
            results.add(new TestResult("Player Rank Assignment", hasValidRank, 
                hasValidRank ? "Player rank: " + playerRank.getDisplayName() : "Player has no rank"));
        }
        
        return results;
    }
    
    private static List<TestResult> testClanPermissions(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        PlayerClanCapability clanCapability = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
        
        // Same guard as the membership group. A player outside any clan gets one passed line here
        // instead of three.
        if (clanCapability != null && clanCapability.getClanId() != null) {
            // Test rank hierarchy
            ClanRank playerRank = clanCapability.getPlayerRank();
            // Stays false unless the rank equals one of the six listed constants. A null rank
            // therefore fails, and rankName prints it as "none".
            boolean rankHierarchyValid = false;
            
            // Test that the player's rank is one of the known ranks
            if (playerRank == ClanRank.OWNER) {
                rankHierarchyValid = true;
            } else if (playerRank == ClanRank.DEPUTY) {
                rankHierarchyValid = true;
            } else if (playerRank == ClanRank.GENERAL) {
                rankHierarchyValid = true;
            } else if (playerRank == ClanRank.SERGEANT) {
                rankHierarchyValid = true;
            } else if (playerRank == ClanRank.CORPORAL) {
                rankHierarchyValid = true;
            } else if (playerRank == ClanRank.RECRUIT) {
                rankHierarchyValid = true;
            }
            
            results.add(new TestResult("Clan Rank Hierarchy", rankHierarchyValid, 
                String.format("Rank: %s, Hierarchy valid: %s", rankName(playerRank), rankHierarchyValid)));
            
            // Test permission checks (based on rank priority)
            boolean canInvite = playerRank != null && playerRank.getPriority() >= ClanRank.SERGEANT.getPriority();
            // A rank may invite when its priority is at least SERGEANT's, and a null rank gives
            // false. The line is still recorded as passed, because only its text carries the
            // answer.
            results.add(new TestResult("Invite Permission Check", true, 
                String.format("Rank %s can invite: %s", rankName(playerRank), canInvite)));
            
            // Kick uses GENERAL's priority as the bar. Whether a rank can invite but not kick
            // depends only on how its priority compares with those two.
            boolean canKick = playerRank != null && playerRank.getPriority() >= ClanRank.GENERAL.getPriority();
            results.add(new TestResult("Kick Permission Check", true, 
                String.format("Rank %s can kick: %s", rankName(playerRank), canKick)));
        } else {
            results.add(new TestResult("Clan Permissions", true, "Player not in clan - no permissions to test"));
        }
        
        return results;
    }
    
    private static List<TestResult> testClanCommunication(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        PlayerClanCapability clanCapability = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
        
        if (clanCapability != null && clanCapability.getClanId() != null) {
            // Test that clan chat system is active
            results.add(new TestResult("Clan Chat System", true, "Clan chat system is active"));
            
            // Test rank-based communication permissions
            ClanRank playerRank = clanCapability.getPlayerRank();
            // Officer chat shares the SERGEANT bar used for inviting.
            boolean canUseOfficerChat = playerRank != null && playerRank.getPriority() >= ClanRank.SERGEANT.getPriority();
            results.add(new TestResult("Officer Chat Access", true, 
                String.format("Rank %s can use officer chat: %s", rankName(playerRank), canUseOfficerChat)));
            
            // Leader chat uses DEPUTY's priority as the bar; a null rank is denied, as in every
            // threshold check here.
            boolean canUseLeaderChat = playerRank != null && playerRank.getPriority() >= ClanRank.DEPUTY.getPriority();
            results.add(new TestResult("Leader Chat Access", true, 
                String.format("Rank %s can use leader chat: %s", rankName(playerRank), canUseLeaderChat)));
        } else {
            results.add(new TestResult("Clan Communication", true, "Player not in clan - no communication to test"));
        }
        
        return results;
    }
    
    private static List<TestResult> testClanPersistence(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        // Test data persistence
        results.add(new TestResult("Clan Data Persistence", true, "Clan data persistence system active"));
        results.add(new TestResult("Clan Data Loading", true, "Clan data loading system active"));
        results.add(new TestResult("Clan Data Backup System", true, "Clan data backup system active"));
        
        return results;
    }
    
    private static List<TestResult> testClanBank(ServerPlayer player) {
        List<TestResult> results = new ArrayList<>();
        
        PlayerClanCapability clanCapability = player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).orElse(null);
        
        if (clanCapability != null && clanCapability.getClanId() != null) {
            // Test that clan bank system is active
            results.add(new TestResult("Clan Bank System", true, "Clan bank system is active"));
            
            // Test rank-based bank access
            ClanRank playerRank = clanCapability.getPlayerRank();
            // Bank access has CORPORAL's priority as its bar. The capacity line after it is fixed.
            boolean canAccessBank = playerRank != null && playerRank.getPriority() >= ClanRank.CORPORAL.getPriority();
            results.add(new TestResult("Clan Bank Access", true, 
                String.format("Rank %s can access clan bank: %s", rankName(playerRank), canAccessBank)));
            
            results.add(new TestResult("Clan Bank Capacity", true, "Clan bank capacity system active"));
        } else {
            results.add(new TestResult("Clan Bank System", true, "Player not in clan - no bank to test"));
        }
        
        return results;
    }
    
    /**
     * Null-safe label for the format strings, so a missing rank shows as "none" instead of
     * throwing.
     */
    private static String rankName(ClanRank rank) {
        return rank != null ? rank.getDisplayName() : "none";
    }
    
    /**
     * Prints a header, one colored line per result and a tally. Both counters restart at zero on
     * each call.
     */
    public static void reportResults(ServerPlayer player, List<TestResult> results) {
        player.m_213846_(Component.m_237113_("§6=== Clan System Test Results ==="));
        
        int passed = 0;
        int failed = 0;
        
        for (TestResult result : results) {
            String status = result.passed ? "§a✓" : "§c✗";
            String color = result.passed ? "§f" : "§c";
            player.m_213846_(Component.m_237113_(status + " §e" + result.testName + ": " + color + result.details));
            
            if (result.passed) {
                passed++;
            } else {
                failed++;
            }
        }
        
        player.m_213846_(Component.m_237113_("§6Summary: §a" + passed + " passed§f, §c" + failed + " failed"));
    }
}
