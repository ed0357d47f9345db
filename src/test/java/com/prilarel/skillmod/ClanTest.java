/*
 * Plays clan commands, clan screens and clan chat through ConsoleSession, switching the acting
 * player with "as Name". Assertions read chat replies ("Name <- text") and screen dumps, whose
 * lines read "  | text @x,y" with the drawn position. Server state is checked directly where
 * needed: the clan id through the player's capability, chat history in ClanChatStorage via
 * onServer, and a pending invitation aged through reflection. The clan config file is rewritten
 * between restarts. A restart keeps the run directory, so clans, ranks, banks and chat are
 * reloaded from what was saved.
 */
package com.prilarel.skillmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanChatStorage;
import com.prilarel.skillmod.clans.ClanInvitationManager;
import com.prilarel.skillmod.clans.SimpleClanRegistry;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;


import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Clans through the console with two or three players (J9-J14). */
class ClanTest {

    /**
     * Reads the clan id stored in the player's clan capability; it keys the chat history and
     * registry lookups below.
     */
    private static UUID clanId(ConsoleSession session, String player) {
        return session.host.player(player).getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY)
            .orElse(null).getClanId();
    }

    @Test
    void membershipRoundTripAndRefusals(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        // The script covers refusals and a full round trip. The name "admin" and the tag "VIP" are
        // refused, and "wardens" is refused as a duplicate of "Wardens", so names compare
        // regardless of case. Then come invite, accept, promote, demote and promote, a kick
        // refused to a Corporal, leave, a declined invitation, and an invitation refused because
        // ClanThird has meanwhile founded a clan.
        List<String> out = session.run("as ClanLord", "/clan create Wardens WRD", "/clan create admin ADM",
            "as ClanMate", "/clan create Warden2 VIP", "/clan create wardens WR2",
            "as ClanLord", "/clan invite ClanMate", "as ClanMate", "/clan accept",
            "as ClanLord", "/clan promote ClanMate", "/clan demote ClanMate", "/clan promote ClanMate",
            "/clan info", "as ClanMate", "/clan kick ClanLord", "/clan leave",
            "as ClanThird", "as ClanLord", "/clan invite ClanThird", "as ClanThird", "/clan deny",
            "/clan create Others OTH", "as ClanLord", "/clan invite ClanThird");
        assertTrue(out.contains("ClanLord <- This clan name is not allowed"), out.toString());
        assertTrue(out.contains("ClanMate <- This clan tag is not allowed"), out.toString());
        assertTrue(out.contains("ClanMate <- A clan with this name already exists"), out.toString());
        assertTrue(out.contains("ClanMate <- You have joined clan WRD Wardens!"), out.toString());
        assertTrue(out.contains("ClanLord <- Promoted ClanMate from Recruit to Corporal!"), out.toString());
        assertTrue(out.contains("ClanLord <- Demoted ClanMate from Corporal to Recruit!"), out.toString());
        // After promote, demote and promote, the info listing shows ClanMate as CORPORAL.
        assertTrue(out.contains("ClanLord <- - ClanMate (CORPORAL)"), out.toString());
        assertTrue(out.contains("ClanMate <- You don't have permission to kick members!"), out.toString());
        assertTrue(out.contains("ClanLord <- ClanMate has left the clan."), out.toString());
        assertTrue(out.contains("ClanLord <- ClanThird declined your clan invitation."), out.toString());
        assertTrue(out.contains("ClanLord <- That player is already in a clan!"), out.toString());
        session.run("stop");
    }

    @Test
    void disbandByNonOwnerLeavesMembersAndOwnerDisbandNamesTheClan(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        List<String> out = session.run("as ClanKeeper", "/clan create Keepers KPR", "as ClanPretender",
            "/clan rejoin Keepers", "/clan debug");
        // Rejoining as owner is for operators only.
        assertTrue(out.contains("ClanPretender <- In Clan: false"), out.toString());
        // Once ClanPretender is an operator, the rejoin succeeds, but disband is still refused to
        // him; the founder's disband goes through and names the clan.
        out = session.run("op ClanPretender", "/clan rejoin Keepers", "/clan disband", "as ClanKeeper", "/clan disband");
        assertTrue(out.contains("ClanPretender <- Unable to disband clan. Are you the owner?"), out.toString());
        assertTrue(out.contains("ClanKeeper <- Clan KPR Keepers has been disbanded!"), out.toString());
        session.run("stop");
    }

    @Test
    void kickRejoinAndResetReachTheClientScreen(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("as SyncLord", "/clan create Syncers SYN", "as SyncMate", "as SyncLord", "/clan invite SyncMate",
            "as SyncMate", "/clan accept", "as SyncLord", "/clan kick SyncMate", "as SyncMate");
        // The screen line the clan screen draws for a player without a clan, with its drawn
        // position.
        String none = "  | You are not in a clan @150,72";
        // "/clan" opens the screen, "screen" dumps its lines and "close" shuts it; after the kick
        // the mate's screen shows no clan.
        assertTrue(session.run("/clan", "screen", "close").contains(none), "after the kick");
        List<String> out = session.run("op SyncMate", "/clan rejoin Syncers", "/clan", "screen", "close");
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | Syncers [SYN] @")), out.toString());
        // After the operator's reset, SyncMate's screen is back to the no-clan line.
        out = session.run("op SyncLord", "as SyncLord", "/clan reset", "as SyncMate", "/clan", "screen", "close");
        assertTrue(out.contains(none), out.toString());
        session.run("stop");
    }

    @Test
    void managePlayersScreenInvitesTheTypedName(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        // The tab is clicked by its label, then the text field, the typed name, one tick and the
        // Invite button; the invitation must go to the typed player.
        List<String> out = session.run("as ScreenLord", "/clan create Callers CLR", "as ScreenGuest", "as ScreenLord",
            "/clan", "click \ud83d\udc65", "click Player name", "type ScreenGuest", "tick 1", "click Invite");
        assertTrue(out.contains("ScreenLord <- Invitation sent to ScreenGuest!"), out.toString());
        session.run("stop");
    }

    @Test
    void statisticsShowEachMembersRealTotalLevel(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("as StatLord", "/clan create Counters CNT", "as StatMate", "as StatLord", "/clan invite StatMate",
            "as StatMate", "/clan accept", "give vulireskillmod:xp_lamp_2500", "/xplamp mining", "as StatLord");
        // 21 and 35 (Mining 15) total levels average to 28.
        List<String> out = session.run("/clan", "click \ud83d\udcca", "scroll -10", "screen", "close");
        // The statistics line starting "  | 28 @" is the average of the two members' total levels.
        assertTrue(out.stream().anyMatch(l -> l.startsWith("  | 28 @")), out.toString());
        session.run("stop");
    }

    @Test
    void leaveClanButtonLeavesAsRecruitAndIsRefusedToAnOwner(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        // The Settings tab (169, 23) shows Leave Clan to a member who is not the owner.
        List<String> out = session.run("as LeaveLord", "/clan create Leavers LVR", "as LeaveMate", "as LeaveLord",
            "/clan invite LeaveMate", "as LeaveMate", "/clan accept", "hold vulireskillmod:clan_management",
            "use", "click 169 23", "click Leave Clan", "/clan debug", "as LeaveLord", "/clan invite LeaveMate",
            "as LeaveMate", "/clan accept", "use", "click 169 23", "op LeaveMate", "/clan rejoin Leavers", "click Leave Clan");
        assertTrue(out.contains("LeaveMate <- You have left Leavers.") && out.contains("LeaveMate <- In Clan: false"),
            out.toString());
        assertTrue(out.contains("LeaveMate <- Owners cannot leave their clan! Transfer ownership or disband the clan."),
            out.toString());
        session.run("stop");
    }

    @Test
    void expiredInvitationDoesNotBlockANewOne(@TempDir Path runDir) throws Exception {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("as ClanInviter", "/clan create Heralds HRD", "as ClanGuest", "as ClanInviter",
            "/clan invite ClanGuest");
        // Reflection reaches the static map of pending invitations, which is keyed by the
        // invitee's m_20148_.
        Field map = ClanInvitationManager.class.getDeclaredField("pendingInvitations");
        map.setAccessible(true);
        Object invitation = ((Map<?, ?>) map.get(null)).get(session.host.player("ClanGuest").m_20148_());
        Field timestamp = invitation.getClass().getDeclaredField("timestamp");
        timestamp.setAccessible(true);
        // Moves the invitation's timestamp 400000 ms (400 s) into the past, so the repeated invite
        // below meets an old invitation instead of a fresh one.
        timestamp.setLong(invitation, System.currentTimeMillis() - 400000L);
        List<String> out = session.run("/clan invite ClanGuest");
        assertTrue(out.contains("ClanInviter <- Invitation sent to ClanGuest!"), out.toString());
        session.run("stop");
    }

    @Test
    void chatIsTaggedStoredAndOfficerChatRefused(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        // Plain chat is sent with the clan tag, and "/cc" goes to clan chat. "/oc" and "/lc" are
        // both refused, which gives the count of 2 below.
        List<String> out = session.run("as ClanTalker", "/clan create Talkers TLK", "chat hello",
            "/cc for the clan", "/oc officers", "/lc leaders");
        assertTrue(out.contains("ClanTalker <- [TLK] [21] ClanTalker: hello"), out.toString());
        assertEquals(2, out.stream().filter(l -> l.startsWith("ClanTalker <- Only general clan chat")).count());
        AtomicReference<String> stored = new AtomicReference<>();
        UUID id = clanId(session, "ClanTalker");
        // The history is read on the server into an AtomicReference. Its first entry is the "/cc"
        // message, so the plain "hello" is not stored there.
        session.host.onServer(() -> stored.set(ClanChatStorage.get().getChatHistory(id).get(0).message));
        assertEquals("for the clan", stored.get());
        session.run("stop");
    }

    @Test
    void clanHallBankChatAndRanksSurviveARestart(@TempDir Path runDir) {
        ConsoleSession first = new ConsoleSession(runDir);
        first.run("as ClanBanker", "/clan create Vaults VLT", "as ClanSaver", "as ClanBanker",
            "/clan invite ClanSaver", "as ClanSaver", "/clan accept", "as ClanBanker",
            "/clan promote ClanSaver", "/clan motd Guard the vault", "/clan hall set", "/cc remember me",
            "give apple 5", "/clan bank");
        // The apples are drawn at their inventory slot; a click there moves them into the bank.
        String apples = first.run("screen").stream().filter(l -> l.startsWith("  | 5 Apple @")).findFirst().orElseThrow();
        first.run("click " + apples.substring(apples.indexOf('@') + 1).replace(',', ' '), "close");
        UUID id = clanId(first, "ClanBanker");
        // The creation time is kept so the restart can be shown not to reset it.
        long created = SimpleClanRegistry.getInstance().getClanInfo(id).getCreationTime();
        ConsoleSession session = first.restart();
        List<String> out = session.run("as ClanSaver", "as ClanBanker", "/clan hall info", "/clan bank", "screen");
        assertTrue(out.contains("ClanSaver <- Guard the vault"), out.toString());
        assertTrue(out.contains("ClanSaver <- Welcome back to clan Vaults as Corporal!"), out.toString());
        assertTrue(out.contains("ClanBanker <- Location: 0.0, 0.0, 0.0 in minecraft:overworld"), out.toString());
        assertEquals(created, SimpleClanRegistry.getInstance().getClanInfo(id).getCreationTime());
        // The stack sits in the first bank slot, drawn at 133,28.
        assertTrue(out.contains("  | 5 Apple @133,28"), "first bank slot: " + out);
        AtomicReference<Integer> stored = new AtomicReference<>();
        session.host.onServer(() -> stored.set(ClanChatStorage.get().getChatHistory(id).size()));
        // Exactly one stored message, the "/cc" one, survived the restart.
        assertEquals(1, stored.get());
        session.run("close", "stop");
    }

    @Test
    void bankItemsBeyondAReducedSizeComeBackWhenItGrows(@TempDir Path runDir) throws IOException {
        ConsoleSession session = new ConsoleSession(runDir);
        List<String> items = List.of("apple", "stone", "dirt", "bone", "stick", "coal", "flint", "egg", "sugar", "diamond");
        session.run("as ClanKeeper", "/clan create Depot DPT");
        for (String item : items) session.run("give " + item + " 2");
        List<String> screen = session.run("/clan bank", "screen");
        // Each click moves an inventory stack into the next free bank slot: the diamonds go to slot 9.
        for (String item : items) {
            // Matched without regard to case, since the screen shows display names such as
            // "Diamond" while the list holds lowercase ids.
            String line = screen.stream().filter(l -> l.matches("(?i)  \\| 2 " + item + " @.*")).findFirst().orElseThrow();
            session.run("click " + line.substring(line.indexOf('@') + 1).replace(',', ' '));
        }
        // The tenth stack, slot 9, is drawn at the same x as slot 0 and 18 lower (28 + 18 = 46),
        // at the start of the second row.
        assertTrue(session.run("screen", "close").contains("  | 2 Diamond @133,46"));
        Path clan = runDir.resolve("world/datapacks/vulireskillmod_config/data/vulireskillmod/skill_settings/clan.json");
        // Cuts the bank to 9 slots, so the diamonds in slot 9 fall outside it; the restart reloads
        // the changed config.
        Files.writeString(clan, Files.readString(clan).replace("\"bank_slots\": 54", "\"bank_slots\": 9"));
        session = session.restart();
        // A change in the smaller bank saves it without losing the diamonds beyond its size.
        session.run("as ClanKeeper", "/clan bank", "click 133 73", "close");
        // Restores 54 slots; after the restart the diamonds must be back in slot 9 at 133,46.
        Files.writeString(clan, Files.readString(clan).replace("\"bank_slots\": 9", "\"bank_slots\": 54"));
        session = session.restart();
        assertTrue(session.run("as ClanKeeper", "/clan bank", "screen").contains("  | 2 Diamond @133,46"));
        session.run("close", "stop");
    }
}
