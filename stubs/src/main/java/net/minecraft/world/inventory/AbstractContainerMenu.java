package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

/** Stand-in for AbstractContainerMenu: a menu's type, id and slots. Part of the host stand-in, not a game. */
public abstract class AbstractContainerMenu {
    /** slots */
    public final List<Slot> f_38839_ = new ArrayList<>();
    /** containerId */
    public final int f_38840_;
    private final MenuType<?> menuType;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** getCarried: the stack on the mouse cursor (the console never puts one there). */
    public ItemStack m_142621_() {
        return ItemStack.f_41583_;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /**
     * moveItemStackTo: moves as much of stack as fits into slots [start, end), first onto equal
     * stacks, then into the first empty slot that takes it. Whether anything moved.
     */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int max = stack.m_41741_();
        if (max > 1) {
            for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
                Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
                ItemStack there = slot.m_7993_();
                if (there.m_41619_() || !ItemStack.m_150942_(stack, there)) continue;
                int n = Math.min(max - there.m_41613_(), stack.m_41613_());
                if (n <= 0) continue;
                there.m_41769_(n);
                stack.m_41774_(n);
                slot.m_6654_();
                moved = true;
            }
        }
        for (int k = 0; k < end - start && !stack.m_41619_(); k++) {
            Slot slot = f_38839_.get(reverse ? end - 1 - k : start + k);
            if (slot.m_6657_() || !slot.m_5857_(stack)) continue;
            slot.m_5852_(stack.m_41620_(Math.min(max, stack.m_41613_())));
            slot.m_6654_();
            moved = true;
            break;
        }
        return moved;
    }

    /** quickMoveStack (shift-click) */
    public abstract ItemStack m_7648_(Player player, int index);

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** removed: the menu was closed. */
    public void m_6877_(Player player) {}

    /** stillValid(access, player, block): the block is still there and the player within 8 blocks. */
    protected static boolean m_38889_(ContainerLevelAccess access, Player player, Block block) {
        return access.evaluate((level, pos) -> {
            if (level.m_8055_(pos).m_60734_() != block) return false;
            double dx = player.m_20185_() - (pos.m_123341_() + 0.5);
            double dy = player.m_20186_() - (pos.m_123342_() + 0.5);
            double dz = player.m_20189_() - (pos.m_123343_() + 0.5);
            return dx * dx + dy * dy + dz * dz <= 64.0;
        }).orElse(true);
    }
}
