package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;

/** Stand-in for Renderable: something a screen renders. Part of the host stand-in, not a game. */
public interface Renderable {
    /** render */
    void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);
}
