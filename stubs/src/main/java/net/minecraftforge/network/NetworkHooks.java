package net.minecraftforge.network;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Stand-in for NetworkHooks: only the members the mod calls. Part of the host stand-in, not a game. */
public class NetworkHooks {
    private static int containerCounter;

    public static void openScreen(ServerPlayer player, MenuProvider provider) {
        openScreen(player, provider, buf -> {});
    }

    /**
     * Makes the menu on the server and, when the in-process client shows this player, makes the
     * client menu from the same id and extra data and lets MenuScreens open its screen.
     */
    public static void openScreen(ServerPlayer player, MenuProvider provider, Consumer<FriendlyByteBuf> extraDataWriter) {
        containerCounter = containerCounter % 100 + 1;
        int windowId = containerCounter;
        AbstractContainerMenu menu = provider.m_7208_(windowId, player.m_150109_(), player);
        if (menu == null) {
            return;
        }
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        Component title = provider.m_5446_();
        player.f_36096_ = menu;
        if (!clientShows(player)) {
            return;
        }
        MenuType<?> type = menu.m_6772_();
        NetworkDirection.PLAY_TO_CLIENT.runOnReceptionSide(() -> {
            LocalPlayer local = Minecraft.m_91087_().f_91074_;
            AbstractContainerMenu clientMenu = type.create(windowId, local.m_150109_(), extraData);
            local.f_36096_ = clientMenu;
            MenuScreens.openScreen(type, clientMenu, title);
        });
    }

    /** Stand-in: whether the in-process client's player is this server player. */
    public static boolean clientShows(ServerPlayer player) {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        return local != null && player != null && local.m_20148_().equals(player.m_20148_());
    }

    /** Stand-in: the server player the in-process client plays, or null when none. */
    public static ServerPlayer clientPlayer() {
        LocalPlayer local = Minecraft.m_91087_().f_91074_;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return local == null || server == null ? null : server.m_6846_().m_11259_(local.m_20148_());
    }
}
