package com.mojang.blaze3d.systems;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for RenderSystem: there is no renderer, so state calls do nothing. Part of the host stand-in, not a game. */
public class RenderSystem {
    public static void setShaderTexture(int unit, ResourceLocation texture) {
    }
}
