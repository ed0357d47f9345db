package com.prilarel.skillmod.events;

import com.prilarel.skillmod.capabilities.mount.MountLevelCapability;
import com.prilarel.skillmod.capabilities.mount.MountLevelData;
import com.prilarel.skillmod.data.SkillSpecificSettings;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.network.MountLevelSyncPacket;

import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityMountEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Static handlers on the Forge event bus; boats get XP and speed from the player tick, horses from
 * their own living tick.
 */
@Mod.EventBusSubscriber
public class MountLevelingHandler {

    /**
     * Fixed UUIDs let each tick's removeModifier find and replace the modifier added the tick
     * before instead of stacking a new one.
     */
    private static final UUID SPEED_MOD_UUID = UUID.fromString("3e2f2d10-4c3d-4d6c-9d4d-9a9e5f7c1abc");
    private static final UUID HEALTH_MOD_UUID = UUID.fromString("4d2b6c20-8a2e-4f5b-8a2e-7b2e6c1d2efb");

    @SubscribeEvent
    public static void onMount(EntityMountEvent evt) {
        Entity mounting = evt.getEntityMounting();
        Entity mounted = evt.getEntityBeingMounted();
        // Server side only; client copies of the entity never seed tracking data or send packets.
        if (mounting.level().isClientSide) return;
        // Dismounts fire this event too; only mounting onto a present vehicle continues.
        if (!evt.isMounting() || mounted == null) return;
        if (!(mounted instanceof AbstractHorse || mounted instanceof Boat)) return;

        mounted.getCapability(MountLevelCapability.MOUNT_LEVELS).ifPresent(cap -> {
            MountLevelData data = cap.getOrCreate();
            // A value of 0 or less is shown as "MAX" in rider messages.
            long totalNeeded = MountLevelData.xpForNextLevel(data.getLevel());

            // Send initial sync to tracking clients
            if (mounted.level() instanceof ServerLevel) {
                ModNetworking.sendToTracking(mounted, new MountLevelSyncPacket(mounted.getId(), data.getLevel(), data.getXp(), totalNeeded));
            }

            // Initialize persistent recording of last tick and last location (used for passive XP)
            CompoundTag tag = mounted.getPersistentData();
            // Seeds the movement sample only once; the keys stay on the mount after dismounting,
            // so later rides continue from the stored point and time.
            if (!tag.contains("prilarel_mount_last_x")) {
                tag.putDouble("prilarel_mount_last_x", mounted.getX());
                tag.putDouble("prilarel_mount_last_z", mounted.getZ());
                // Despite its name this key holds game time: the start of the current passive XP
                // interval.
                tag.putLong("prilarel_mount_last_xp", mounted.level().getGameTime());
            }
        });
    }


    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // Player ticks fire in START and END; handling only END runs this once per tick.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer sp)) return;

        // Skip if disabled via config
        if (!SkillSpecificSettings.getMountLevelingSettings().enabled) return;

        Entity vehicle = sp.getVehicle();
        if (!(vehicle instanceof Boat boat)) return;
        if (boat.level().isClientSide) return;
        // isVehicle means the boat has at least one passenger.
        if (!boat.isVehicle()) return;
        // Only the first riding player's tick in each game tick handles the boat.
        CompoundTag boatTag = boat.getPersistentData();
        if (boatTag.getLong("prilarel_boat_xp_tick") == boat.level().getGameTime()) return;
        boatTag.putLong("prilarel_boat_xp_tick", boat.level().getGameTime());

        // Apply XP ticking where the "mount" is the boat
        tickMountXP(boat, boat);

        // Scale boat speed every server tick while the player rides it
        applyBoatScaling(boat);
    }

    // NOTE: Horses still tick on living tick; boats are ticked on PlayerTickEvent while ridden by the player.
    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent evt) {
        Entity entity = evt.getEntity();
        if (entity.level().isClientSide) return;

        // Respect config setting
        if (!SkillSpecificSettings.getMountLevelingSettings().enabled) return;

        // For horses, handle XP and scaling each tick; boats are handled via PlayerTickEvent
        if (entity instanceof AbstractHorse horse) {
            // If no rider, don't accumulate XP but still apply scaling (so mount preserves its stats when mounted later)
            if (horse.isVehicle()) {
                tickMountXP(entity, horse);
            }
            // Runs with or without a rider, so the attributes always match the current level.
            applyScaling(horse);
        }
    }

    /**
     * Handles one tick of passive, high-speed and (boats only) distance XP, then sends at most one
     * sync packet.
     */
    private static void tickMountXP(Entity entity, Entity mount) {
        mount.getCapability(MountLevelCapability.MOUNT_LEVELS).ifPresent(cap -> {
            long time = mount.level().getGameTime();
            CompoundTag tag = mount.getPersistentData();
            // Missing keys read as 0, so a mount never seen by onMount measures from game time 0
            // and the world origin.
            long last = tag.getLong("prilarel_mount_last_xp");
            boolean syncNeeded = false;
            // Use config for passive interval and amount
            var ms = SkillSpecificSettings.getMountLevelingSettings();
            int passiveInterval = ms.passiveXpIntervalTicks;
            int passiveXP = ms.passiveXpAmount;

            // Track distance moved since last sample to ensure "moving" requirement
            double lastX = tag.getDouble("prilarel_mount_last_x");
            double lastZ = tag.getDouble("prilarel_mount_last_z");
            double dx = mount.getX() - lastX;
            double dz = mount.getZ() - lastZ;
            double dist2 = dx * dx + dz * dz;
            double minMove = 1.0; // meters (horizontal)

            // Passive tick XP (only if interval elapsed AND mount moved since last check)
            if (time - last >= passiveInterval) {
                // Compares squared distances to avoid a square root: dx 0.6, dz 0.8 gives 1.0,
                // which just qualifies.
                if (dist2 >= (minMove * minMove)) {
                    awardXPToRiders(mount, cap, passiveXP, "passive");
                    syncNeeded = true;
                }
                // The sample point resets whenever the interval elapses, even with no award, so
                // the mount must move again within the next interval.
                tag.putLong("prilarel_mount_last_xp", time);
                tag.putDouble("prilarel_mount_last_x", mount.getX());
                tag.putDouble("prilarel_mount_last_z", mount.getZ());
            }

            // High-speed XP
            double horizontalSpeed = Math.hypot(mount.getDeltaMovement().x, mount.getDeltaMovement().z);
            // Rider-controlled boats report little velocity on the server, so measure the position
            // change since the previous tick instead.
            if (mount instanceof Boat) {
                horizontalSpeed = tag.getLong("prilarel_boat_prev_tick") == time - 1
                        ? Math.hypot(mount.getX() - tag.getDouble("prilarel_boat_prev_x"), mount.getZ() - tag.getDouble("prilarel_boat_prev_z"))
                        : 0.0;
                tag.putLong("prilarel_boat_prev_tick", time);
                tag.putDouble("prilarel_boat_prev_x", mount.getX());
                tag.putDouble("prilarel_boat_prev_z", mount.getZ());
            }
            double threshold = ms.highSpeedThreshold;
            int hsInterval = ms.highSpeedIntervalTicks;
            int hsXP = ms.highSpeedXp;

            // Speed is in blocks per tick.
            if (horizontalSpeed >= threshold) {
                // Counts consecutive ticks at or above the threshold; dropping below removes the
                // key. With an interval of 20, the award comes on the 20th tick and the count
                // restarts.
                int ticksAtSpeed = tag.getInt("prilarel_mount_speed_ticks");
                ticksAtSpeed++;
                if (ticksAtSpeed >= hsInterval) {
                    awardXPToRiders(mount, cap, hsXP, "high-speed");
                    ticksAtSpeed = 0;
                    syncNeeded = true;
                }
                tag.putInt("prilarel_mount_speed_ticks", ticksAtSpeed);
            } else {
                // reset counter
                tag.remove("prilarel_mount_speed_ticks");
            }

            // Boat-specific distance XP: track horizontal distance traveled and award per configured interval
            if (mount instanceof Boat) {
                double distAcc = tag.getDouble("prilarel_boat_dist_acc");
                // accumulate horizontal speed as meters per tick (approximate)
                distAcc += horizontalSpeed;
                int interval = ms.boatDistanceInterval;
                int distXP = ms.boatDistanceXp;
                // Whole intervals are paid and the rest carried: interval 10 and 23.5 accumulated
                // give 2 awards and 3.5 kept.
                if (distAcc >= interval) {
                    int awards = (int) (distAcc / interval);
                    // Long multiplication so a large award count times XP cannot overflow int.
                    long gain = (long) awards * distXP;
                    awardXPToRiders(mount, cap, gain, "distance");
                    distAcc = distAcc % interval;
                    syncNeeded = true;
                }
                tag.putDouble("prilarel_boat_dist_acc", distAcc);
            }

            // If any XP was added, broadcast to tracking clients using the actual capability values
            if (syncNeeded && mount.level() instanceof ServerLevel) {
                // Read after all awards so the packet carries the final level and XP.
                MountLevelData data = cap.getOrCreate();
                long totalNeeded = MountLevelData.xpForNextLevel(data.getLevel());
                ModNetworking.sendToTracking(mount, new MountLevelSyncPacket(mount.getId(), data.getLevel(), data.getXp(), totalNeeded));
            }
        });
    }

    private static void awardXPToRiders(Entity mount, MountLevelCapability cap, long amount, String reason) {
        // Zero or negative amounts add nothing and show no message.
        if (amount <= 0) return;
        // Level taken before adding XP so a level-up can be detected.
        int beforeLevel = cap.getLevel();
        cap.addXP(amount);
        MountLevelData data = cap.getOrCreate();
        long totalNeeded = MountLevelData.xpForNextLevel(data.getLevel());

        // notify rider if present
        if (mount.isVehicle()) {
            for (Entity passenger : mount.getPassengers()) {
                if (passenger instanceof ServerPlayer sp) {
                    Component msg = Component.literal("+" + amount + " Mount XP ")
                            .append(Component.literal("L" + data.getLevel()).withStyle(ChatFormatting.GREEN))
                            .append(Component.literal(" " + data.getXp() + "/" + (totalNeeded <= 0L ? "MAX" : totalNeeded)));
                    // true sends to the action bar, where a later message in the same tick
                    // replaces this one.
                    sp.displayClientMessage(msg, true);
                    // level-up announcement
                    if (data.getLevel() > beforeLevel) {
                        sp.displayClientMessage(Component.literal("Mount Leveled Up to L" + data.getLevel() + "!").withStyle(ChatFormatting.GOLD), true);
                    }
                    // One-time hint for boats
                    if (mount instanceof Boat) {
                        CompoundTag tag = mount.getPersistentData();
                        // The flag lives on the boat, so the hint shows once per boat, not once
                        // per player.
                        if (!tag.getBoolean("prilarel_boat_pickup_hint")) {
                            sp.displayClientMessage(Component.literal("Hint: Sneak + Right-Click (empty hand) the boat to pick it up and keep its level.").withStyle(ChatFormatting.AQUA), true);
                            tag.putBoolean("prilarel_boat_pickup_hint", true);
                        }
                    }
                }
            }
        }
    }

    private static void applyScaling(AbstractHorse horse) {
        horse.getCapability(MountLevelCapability.MOUNT_LEVELS).ifPresent(cap -> {
            // Apply deterministic scaling from base values each tick to avoid duplicates
            AttributeInstance sa = horse.getAttribute(Attributes.MOVEMENT_SPEED);
            if (sa != null) {
                // Removing first is required: adding a modifier whose UUID is already present
                // throws.
                sa.removeModifier(SPEED_MOD_UUID);
                double base = sa.getBaseValue();
                double mult = cap.getSpeedMultiplier();
                // ADDITION of base * (mult - 1) gives base * mult before other modifiers: base
                // 0.225, mult 1.2 adds 0.045.
                sa.addTransientModifier(new AttributeModifier(SPEED_MOD_UUID, "Mount level speed", base * (mult - 1.0), AttributeModifier.Operation.ADDITION));
            }

            AttributeInstance ha = horse.getAttribute(Attributes.MAX_HEALTH);
            if (ha != null) {
                ha.removeModifier(HEALTH_MOD_UUID);
                double bonus = cap.getHealthBonus();
                // With no bonus no modifier is added and health stays at the base value.
                if (bonus > 0) {
                    ha.addTransientModifier(new AttributeModifier(HEALTH_MOD_UUID, "Mount level health", bonus, AttributeModifier.Operation.ADDITION));
                }
            }
        });
    }

    /**
     * Multiplies the boat's current horizontal velocity by its level speed multiplier, at most once per game tick.
     * This is invoked from the player tick handler when the player is currently riding the boat.
     */
    private static void applyBoatScaling(Boat boat) {
        // Skip client-side copies not controlled by this instance
        if (boat.level().isClientSide && !boat.isControlledByLocalInstance()) return;
        if (!boat.isVehicle()) return;
        // Debounce per game tick to avoid repeated scaling within same tick
        long gameTime = boat.level().getGameTime();
        CompoundTag tag = boat.getPersistentData();
        long lastTick = tag.getLong("prilarel_boat_scaled_tick");
        // Stored tick stops a second scaling within the same game tick.
        if (lastTick == gameTime) return;
        boat.getCapability(MountLevelCapability.MOUNT_LEVELS).ifPresent(cap -> {
            double mult = cap.getBoatSpeedMultiplier();
            // If multiplier is about 1.0, skip work
            if (mult <= 1.0001) { return; }

            // Apply multiplier to current horizontal velocity
            Vec3 dm = boat.getDeltaMovement();
            boat.setDeltaMovement(dm.x * mult, dm.y, dm.z * mult);
            // mark to avoid repeated scaling this game tick
            tag.putLong("prilarel_boat_scaled_tick", gameTime);
        });
    }
}
