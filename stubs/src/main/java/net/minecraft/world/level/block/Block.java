package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for Block: one state, a hardness (below 0: unbreakable) and the kind and tier of tool
 * its drops need (none: any tool). The id is the one ForgeRegistries.BLOCKS holds for it. Part
 * of the host stand-in, not a game.
 */
public class Block {
    private final float hardness;
    private final String toolKind;
    private final int toolLevel;
    private final BlockState defaultState = new BlockState(this);
    private final Holder<Block> holder = tag -> {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id != null && tag.contains(id);
    };

    /** A plain block: hardness 1, drops with any tool. */
    public Block() {
        this(1.0f, null, 0);
    }

    public Block(float hardness, String toolKind, int toolLevel) {
        this.hardness = hardness;
        this.toolKind = toolKind;
        this.toolLevel = toolLevel;
    }

    /** defaultBlockState */
    public BlockState m_49966_() {
        return defaultState;
    }

    /** asItem: the item under the same id (air for air). */
    public Item m_5456_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        if (id == null || this == Blocks.f_50016_) return Items.f_41852_;
        return ForgeRegistries.ITEMS.getValue(id);
    }

    /** getName */
    public MutableComponent m_49954_() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return Component.m_237115_(id == null ? "block.unregistered" : "block." + id.getNamespace() + "." + id.m_135815_());
    }

    /** builtInRegistryHolder: answers tag questions with this block's id. */
    public Holder<Block> m_204297_() {
        return holder;
    }

    public float hardness() {
        return hardness;
    }

    /** "pickaxe", "axe", "shovel", "hoe", or null when any tool gets the drops. */
    public String toolKind() {
        return toolKind;
    }

    /** The least tool tier level that gets the drops. */
    public int toolLevel() {
        return toolLevel;
    }

    /** The block entity this block keeps at its position, or null (the chest has one). */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(this);
        return id == null ? super.toString() : id.toString();
    }
}
