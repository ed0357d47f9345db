/*
 * Maps item registry ids to a weapon damage bonus. putWeaponBonus fills the map, and
 * getWeaponBonus resolves an Item to its registry key before looking it up.
 */
package com.prilarel.skillmod.data;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Data-driven weapon damage bonuses tied to specific items.
 */
public final class DataDrivenCombat {
    private DataDrivenCombat() {}

    private static final Map<ResourceLocation, Double> WEAPON_DAMAGE_BONUS = new ConcurrentHashMap<>();

    public static void clear() { WEAPON_DAMAGE_BONUS.clear(); }

    public static void putWeaponBonus(ResourceLocation itemId, double bonus) {
        // Zero and negative bonuses are dropped, and they do not remove an earlier positive entry
        // for the same id.
        if (bonus <= 0.0) return;
        WEAPON_DAMAGE_BONUS.put(itemId, bonus);
    }

    public static double getWeaponBonus(Item item) {
        if (item == null) return 0.0;
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(item);
        if (id == null) return 0.0;
        return WEAPON_DAMAGE_BONUS.getOrDefault(id, 0.0);
    }
}
