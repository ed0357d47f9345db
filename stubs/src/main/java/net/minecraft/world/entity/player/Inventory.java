package net.minecraft.world.entity.player;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for Inventory: only the members the mod calls. Part of the host stand-in, not a game.
 * A player's 41 slots as Minecraft numbers them: 0-35 main (0-8 the hotbar), 36-39 armour
 * (feet, legs, chest, head), 40 the offhand.
 */
public class Inventory implements Container {
    public static final int MAIN_SIZE = 36;
    public static final int OFFHAND_SLOT = 40;

    /** player */
    public final Player f_35978_;
    private final ItemStack[] slots = new ItemStack[41];
    /** selected: the hotbar slot in the main hand. */
    public int f_35977_;
    private int timesChanged;

    public Inventory(Player player) {
        this.f_35978_ = player;
        java.util.Arrays.fill(slots, ItemStack.f_41583_);
    }

    @Override public int m_6643_() { return slots.length; }

    @Override public ItemStack m_8020_(int slot) { return slot >= 0 && slot < slots.length ? slots[slot] : ItemStack.f_41583_; }

    @Override public void m_6836_(int slot, ItemStack stack) {
        if (slot >= 0 && slot < slots.length) slots[slot] = stack;
    }

    @Override public ItemStack m_7407_(int slot, int amount) {
        ItemStack here = m_8020_(slot);
        if (here.m_41619_() || amount <= 0) return ItemStack.f_41583_;
        ItemStack taken = here.m_41620_(amount);
        if (here.m_41619_()) slots[slot] = ItemStack.f_41583_;
        m_6596_();
        return taken;
    }

    @Override public ItemStack m_8016_(int slot) {
        ItemStack here = m_8020_(slot);
        if (slot >= 0 && slot < slots.length) slots[slot] = ItemStack.f_41583_;
        return here;
    }

    /** setChanged: counts changes (what Minecraft's inventory sync looks at). */
    @Override public void m_6596_() { timesChanged++; }

    /**
     * add: merges the stack into main slots holding the same item and tags, then into empty
     * ones, taking from {@code stack} what fits. True when all of it found room.
     */
    public boolean m_36054_(ItemStack stack) {
        if (stack.m_41619_()) return false;
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            ItemStack here = slots[i];
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack)) {
                int room = Math.min(here.m_41741_(), 64) - here.m_41613_();
                int moved = Math.min(room, stack.m_41613_());
                if (moved > 0) {
                    here.m_41769_(moved);
                    stack.m_41774_(moved);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.m_41619_(); i++) {
            if (slots[i].m_41619_()) {
                int moved = Math.min(stack.m_41741_(), stack.m_41613_());
                slots[i] = stack.m_41620_(moved);
            }
        }
        m_6596_();
        return stack.m_41619_();
    }

    public boolean add(ItemStack stack) { return m_36054_(stack); }

    /** contains: some slot holds the same item with the same tags. */
    public boolean m_36063_(ItemStack stack) {
        for (ItemStack here : slots) {
            if (!here.m_41619_() && ItemStack.m_150942_(here, stack)) return true;
        }
        return false;
    }
}
