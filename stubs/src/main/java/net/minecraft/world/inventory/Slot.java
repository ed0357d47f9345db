package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Slot: one slot of a container shown in a menu at (x, y). Part of the host stand-in, not a game. */
public class Slot {
    /** container */
    public final Container f_40218_;
    /** x, y */
    public final int f_40220_, f_40221_;
    /** index in the menu (set by addSlot) */
    public int f_40219_;
    private final int slot;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** getItem */
    public ItemStack m_7993_() {
        return f_40218_.m_8020_(slot);
    }

    /** hasItem */
    public boolean m_6657_() {
        return !m_7993_().m_41619_();
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() {
        f_40218_.m_6596_();
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** mayPickup */
    public boolean m_8010_(Player player) {
        return true;
    }
}
