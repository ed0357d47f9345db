package net.minecraft.world.item;

import net.minecraft.world.entity.EquipmentSlot;

/** Stand-in for ArmorItem: an armour piece worn in one slot. Part of the host stand-in, not a game. */
public class ArmorItem extends Item {
    private final EquipmentSlot slot;

    public ArmorItem(EquipmentSlot slot, Properties properties) {
        super(properties);
        this.slot = slot;
    }

    /** The slot the piece is worn in (HEAD, CHEST, LEGS, FEET). */
    public EquipmentSlot getEquipmentSlot() {
        return slot;
    }
}
