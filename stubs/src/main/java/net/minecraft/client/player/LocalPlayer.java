package net.minecraft.client.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Stand-in for LocalPlayer: only the members the mod calls. Part of the host stand-in, not a game.
 * The client's own player; messages shown to it print as {@code <name> (client) <- text}.
 */
public class LocalPlayer extends Player {
    /** connection: commands typed on the client go through it to the server. */
    public final ClientPacketListener f_108617_;

    public LocalPlayer(ClientLevel level, GameProfile profile, ClientPacketListener connection) {
        super(level, profile);
        this.f_108617_ = connection;
    }

    private String name() { return m_36316_().getName() + " (client)"; }

    @Override
    public void m_213846_(Component message) { host.Chat.send(name(), message.getString()); }

    @Override
    public void m_5661_(Component message, boolean actionBar) { host.Chat.send(name(), message.getString()); }

    /**
     * closeContainer: closes the client menu and screen, and the server player's menu as the close
     * packet would (the server runs in the same process).
     */
    @Override
    public void m_6915_() {
        clientSideCloseContainer();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer serverPlayer = server == null ? null : server.m_6846_().m_11259_(m_20148_());
        if (serverPlayer != null && serverPlayer.f_36096_ != null) serverPlayer.m_6915_();
    }

    /** The client half of closing: the menu is told it closes and the screen goes away. */
    public void clientSideCloseContainer() {
        super.m_6915_();
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft.f_91074_ == this && minecraft.f_91080_ != null) minecraft.m_91152_(null);
    }
}
