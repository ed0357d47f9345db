package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;

/**
 * Stand-in for ServerPlayer: only the members the mod calls. Part of the host stand-in, not a game.
 * The server's player: messages to it are printed by host.Chat as {@code <name> <- text}.
 */
public class ServerPlayer extends Player {
    private final MinecraftServer server;

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, profile);
        this.server = server;
    }

    @Override
    public MinecraftServer m_20194_() { return server; }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) level(); }

    private String name() { return m_36316_().getName(); }

    /** sendSystemMessage: goes to the player's client, whose chat shows it (ClientChatReceivedEvent first). */
    @Override
    public void m_213846_(Component message) { Minecraft.m_91087_().f_91065_.m_93076_().receive(name(), message); }

    public void sendSystemMessage(Component message) { m_213846_(message); }

    @Override
    public void m_5661_(Component message, boolean actionBar) { m_213846_(message); }

    public void displayClientMessage(Component message, boolean actionBar) { m_5661_(message, actionBar); }

    /** playNotifySound: a sound only this player hears; there is no sound here. */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {}

    /** teleportTo: into {@code level} at the position, facing yaw / pitch. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        m_8127_();
        setLevel(level);
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    /**
     * closeContainer: closes the server menu and, as Minecraft's close packet does, the client's
     * menu and screen when this is the client's player.
     */
    @Override
    public void m_6915_() {
        super.m_6915_();
        LocalPlayer client = Minecraft.m_91087_().f_91074_;
        if (client != null && client.m_20148_().equals(m_20148_())) client.clientSideCloseContainer();
    }

    /** createCommandSourceStack: commands as this player, with its operator level. */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(server, this, name(), server.m_6846_().getOpLevel(name()));
    }
}
