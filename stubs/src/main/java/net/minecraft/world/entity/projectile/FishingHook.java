package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * Stand-in for FishingHook: a cast line waiting for a fish. Part of the host stand-in, not a game.
 * It counts down until a fish is lured ({@code timeUntilLured}), then until it bites
 * ({@code timeUntilHooked}); the fields keep Minecraft's names because the mod shortens them by
 * reflection.
 */
public class FishingHook extends Entity {
    private final Player owner;
    private int timeUntilLured;
    private int timeUntilHooked;
    private int nibble;

    public FishingHook(Player owner, Level level) {
        super(EntityType.FISHING_BOBBER, level);
        this.owner = owner;
        setPos(owner.m_20185_(), owner.m_20186_(), owner.m_20189_());
        timeUntilLured = 100 + random.m_188503_(500);
        owner.f_36083_ = this;
    }

    /** Whether a fish is on the hook now (reeling in catches it). */
    public boolean isBiting() { return nibble > 0; }

    @Override
    public void tick() {
        super.tick();
        if (nibble > 0) {
            if (--nibble == 0) timeUntilLured = 100 + random.m_188503_(500);
        } else if (timeUntilHooked > 0) {
            if (--timeUntilHooked == 0) nibble = 20 + random.m_188503_(20);
        } else if (timeUntilLured > 0) {
            if (--timeUntilLured == 0) timeUntilHooked = 20 + random.m_188503_(60);
        }
    }

    @Override
    public void m_146870_() {
        super.m_146870_();
        if (owner.f_36083_ == this) owner.f_36083_ = null;
    }
}
