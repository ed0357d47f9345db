package net.minecraft.client;

import java.io.File;

import com.mojang.blaze3d.platform.Window;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.texture.TextureManager;

/**
 * Stand-in for Minecraft: the client singleton (player, level, open screen, font, options), with
 * a fixed 427x240 GUI-scaled window. Nothing is drawn. Part of the host stand-in, not a game.
 */
public class Minecraft {
    private static Minecraft instance;

    /** player; set by the host when the client player joins. */
    public LocalPlayer f_91074_;
    /** level; set by the host. */
    public ClientLevel f_91073_;
    /** screen: the open screen or null. */
    public Screen f_91080_;
    /** font */
    public final Font f_91062_ = new Font();
    /** options */
    public final Options f_91066_ = new Options();
    /** gui: the in-game HUD and its chat. */
    public final Gui f_91065_ = new Gui(this);
    /** gameDirectory */
    public final File f_91069_;

    private final Window window = new Window(427, 240, 3.0);
    private final TextureManager textureManager = new TextureManager();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    private Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
    }

    /** getInstance; made on first use with the working directory as game directory. */
    public static Minecraft m_91087_() {
        if (instance == null) instance = new Minecraft(new File("."));
        return instance;
    }

    /** Stand-in: the host starts a fresh client whose game directory is the run folder. */
    public static Minecraft reset(File gameDirectory) {
        instance = new Minecraft(gameDirectory);
        return instance;
    }

    /**
     * setScreen: the old screen is told it is removed, the new one is initialised at the window
     * size. null closes the open screen.
     */
    public void m_91152_(Screen screen) {
        Screen old = f_91080_;
        if (old != null && old != screen) old.m_7861_();
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    /** getWindow */
    public Window m_91268_() {
        return window;
    }

    /** getConnection: the player's connection, null without a player. */
    public ClientPacketListener m_91403_() {
        return f_91074_ == null ? null : f_91074_.f_108617_;
    }

    /** getTextureManager */
    public TextureManager m_91097_() {
        return textureManager;
    }

    /** renderBuffers */
    public RenderBuffers m_91269_() {
        return renderBuffers;
    }

    /** getEntityRenderDispatcher */
    public EntityRenderDispatcher m_91290_() {
        return entityRenderDispatcher;
    }
}
