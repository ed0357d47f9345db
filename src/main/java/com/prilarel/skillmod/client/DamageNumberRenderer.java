/*
 * Floating damage labels are kept in one shared list. addDamageNumber appends an entry stamped
 * with the level time it was created. Each frame, after entities render, expired entries are
 * removed and the rest are drawn as text that faces the camera within 16 blocks. Each label rises,
 * sways and fades over 40 ticks. Both adding and drawing are skipped while the damage-number
 * setting is off.
 */
package com.prilarel.skillmod.client;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Floating combat damage numbers.
 * Supports showing crit indicator and tracks multiple hits.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod", value = Dist.CLIENT)
public class DamageNumberRenderer {

    /**
     * Entries are removed only inside the render loop. If the setting is turned off, old entries
     * stay here until it is turned on again, and then they are removed as expired.
     */
    private static final List<DamageNumber> DAMAGE_NUMBERS = new ArrayList<>();

    public static void addDamageNumber(double x, double y, double z, float damage, boolean critical) {
        if (!com.prilarel.skillmod.config.ClientConfigManager.shouldShowDamageNumbers()) {
            return; // Don't add damage numbers if disabled
        }
        
        Minecraft mc = Minecraft.m_91087_();
        // Without a level there is no time to stamp, so the hit is dropped.
        if (mc.f_91073_ == null) return;
        
        // Safely get the current level time
        long startTick = mc.f_91073_ != null ? mc.f_91073_.m_46467_() : 0;
        DAMAGE_NUMBERS.add(new DamageNumber(new Vec3(x, y, z), damage, critical, startTick));
    }

    /**
     * Places the label 0.5 above the top of the entity. For an entity at y=64 with height 1.8,
     * that is y=66.3.
     */
    public static void addDamageNumber(LivingEntity entity, float damage, boolean isCritical) {
        addDamageNumber(
            entity.m_20185_(),
            entity.m_20186_() + entity.m_20206_() + 0.5,
            entity.m_20189_(),
            damage,
            isCritical
        );
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // This event fires for many stages, and drawing only at AFTER_ENTITIES puts the labels
        // once per frame on top of rendered entities.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_ENTITIES) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        
        // Check if damage numbers are enabled
        if (!com.prilarel.skillmod.config.ClientConfigManager.shouldShowDamageNumbers()) return;
        
        if (DAMAGE_NUMBERS.isEmpty()) return;

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = mc.m_91269_().m_110104_();
        Font font = mc.f_91062_;

        // Positions are taken relative to the camera because the pose stack is in camera-relative
        // space at this stage.
        double camX = event.getCamera().m_90583_().f_82479_;
        double camY = event.getCamera().m_90583_().f_82480_;
        double camZ = event.getCamera().m_90583_().f_82481_;
        float partialTick = event.getPartialTick();

        Iterator<DamageNumber> it = DAMAGE_NUMBERS.iterator();
        while (it.hasNext()) {
            DamageNumber dn = it.next();
            // Removing through the iterator avoids a ConcurrentModificationException while the
            // list is being looped over.
            if (dn.isExpired()) {
                it.remove();
                continue;
            }
            Vec3 pos = dn.currentPosition(partialTick);
            renderDamageNumber(poseStack, bufferSource, font, dn, pos, camX, camY, camZ);
        }

        // All text is batched into this buffer source during the loop and drawn in a single flush
        // here.
        bufferSource.m_109911_();
    }

    private static void renderDamageNumber(PoseStack poseStack, MultiBufferSource bufferSource, Font font, DamageNumber dn, Vec3 pos, double camX, double camY, double camZ) {
        double dx = pos.f_82479_ - camX;
        double dy = pos.f_82480_ - camY;
        double dz = pos.f_82481_ - camZ;
        double distSq = dx * dx + dy * dy + dz * dz;
        // The squared distance is compared against 16², which avoids a square root.
        if (distSq > 256) return; // 16 blocks radius

        // The push happens after the distance check, so an early return never leaves the stack
        // unbalanced.
        poseStack.m_85836_();
        poseStack.m_85837_(dx, dy, dz);
        // Rotating by the camera orientation makes the text always face the viewer.
        poseStack.m_252781_(Minecraft.m_91087_().m_91290_().m_253208_());
        // The negative X and Y scale turns the font's downward Y axis and mirrored glyphs the
        // right way up. At 0.025, 40 font pixels make one block.
        float scale = -0.025f;
        poseStack.m_85841_(scale, scale, 0.025f);

        String textStr = String.format("%.1f", dn.damage);
        Component comp = Component.m_237113_(textStr);
        int width = font.m_92852_(comp);
        // A negative half-width offset centres the text on the position.
        int x = -width / 2;

        int color;
        // A critical hit takes priority over size. For example, non-critical 12 is light red, 7 is
        // orange and 4.9 is white.
        if (dn.critical) {
            // Crit: Gold / bright
            color = 0xFFFFD700; // Gold
        } else if (dn.damage >= 10) {
            color = 0xFFFF5555; // Light red for big hits
        } else if (dn.damage >= 5) {
            color = 0xFFFFAA00; // Orange
        } else {
            color = 0xFFFFFFFF; // White
        }

        // Fade over lifetime
        float agePct = dn.agePercent();
        // Age 0 gives full opacity and age 0.75 gives 0.25. From 0.85 on, alpha stays at 0.15.
        float alpha = Math.max(0.15f, 1.0f - agePct); // keep some visibility
        int alphaBits = ((int) (alpha * 255) & 0xFF);
        // Only the top (alpha) byte of the ARGB colour is replaced. For example, alpha 0.25
        // becomes 63.
        color = (alphaBits << 24) | (color & 0xFFFFFF);

        // Draw the text in batch with full brightness
        var matrix = poseStack.m_85850_().m_252922_();
        // Drawn without a shadow in normal display mode, so blocks in front of the label can hide
        // it.
        font.m_272077_(comp, x, 0, color, false, matrix, bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);

        poseStack.m_85849_();
    }

    /**
     * Entries never change after they are created. Age, fade and position are all worked out again
     * on each call from the current level time.
     */
    private static class DamageNumber {
        private final Vec3 basePos;
        private final float damage;
        private final boolean critical;
        private final long startTick;
        private static final int DURATION_TICKS = 40; // 2 seconds at 20 tps

        private DamageNumber(Vec3 basePos, float damage, boolean critical, long startTick) {
            this.basePos = basePos;
            this.damage = damage;
            this.critical = critical;
            this.startTick = startTick;
        }

        boolean isExpired() {
            Minecraft mc = Minecraft.m_91087_();
            ClientLevel level = mc.f_91073_;
            if (level == null) return true;
            // The check is a strict greater-than, so a label lasts until 41 ticks have passed.
            // Having no level counts as expired, so leaving a world empties the list at the next
            // render.
            return (level.m_46467_() - startTick) > DURATION_TICKS;
        }

        float agePercent() {
            Minecraft mc = Minecraft.m_91087_();
            ClientLevel level = mc.f_91073_;
            if (level == null) return 1f;
            long age = level.m_46467_() - startTick;
            // For example, 10 ticks old gives 0.25, and any age past 40 is capped at 1.
            return Math.min(1f, (float) age / (float) DURATION_TICKS);
        }

        Vec3 currentPosition(float partialTick) {
            // Rise grows linearly to 0.8 blocks, so 0.4 blocks at half life. Sway uses the start
            // tick plus the elapsed ticks, so its phase moves 0.3 radians per tick, and it only
            // shifts X by up to 0.15.
            float pct = agePercent();
            double rise = pct * 0.8; // rise up to 0.8 blocks
            // Slight horizontal drift for messy numbers
            double sway = Math.sin((startTick + pct * DURATION_TICKS) * 0.3) * 0.15;
            return basePos.m_82520_(sway, rise, 0);
        }
    }
}
