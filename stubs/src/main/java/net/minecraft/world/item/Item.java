package net.minecraft.world.item;

import java.util.List;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Item: stack size, durability and the hooks the mod's items override. The id is
 * the one ForgeRegistries.ITEMS holds for it. Part of the host stand-in, not a game.
 */
public class Item {
    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;

        /** stacksTo */
        public Properties m_41487_(int size) {
            maxStackSize = size;
            return this;
        }

        /** durability (the stand-in's vanilla tools and armour use it). */
        public Properties m_41503_(int damage) {
            maxDamage = damage;
            maxStackSize = 1;
            return this;
        }
    }

    private final int maxStackSize;
    private final int maxDamage;
    private final Holder<Item> holder = tag -> {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id != null && tag.contains(id);
    };

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
    }

    /** use (right click with the item): passes by default. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.pass(player.m_21120_(hand));
    }

    /** useOn (right click on a block): passes by default. */
    public InteractionResult m_6225_(UseOnContext context) {
        return InteractionResult.PASS;
    }

    /** appendHoverText: no extra tooltip lines by default. */
    public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {}

    /** isFoil: no enchantments here, so no glint by default. */
    public boolean m_5812_(ItemStack stack) {
        return false;
    }

    /** builtInRegistryHolder: answers tag questions with this item's id. */
    public Holder<Item> m_204114_() {
        return holder;
    }

    /** getDescriptionId: "item.<namespace>.<path>". */
    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.getNamespace() + "." + id.m_135815_();
    }

    /** getDescription */
    public Component m_41466_() {
        return Component.m_237115_(m_5524_());
    }

    /** getMaxStackSize */
    public int m_41459_() {
        return maxStackSize;
    }

    /** getMaxDamage (0: not damageable) */
    public int m_41462_() {
        return maxDamage;
    }

    /** isCorrectToolForDrops: only digging tools of the right kind and tier (see DiggerItem). */
    public boolean m_8096_(BlockState state) {
        return false;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
