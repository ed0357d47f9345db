package com.prilarel.skillmod;

import host.Chat;
import host.Console;
import host.Host;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

/** Test helper: a server started in a run folder through the console, with what players were told. */
final class ConsoleSession {
    final Path runDir;
    final Host host;
    final Console console;
    final List<String> out = new ArrayList<>();

    ConsoleSession(Path runDir) {
        this.runDir = runDir;
        Chat.sink = out::add;
        this.host = Host.start(runDir);
        this.console = new Console(host);
    }

    /** Runs console lines in order; returns what was printed to players while they ran. */
    List<String> run(String... lines) {
        int from = out.size();
        for (String line : lines) {
            console.run(line);
        }
        // The mod writes backups on the common pool; let them end before the run folder goes.
        ForkJoinPool.commonPool().awaitQuiescence(5, TimeUnit.SECONDS);
        return new ArrayList<>(out.subList(from, out.size()));
    }

    /** Stops the server and starts a new one on the same run folder. */
    ConsoleSession restart() {
        console.run("stop");
        return new ConsoleSession(runDir);
    }
}
