package net.minecraft.world.phys;

/** Stand-in for Vec3: an immutable 3D vector. Part of the host stand-in, not a game. */
public class Vec3 {
    /** x, y, z under both names the mod uses. */
    public final double f_82479_, f_82480_, f_82481_;
    public final double x, y, z;

    public Vec3(double x, double y, double z) {
        this.f_82479_ = this.x = x;
        this.f_82480_ = this.y = y;
        this.f_82481_ = this.z = z;
    }

    /** add */
    public Vec3 m_82520_(double dx, double dy, double dz) {
        return new Vec3(x + dx, y + dy, z + dz);
    }

    /** distanceTo */
    public double m_82554_(Vec3 o) {
        double dx = o.x - x, dy = o.y - y, dz = o.z - z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }

    @Override
    public String toString() { return "(" + x + ", " + y + ", " + z + ")"; }
}
