/*
 * Shows that XP values come from the world's copy of the bundled data pack. A stone break first
 * pays 5 Mining XP. The test then rewrites stone's entry in the copied mining.json to 9, and after
 * /reload the next break pays 9. skillFile builds the path of a skill's JSON inside that copy.
 */
package com.prilarel.skillmod;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The bundled data pack, its copy in the world and /reload. */
class DataPackTest {

    private static Path skillFile(Path runDir, String skill) {
        return runDir.resolve("world/datapacks/vulireskillmod_config/data/vulireskillmod/skills/" + skill + ".json");
    }

    @Test
    void editedWorldCopyChangesXpAfterReload(@TempDir Path runDir) throws Exception {
        ConsoleSession session = new ConsoleSession(runDir);
        List<String> out = session.run("login PackMiner", "op PackMiner", "hold wooden_pickaxe", "break stone", "tick 4");
        assertTrue(out.contains("PackMiner (client) <- +5 Mining XP"), out.toString());

        Path mining = skillFile(runDir, "mining");
        // The replace needs the exact JSON text. If it does not match, the file stays as it was
        // and the second assertion fails.
        Files.writeString(mining, Files.readString(mining).replace("\"minecraft:stone\": {\"xp\": 5}", "\"minecraft:stone\": {\"xp\": 9}"));
        out = session.run("/reload", "break stone", "tick 4");
        assertTrue(out.contains("PackMiner (client) <- +9 Mining XP"), out.toString());
        session.run("stop");
    }
}
