package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** Stand-in for MenuScreens: the screen factory registered for each menu type. Part of the host stand-in, not a game. */
public class MenuScreens {
    /** Builds a screen for a menu. */
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory playerInventory, Component title);
    }

    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /** register; registering a menu type twice is an error, as in the game. */
    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null) {
            throw new IllegalStateException("Duplicate attempt to register a screen factory for " + type);
        }
    }

    /**
     * Stand-in for the client receiving "open screen": builds the screen registered for the
     * menu's type (with the client player's inventory) and shows it. Returns false, opening
     * nothing, if no factory is registered for that type.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static boolean openScreen(MenuType<?> type, AbstractContainerMenu menu, Component title) {
        ScreenConstructor factory = SCREENS.get(type);
        if (factory == null) return false;
        Minecraft minecraft = Minecraft.m_91087_();
        Screen screen = factory.m_96214_(menu, minecraft.f_91074_.m_150109_(), title);
        minecraft.m_91152_(screen);
        return true;
    }
}
