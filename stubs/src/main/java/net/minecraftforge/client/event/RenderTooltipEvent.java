package net.minecraftforge.client.event;

import net.minecraft.world.item.ItemStack;

/** Stand-in for RenderTooltipEvent: an item tooltip being drawn. Part of the host stand-in, not a game. */
public class RenderTooltipEvent extends net.minecraftforge.eventbus.api.Event {
    private final ItemStack itemStack;

    protected RenderTooltipEvent(ItemStack itemStack) {
        this.itemStack = itemStack;
    }

    public ItemStack getItemStack() {
        return itemStack;
    }

    /** Before the tooltip is drawn. */
    public static class Pre extends RenderTooltipEvent {
        public Pre(ItemStack itemStack) {
            super(itemStack);
        }
    }
}
