package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.INBTSerializable;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;
import net.minecraftforge.event.entity.EntityMountEvent;

/**
 * Stand-in for Entity: only the members the mod calls. Part of the host stand-in, not a game.
 * Keeps id, UUID, position, motion, level, persistent data, riding links, flags and the
 * capability providers attached through {@link #gatherCapabilities()}.
 */
public abstract class Entity implements ICapabilityProvider {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    private final EntityType<?> type;
    private int id = NEXT_ID.getAndIncrement();
    protected UUID uuid = UUID.randomUUID();
    protected Level level;
    private double x, y, z;
    /** Facing angles in degrees (yaw 0 = south, pitch positive = down), as Minecraft. */
    public float yRot, xRot;
    private Vec3 deltaMovement = new Vec3(0, 0, 0);
    private final CompoundTag persistentData = new CompoundTag();
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    private boolean removed;
    private RemovalReason removalReason;
    private boolean sprinting, swimming, shiftKeyDown;
    private float maxUpStep;
    protected final RandomSource random = RandomSource.m_216327_();
    private final Map<ResourceLocation, ICapabilityProvider> capabilities = new LinkedHashMap<>();

    private boolean capabilitiesGathered;
    private boolean capsValid = true;

    /** Like Forge, the capabilities are gathered as the entity is made. */
    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        gatherCapabilities();
    }

    // ---- identity -------------------------------------------------------------------------

    public int getId() { return id; }
    public int m_19879_() { return id; }
    /** setId: the client's copy of a server entity takes that entity's id. */
    public void m_20234_(int id) { this.id = id; }

    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return uuid; }
    /** Stand-in: the host gives a player a stable UUID (e.g. from the name). */
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public EntityType<?> m_6095_() { return type; }

    public Component m_7755_() { return type.m_20676_(); }
    public Component m_5446_() { return m_7755_(); }

    /** sendSystemMessage: entities other than players have nobody to tell. */
    public void m_213846_(Component message) {}

    // ---- level / position -----------------------------------------------------------------

    public Level level() { return level; }
    public Level m_9236_() { return level; }
    /** Stand-in: moves the entity to another level (dimension change, login). */
    public void setLevel(Level level) { this.level = level; }

    /** getServer: the server of the level the entity is in (null on the client). */
    public MinecraftServer m_20194_() {
        return level instanceof ServerLevel serverLevel ? serverLevel.m_7654_() : null;
    }

    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vec3 m_20182_() { return new Vec3(x, y, z); }

    public BlockPos m_20183_() {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public double m_20280_(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public float m_20206_() { return type.height; }

    public double eyeY() { return y + type.height * 0.85; }

    // ---- motion ---------------------------------------------------------------------------

    public Vec3 getDeltaMovement() { return deltaMovement; }
    public Vec3 m_20184_() { return deltaMovement; }
    public void setDeltaMovement(Vec3 motion) { this.deltaMovement = motion; }
    public void m_20256_(Vec3 motion) { this.deltaMovement = motion; }
    public void setDeltaMovement(double dx, double dy, double dz) { this.deltaMovement = new Vec3(dx, dy, dz); }

    /** Unit vector the entity looks along, from its yaw and pitch. */
    public Vec3 m_20154_() {
        double yaw = Math.toRadians(yRot), pitch = Math.toRadians(xRot);
        double horizontal = Math.cos(pitch);
        return new Vec3(-Math.sin(yaw) * horizontal, -Math.sin(pitch), Math.cos(yaw) * horizontal);
    }

    /** Horizontal facing from the yaw: 0 south, 90 west, 180 north, 270 east. */
    public Direction m_6350_() {
        int quarter = Math.floorMod((int) Math.floor(yRot / 90.0 + 0.5), 4);
        return switch (quarter) {
            case 0 -> Direction.SOUTH;
            case 1 -> Direction.WEST;
            case 2 -> Direction.NORTH;
            default -> Direction.EAST;
        };
    }

    public float m_274421_() { return maxUpStep; }
    public void m_274367_(float height) { this.maxUpStep = height; }

    /**
     * Looks {@code range} blocks along the view from the eyes and returns the first non-air block
     * (a BLOCK hit) or a MISS. Fluids are not told apart here.
     */
    public HitResult m_19907_(double range, float partialTicks, boolean includeFluids) {
        Vec3 look = m_20154_();
        double ex = x, ey = eyeY(), ez = z;
        BlockPos previous = null;
        for (double d = 0; d <= range; d += 0.05) {
            double px = ex + look.f_82479_ * d, py = ey + look.f_82480_ * d, pz = ez + look.f_82481_ * d;
            BlockPos pos = new BlockPos((int) Math.floor(px), (int) Math.floor(py), (int) Math.floor(pz));
            if (pos.equals(previous)) continue;
            if (level != null && !level.m_8055_(pos).m_60795_()) {
                return new BlockHitResult(new Vec3(px, py, pz), faceEntered(previous, pos, look), pos, false);
            }
            previous = pos;
        }
        Vec3 end = new Vec3(ex + look.f_82479_ * range, ey + look.f_82480_ * range, ez + look.f_82481_ * range);
        return BlockHitResult.m_82426_(end, faceEntered(null, null, look), m_20183_());
    }

    /** The face of {@code hit} through which the ray came from {@code from}. */
    private static Direction faceEntered(BlockPos from, BlockPos hit, Vec3 look) {
        if (from != null) {
            if (from.m_123342_() != hit.m_123342_()) return from.m_123342_() > hit.m_123342_() ? Direction.UP : Direction.DOWN;
            if (from.m_123341_() != hit.m_123341_()) return from.m_123341_() > hit.m_123341_() ? Direction.EAST : Direction.WEST;
            if (from.m_123343_() != hit.m_123343_()) return from.m_123343_() > hit.m_123343_() ? Direction.SOUTH : Direction.NORTH;
        }
        return look.f_82480_ < 0 ? Direction.UP : Direction.DOWN;
    }

    // ---- flags ----------------------------------------------------------------------------

    public boolean m_20142_() { return sprinting; }
    public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_6069_() { return swimming; }
    public void setSwimming(boolean swimming) { this.swimming = swimming; }
    public boolean m_6144_() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { this.shiftKeyDown = down; }
    /** Crouching = holding sneak (no pose system here). */
    public boolean m_6047_() { return shiftKeyDown; }

    public boolean m_6084_() { return !removed; }

    public boolean m_213877_() { return removed; }

    /** getRemovalReason: why the entity left its level (null while it is in it). */
    public RemovalReason m_146911_() { return removalReason; }

    /** discard: the entity is gone for good. */
    public void m_146870_() { remove(RemovalReason.DISCARDED); }

    /** Stand-in: removes the entity from its level for a reason; posts EntityLeaveLevelEvent like the level's entity manager, then invalidates its capabilities. */
    public void remove(RemovalReason reason) {
        if (removed) return;
        removed = true;
        removalReason = reason;
        m_8127_();
        for (Entity passenger : new ArrayList<>(passengers)) passenger.m_8127_();
        if (level != null) MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, level));
        invalidateCaps();
    }

    /** Stand-in: one game tick (the host calls it for each entity it keeps). */
    public void tick() {}

    public RandomSource m_217043_() { return random; }

    public DamageSources m_269291_() { return DamageSources.INSTANCE; }

    // ---- riding ---------------------------------------------------------------------------

    public Entity getVehicle() { return vehicle; }
    public Entity m_20202_() { return vehicle; }
    public boolean m_20159_() { return vehicle != null; }
    public boolean isVehicle() { return !passengers.isEmpty(); }
    public List<Entity> getPassengers() { return List.copyOf(passengers); }

    /** Mounts {@code target}, unless a listener cancels the EntityMountEvent Forge posts. */
    public boolean startRiding(Entity target) {
        if (target == this || target == vehicle || target.removed) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, target, level, true))) return false;
        m_8127_();
        vehicle = target;
        target.passengers.add(this);
        setPos(target.x, target.y, target.z);
        return true;
    }

    /** stopRiding: gets off the vehicle, unless a listener cancels the dismount event. */
    public void m_8127_() {
        if (vehicle == null) return;
        if (MinecraftForge.EVENT_BUS.post(new EntityMountEvent(this, vehicle, level, false)) && !removed && !vehicle.removed) return;
        vehicle.passengers.remove(this);
        vehicle = null;
    }

    // ---- data -----------------------------------------------------------------------------

    public CompoundTag getPersistentData() { return persistentData; }

    // ---- capabilities ---------------------------------------------------------------------

    /**
     * Stand-in: posts AttachCapabilitiesEvent for this entity and keeps the providers attached.
     * Runs once (the constructor already calls it); later calls do nothing.
     */
    public void gatherCapabilities() {
        if (capabilitiesGathered) return;
        capabilitiesGathered = true;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        capabilities.putAll(event.getCapabilities());
    }

    /** invalidateCaps: until revived, no capability is found (as after the entity's removal). */
    public void invalidateCaps() {
        capsValid = false;
    }

    /** reviveCaps: the capabilities are found again. */
    public void reviveCaps() {
        capsValid = true;
    }

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (!capsValid) return LazyOptional.empty();
        for (ICapabilityProvider provider : capabilities.values()) {
            LazyOptional<T> found = provider.getCapability(cap, side);
            if (found.isPresent()) return found;
        }
        return LazyOptional.empty();
    }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) {
        return getCapability(cap, null);
    }

    /** Stand-in: every serializable provider saved under its key's string. */
    @SuppressWarnings("unchecked")
    public CompoundTag serializeCaps() {
        CompoundTag tag = new CompoundTag();
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> s) tag.m_128365_(key.toString(), ((INBTSerializable<Tag>) s).serializeNBT());
        });
        return tag;
    }

    /** Stand-in: loads what {@link #serializeCaps()} wrote, provider by provider. */
    @SuppressWarnings("unchecked")
    public void deserializeCaps(CompoundTag tag) {
        capabilities.forEach((key, provider) -> {
            if (provider instanceof INBTSerializable<?> s && tag.m_128441_(key.toString())) {
                ((INBTSerializable<Tag>) s).deserializeNBT(tag.m_128423_(key.toString()));
            }
        });
    }

    /** Why an entity left its level: destroyed (killed, discarded) or unloaded with its rider. */
    public enum RemovalReason { KILLED, DISCARDED, UNLOADED_WITH_PLAYER }
}
