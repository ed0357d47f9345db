package net.minecraft.world.item;

/** Stand-in for TooltipFlag: whether advanced tooltips (F3+H) are on. Part of the host stand-in, not a game. */
public interface TooltipFlag {
    TooltipFlag NORMAL = () -> false;
    TooltipFlag ADVANCED = () -> true;

    /** isAdvanced */
    boolean m_7050_();
}
