package net.minecraftforge.common.extensions;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.network.IContainerFactory;

/** Stand-in for Forge's IForgeMenuType: menu types whose client menu is built from extra data. Part of the host stand-in, not a game. */
public interface IForgeMenuType<T extends AbstractContainerMenu> {
    static <T extends AbstractContainerMenu> MenuType<T> create(IContainerFactory<T> factory) {
        return new MenuType<>(factory);
    }
}
