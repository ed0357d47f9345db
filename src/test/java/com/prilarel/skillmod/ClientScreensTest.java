/*
 * Drives the mod's client side through ConsoleSession. Each test starts a server in a JUnit
 * temporary folder and logs in a player. It then types key presses, clicks, screen and HUD dumps
 * and tooltip requests, and searches the lines that run returns. Substring checks through has
 * tolerate coordinates and styling around a label; List.contains and indexOf are used where the
 * whole line must match. Every test ends by running "stop".
 */
package com.prilarel.skillmod;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.packets.RequestLeaderboardPacket;
import com.prilarel.skillmod.skills.Skill;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.NetworkDirection;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The client side through the console: screens, key mappings, HUD, tooltips and the config screen. */
class ClientScreensTest {

    /**
     * True when any printed line contains part as a substring. On an empty list it is false, so an
     * assertion built on it fails when nothing was printed.
     */
    private static boolean has(List<String> out, String part) {
        return out.stream().anyMatch(l -> l.contains(part));
    }

    @Test
    void skillBookAndLampSpendTheLampThatWasOpened(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login UiLamp");
        // K, a click and a pointed screen dump must together show the SkillBookScreen header, a
        // Mining row and the "Mining (Level 1)" text.
        List<String> out = session.run("key k", "click 176 34", "screen 130 70");
        assertTrue(has(out, "[SkillBookScreen]") && has(out, "| Mining @"), out.toString());
        assertTrue(has(out, "Mining (Level 1)"), "hover tooltip: " + out);

        // The 10000 lamp sits first in the inventory; the 500 lamp is the one used.
        out = session.run("key escape", "give vulireskillmod:xp_lamp_10000", "give vulireskillmod:xp_lamp_500",
                "hold vulireskillmod:xp_lamp_500", "use", "screen", "click 130 90", "/xplamp", "key k", "screen");
        // The XPLampScreen title names 500, which shows that the held lamp opened the screen
        // rather than the 10000 lamp that sits earlier in the inventory.
        assertTrue(has(out, "[XPLampScreen] XP Lamp - 500 Experience"), out.toString());
        assertTrue(out.contains("UiLamp <- You used the XP lamp and gained 500 XP in Attack!"), out.toString());
        // 500 lamp XP in Attack is shown in the reopened codex as level 5 with 500 XP, so the
        // client copy of the skill data was updated.
        assertTrue(has(out, "| Lv. 5 @133,58") && has(out, "| 500 @"), "synced level in the codex: " + out);
        // The later /xplamp still finds the 10000 lamp, which proves only the 500 lamp was
        // consumed.
        assertTrue(out.contains("UiLamp <- You have an XP lamp worth 10000 XP."), "the other lamp is kept: " + out);
        session.run("stop");
    }

    @Test
    void slayerBookAcceptsRefusesTwiceAndCancelGoesToServer(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login UiSlayer");
        List<String> out = session.run("key j", "screen");
        // Takes the first button line of the slayer book dump and strips it to its quoted label
        // with the regex group. The test therefore works whichever quest is listed first.
        String first = out.stream().filter(l -> l.startsWith("  * Button \"")).findFirst().orElseThrow()
                .replaceAll("^  \\* Button \"(.*)\".*$", "$1");
        // The same quest is clicked twice and then Cancel Quest is clicked. The cancel reaches the
        // server, which answers with its 10 experience level requirement.
        out = session.run("click " + first, "screen", "click " + first, "click Cancel Quest");
        assertTrue(has(out, "UiSlayer <- Quest Accepted:") && has(out, "| ACTIVE - 0/"), out.toString());
        assertTrue(has(out, "UiSlayer (client) <- Active Quest Progress: 0/"), "the screen's own check: " + out);
        assertTrue(has(out, "UiSlayer <- You need 10 experience levels to cancel"), out.toString());
        session.run("stop");
    }

    @Test
    void tooltipsShowTheLangNameTheItemsOwnLinesAndTheRarityOfGatedGear(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login UiTip");
        List<String> out = session.run("tooltip vulireskillmod:xp_lamp_500", "tooltip vulireskillmod:skill_book");
        // The title line is matched exactly, including its Style suffix. The entry two lines below
        // it is the lamp's own description line.
        int lamp = out.indexOf("  | XP Lamp (500 XP)  Style{color=none, formats=[]}");
        assertTrue(lamp >= 0 && out.get(lamp + 2).equals("  | and gain 500 XP."), out.toString());
        int book = out.indexOf("  | Skill Codex  Style{color=none, formats=[]}");
        assertTrue(book >= 0 && out.get(book + 2).equals("  | Right-click to view your skill progress"), out.toString());

        // The bundled pack alone gives gated diamond gear its rarity colour and line.
        out = session.run("tooltip diamond_sword");
        // A diamond sword gets both the #5555FF title colour and the Rare Item line from the
        // bundled pack alone.
        assertTrue(has(out, "| Diamond Sword  Style{color=#5555FF") && has(out, "| 💎 Rare Item"), out.toString());
        // The gate line pairs the required Attack 40 with the player's current level of 1.
        assertTrue(has(out, "| ✗ Attack 40 (You: 1)"), "the gate stays: " + out);
        session.run("stop");
    }

    @Test
    void clanScreensFromCommandKeyAndInventoryButtonReachBothPlayers(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login UiOwner");
        // The dump between the two Create Clan clicks must still show an empty Clan Name box. The
        // typed name and tag are then submitted by the second click.
        List<String> out = session.run("/clan", "click Create Clan", "screen", "click Clan Name", "type Uilanders",
                "click Clan Tag", "type UIL", "click Create Clan");
        assertTrue(has(out, "* EditBox \"Clan Name / Clan Name\" = \"\""), "empty form stays: " + out);
        assertTrue(has(out, "UiOwner <- Clan 'Uilanders' created successfully!"), out.toString());

        // Makes a second member through invite and accept, then returns the console to the owner
        // so the following keys act on the owner's client.
        session.run("login UiMember", "as UiOwner", "/clan invite UiMember", "as UiMember", "/clan accept", "as UiOwner");
        // Reaches the clan screen from the inventory, sends a chat line, opens the statistics
        // screen, closes it and then presses G.
        out = session.run("key e", "click Clan", "screen", "click Chat", "type hi all", "key enter", "click 📊",
                "screen", "close", "key g", "screen");
        assertTrue(has(out, "| Uilanders [UIL] @") && has(out, "| UiMember @"), out.toString());
        // 2/2 counts the owner plus the member who accepted.
        assertTrue(has(out, "[ClanStatisticsScreen]") && has(out, "2/2"), out.toString());
        assertTrue(has(out, "| UiOwner: @") || has(out, "| hi all @"), "chat history on G: " + out);
        // The other player's client handles the message once the console shows that player.
        assertTrue(session.run("as UiMember").contains("UiMember (client) <- [UIL] [Owner] UiOwner: hi all"));
        session.run("stop");
    }

    @Test
    void leaderboardTabsRequestEntries(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        // A level-up writes the leaderboard entry: 500 lamp XP takes Attack to level 5.
        session.run("login UiBoard", "hold vulireskillmod:xp_lamp_500", "use", "click 130 90");
        // Nothing in the mod opens the board first; the client sends what its tabs send.
        NetworkDirection.clientWork(() -> ModNetworking.sendToServer(new RequestLeaderboardPacket(Skill.ATTACK)));
        // The first dump is the Attack board requested just above, and it must name UiBoard. After
        // the Mining tab the same player is unranked, because only Attack gained levels.
        List<String> out = session.run("screen", "click Mining", "screen");
        int mining = out.indexOf("  [LeaderboardScreen] Mining Leaderboard");
        // Math.max turns an indexOf of -1 into subList(0, 0), which is empty. A missing Mining
        // header then fails the check instead of throwing.
        assertTrue(has(out.subList(0, Math.max(0, mining)), "UiBoard"), out.toString());
        assertTrue(mining > 0 && has(out.subList(mining, out.size()), "Not ranked in this skill"), out.toString());
        session.run("stop");
    }

    @Test
    void hudDropsOldDamageNumbersAndTheBoatThatWasTaken(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        session.run("login UiFade", "hold wooden_sword");
        // A wooden sword hit on a zombie shows 4.0 in the HUD, and that number is gone 60 ticks
        // later.
        assertTrue(session.run("attack zombie", "hud").contains("  | 4.0"));
        assertFalse(session.run("tick 60", "hud").contains("  | 4.0"));
        // Dismounts by sneaking, picks up the boat with an empty hand and relogs. The HUD must
        // then show no Boat nameplate.
        session.run("ride boat", "move 100", "sneak on", "hold nothing", "interact boat", "sneak off", "logout UiFade", "login UiFade");
        assertFalse(has(session.run("hud"), "nameplate: Boat"));
        session.run("ride boat", "sneak on", "sneak off", "logout UiFade", "login UiFade");
        // A boat ridden afresh after relogging shows a Level 1 nameplate.
        assertTrue(session.run("hud").contains("  | nameplate: Boat Level 1"));
        session.run("stop");
    }

    @Test
    void hudFollowsTheConfigScreenAndTheBonusFilter(@TempDir Path runDir) throws Exception {
        ConsoleSession session = new ConsoleSession(runDir);
        // The mod is loaded once per JVM: its client config lives in the first run's config folder.
        Path config = FMLPaths.CONFIGDIR.get().resolve("vulireskillmod-client.toml");
        session.run("login UiHud");
        // Baseline with the default client settings: a zombie health bar, a horse nameplate and
        // the Attack gate on the diamond sword tooltip.
        List<String> out = session.run("attack zombie", "hud", "ride horse", "hud", "tooltip diamond_sword");
        assertTrue(has(out, "| Zombie: ") && has(out, "| Level 1 0/"), out.toString());
        assertTrue(has(out, "| nameplate: Horse Level 1"), out.toString());
        assertTrue(has(out, "| ✗ Attack 40 (You: 1)"), out.toString());

        // Switches off health bars and bonus messages through the config screen, then attacks and
        // sends a chat line containing "Bonus drop!".
        out = session.run("modlist config", "click Health Bar Settings", "click Show Health Bars", "click Save & Back",
                "click Display Settings", "click Bonus Messages", "click Save & Back", "click Done",
                "attack zombie", "hud", "chat Bonus drop! for all");
        // The file is read before the same clicks switch both settings back, so the shared per-JVM
        // config is left as later tests expect.
        String saved = Files.readString(config);
        session.run("modlist config", "click Health Bar Settings", "click Show Health Bars", "click Save & Back",
                "click Display Settings", "click Bonus Messages", "click Save & Back", "click Done");
        assertTrue(saved.contains("show_health_bars = false") && saved.contains("show_skill_bonus_messages = false"), saved);
        assertFalse(has(out, "| Zombie: "), out.toString());
        // With bonus messages hidden, the client drops the chat line even though the player typed
        // it.
        assertFalse(has(out, "Bonus drop! for all"), out.toString());
        session.run("stop");
    }
}
