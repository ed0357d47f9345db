package net.minecraft.network.chat;

/** Stand-in for CommonComponents: only the members the mod calls. Part of the host stand-in, not a game. */
public final class CommonComponents {
    private CommonComponents() {}

    /** GUI_DONE */
    public static final Component f_130655_ = Component.m_237115_("gui.done");
}
