package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

/** Stand-in for EntityRenderDispatcher: a fixed camera orientation. Part of the host stand-in, not a game. */
public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    /** cameraOrientation */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }
}
