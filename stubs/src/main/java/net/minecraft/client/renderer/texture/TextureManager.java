package net.minecraft.client.renderer.texture;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/** Stand-in for TextureManager: a map of registered textures. Part of the host stand-in, not a game. */
public class TextureManager {
    private final Map<ResourceLocation, DynamicTexture> textures = new HashMap<>();

    /** register: a texture registered again under the same id replaces the old one. */
    public void m_118495_(ResourceLocation id, DynamicTexture texture) {
        textures.put(id, texture);
    }

    /** getTexture, or null if none is registered under that id. */
    public DynamicTexture m_118506_(ResourceLocation id) {
        return textures.get(id);
    }
}
