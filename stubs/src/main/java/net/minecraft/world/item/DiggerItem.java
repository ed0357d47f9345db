package net.minecraft.world.item;

import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for DiggerItem: a tool of one kind ("pickaxe", "axe", "shovel", "hoe") and a tier. Part of the host stand-in, not a game. */
public class DiggerItem extends TieredItem {
    private final String toolKind;

    public DiggerItem(String toolKind, int tierLevel, Properties properties) {
        super(tierLevel, properties);
        this.toolKind = toolKind;
    }

    /** Right kind of tool with a tier at least the block's needed level. */
    @Override
    public boolean m_8096_(BlockState state) {
        var block = state.m_60734_();
        return toolKind.equals(block.toolKind()) && getTierLevel() >= block.toolLevel();
    }
}
