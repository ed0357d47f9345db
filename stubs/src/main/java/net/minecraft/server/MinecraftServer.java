package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for MinecraftServer: the world folder, the levels (the overworld is made at
 * construction), the players online, the commands and the tick count. Not a game: the host
 * drives it (adds players, calls {@link #tick()}, runs commands).
 */
public class MinecraftServer {
    private final Path worldDirectory;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private int tickCount;

    public MinecraftServer(Path worldDirectory) {
        this.worldDirectory = worldDirectory;
        levels.put(Level.f_46428_, new ServerLevel(this, Level.f_46428_));
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getLevel(dimension): null when the server has no such level. */
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        for (Map.Entry<ResourceKey<Level>, ServerLevel> entry : levels.entrySet()) {
            if (entry.getKey().m_135782_().equals(dimension.m_135782_())) {
                return entry.getValue();
            }
        }
        return null;
    }

    /** getWorldPath(resource): the path of the resource inside the world folder. */
    public Path m_129843_(LevelResource resource) {
        return worldDirectory.resolve(resource.m_78187_()).normalize();
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** Runs a task on the server thread: the stand-in has one thread, so it runs now. */
    public void execute(Runnable task) {
        task.run();
    }

    /** Host: one server tick has passed (call between the tick events' START and END). */
    public void tick() {
        tickCount++;
    }
}
