package com.prilarel.skillmod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.Chat;
import host.Console;
import host.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Boots the mod through the stand-in host as the console does and types commands. */
class StartTest {

    @Test
    void skillsListsEverySkillAtLevelOneAndRejectsUnknownSkill(@TempDir Path runDir) {
        List<String> out = new ArrayList<>();
        Chat.sink = out::add;
        Host host = Host.start(runDir);
        Console console = new Console(host);
        console.run("login Alex");
        console.run("/skills");
        assertEquals(21, out.stream().filter(l -> l.matches("Alex <- {3}[A-Za-z]+: Level 1 \\(0 XP\\).*")).count());
        console.run("/skill nonsense");
        assertTrue(out.contains("Alex <- Invalid skill name: NONSENSE"), out.toString());
        console.run("stop");
    }
}
