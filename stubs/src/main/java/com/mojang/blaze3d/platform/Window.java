package com.mojang.blaze3d.platform;

/** Stand-in for Window: a fixed-size GUI-scaled window, nothing is shown. Part of the host stand-in, not a game. */
public class Window {
    private final int guiScaledWidth;
    private final int guiScaledHeight;
    private final double guiScale;

    public Window(int guiScaledWidth, int guiScaledHeight, double guiScale) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
        this.guiScale = guiScale;
    }

    /** getGuiScaledWidth */
    public int m_85445_() {
        return guiScaledWidth;
    }

    /** getGuiScaledHeight */
    public int m_85446_() {
        return guiScaledHeight;
    }

    /** getGuiScale */
    public double m_85449_() {
        return guiScale;
    }
}
