package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

/** Stand-in for Camera: a position only. Part of the host stand-in, not a game. */
public class Camera {
    private final Vec3 position;

    public Camera(Vec3 position) {
        this.position = position;
    }

    /** getPosition */
    public Vec3 m_90583_() {
        return position;
    }
}
