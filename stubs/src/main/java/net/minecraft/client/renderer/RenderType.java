package net.minecraft.client.renderer;

/** Stand-in for RenderType: named constants only. Part of the host stand-in, not a game. */
public class RenderType {
    private static final RenderType GUI = new RenderType("gui");
    private static final RenderType GUI_OVERLAY = new RenderType("gui_overlay");

    private final String name;

    private RenderType(String name) {
        this.name = name;
    }

    /** gui */
    public static RenderType m_285907_() {
        return GUI;
    }

    /** guiOverlay */
    public static RenderType m_286086_() {
        return GUI_OVERLAY;
    }

    @Override
    public String toString() {
        return name;
    }
}
