package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

/** Stand-in for MenuType: makes its menu on the client from the data the server wrote. Part of the host stand-in, not a game. */
public class MenuType<T extends AbstractContainerMenu> {
    private final IContainerFactory<T> factory;

    public MenuType(IContainerFactory<T> factory) {
        this.factory = factory;
    }

    /** create (Forge's IForgeMenuType.create(windowId, inv, extraData)) */
    public T create(int windowId, Inventory inv, FriendlyByteBuf data) {
        return factory.create(windowId, inv, data);
    }
}
