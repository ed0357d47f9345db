package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/** Stand-in for SimpleContainer: a plain array of stacks. Part of the host stand-in, not a game. */
public class SimpleContainer implements Container {
    private final ItemStack[] items;

    public SimpleContainer(int size) {
        items = new ItemStack[size];
        java.util.Arrays.fill(items, ItemStack.f_41583_);
    }

    @Override
    public int m_6643_() { return items.length; }

    @Override
    public ItemStack m_8020_(int slot) {
        return slot >= 0 && slot < items.length ? items[slot] : ItemStack.f_41583_;
    }

    @Override
    public ItemStack m_7407_(int slot, int amount) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = s.m_41620_(amount);
        if (s.m_41619_()) items[slot] = ItemStack.f_41583_;
        m_6596_();
        return taken;
    }

    @Override
    public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_()) return ItemStack.f_41583_;
        items[slot] = ItemStack.f_41583_;
        return s;
    }

    @Override
    public void m_6836_(int slot, ItemStack stack) {
        // This stub ignores out-of-range slots and stores null as empty, where Minecraft's
        // SimpleContainer throws for both.
        if (slot < 0 || slot >= items.length) return;
        items[slot] = stack == null ? ItemStack.f_41583_ : stack;
        m_6596_();
    }

    /** setChanged: nothing to notify in a plain container. */
    @Override
    public void m_6596_() {}
}
