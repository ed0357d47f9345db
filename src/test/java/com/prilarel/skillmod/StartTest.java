/*
 * Boots the mod through a ConsoleSession on a temporary directory, types a login and two skill
 * commands, and checks what the mod prints back.
 */
package com.prilarel.skillmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod through the stand-in host as the console does and types commands. */
class StartTest {

    @Test
    void skillsListsEverySkillAtLevelOneAndRejectsUnknownSkill(@TempDir Path runDir) {
        ConsoleSession session = new ConsoleSession(runDir);
        List<String> out = session.run("login Alex", "/skills", "/skill nonsense");
        // Counts three-space-indented lines of one word in letters at Level 1 with 0 XP; the list
        // must have exactly 21 of them.
        assertEquals(21, out.stream().filter(l -> l.matches("Alex <- {3}[A-Za-z]+: Level 1 \\(0 XP\\).*")).count());
        // The rejected name is echoed in upper case.
        assertTrue(out.contains("Alex <- Invalid skill name: NONSENSE"), out.toString());
        session.run("stop");
    }
}
