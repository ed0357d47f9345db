package net.minecraft.client.gui;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.common.MinecraftForge;

/** Stand-in for Gui: the in-game HUD, holding the chat. Part of the host stand-in, not a game. */
public class Gui {
    private final Minecraft minecraft;
    private final ChatComponent chat;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
        this.chat = new ChatComponent(minecraft);
    }

    /** getChat */
    public ChatComponent m_93076_() {
        return chat;
    }

    /**
     * Stand-in for one HUD frame (the console's {@code hud}): posts RenderGuiOverlayEvent.Post
     * (once; overlays are not modelled) and RenderGuiEvent.Post on the Forge bus with one
     * GuiGraphics, and returns the strings drawn.
     */
    public List<String> renderHud() {
        GuiGraphics graphics = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(minecraft.m_91268_(), graphics, 1.0f));
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Post(minecraft.m_91268_(), graphics, 1.0f));
        return graphics.drawnText();
    }
}
