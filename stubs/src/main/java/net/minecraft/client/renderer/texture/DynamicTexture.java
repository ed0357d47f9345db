package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

/** Stand-in for DynamicTexture: holds its image, uploads nothing. Part of the host stand-in, not a game. */
public class DynamicTexture {
    private final NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
    }
}
