package net.minecraftforge.event.entity.player;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Forge's ItemFishedEvent: the catch of a fishing rod, editable (cancel catches nothing). Part of the host stand-in, not a game. */
@net.minecraftforge.eventbus.api.Cancelable
public class ItemFishedEvent extends PlayerEvent {
    private final List<ItemStack> drops;
    private int rodDamage;

    public ItemFishedEvent(Player player, List<ItemStack> drops, int rodDamage) {
        super(player);
        this.drops = drops;
        this.rodDamage = rodDamage;
    }

    public List<ItemStack> getDrops() { return drops; }

    public int getRodDamage() { return rodDamage; }

    public void damageRodBy(int damage) { this.rodDamage = damage; }
}
