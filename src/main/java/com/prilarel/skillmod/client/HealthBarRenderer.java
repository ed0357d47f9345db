package com.prilarel.skillmod.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.prilarel.skillmod.config.ClientConfigManager;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;

@Mod.EventBusSubscriber(modid = "vulireskillmod", value = Dist.CLIENT)
public class HealthBarRenderer {
    
    @SubscribeEvent
    public static void onRenderLiving(RenderLivingEvent.Post<?, ?> event) {
        // Each check below returns before the pose push at 64, so every path that pushes also
        // reaches the pop at 126.
        if (!ClientConfigManager.shouldShowHealthBars()) return;
        
        // Get the rendered living entity
        LivingEntity entity = event.getEntity();
        
        // Skip rendering for players and invalid entities
        if (entity instanceof Player) return;
        // Players never get a bar. The other calls are repeated at 53 and 110 as the guard against
        // drawing for entities that are on their way out.
        if (!entity.m_6084_() || entity.m_213877_() || entity.f_20919_ > 0) return;
        
        // Only show bars for hostile mobs or mobs that have been damaged
        if (!isHostileOrDamaged(entity)) return;
        
        Minecraft mc = Minecraft.m_91087_();
        Player player = mc.f_91074_;
        if (player == null) return;
        
        // Check distance to player
        double distance = player.m_20280_(entity);
        // The configured distance is squared before the comparison, e.g. 32 becomes 1024.
        double maxDistance = ClientConfigManager.getHealthBarDistance() * ClientConfigManager.getHealthBarDistance();
        if (distance > maxDistance) return;
        
        // Get health values
        float health = entity.m_21223_();
        float maxHealth = entity.m_21233_();
        
        // Don't render if entity should be dead or has invalid health values
        if (maxHealth <= 0 || health <= 0 || !entity.m_6084_()) return;
        
        // Clamp health values to prevent visual errors
        health = Math.max(0.1f, Math.min(health, maxHealth));
        // Health can exceed max, so it is capped first to keep the percent at or below 1. For
        // example, 25 of 20 becomes 20, giving 1.0. The 0.1 floor only matters for tiny positive
        // values.
        float healthPercent = health / maxHealth;
        
        // Setup rendering
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource buffer = event.getMultiBufferSource();
        int packedLight = event.getPackedLight();
        
        poseStack.m_85836_();
        
        // Position above entity
        float entityHeight = entity.m_20206_();
        poseStack.m_252880_(0, entityHeight + 0.5f, 0);
        
        // Face the player
        poseStack.m_252781_(mc.m_91290_().m_253208_());
        
        // Scale configured
        float scale = 0.025f * (float) ClientConfigManager.getHealthBarScale();
        // Negative X and Y flip the axes, so the layout below uses GUI-style coordinates where
        // larger y is lower. At config scale 1.0 each unit is 0.025 blocks, so the 60-unit bar is
        // 1.5 blocks wide.
        poseStack.m_85841_(-scale, -scale, scale);
        
        Font font = mc.f_91062_;
        
        // Health bar dimensions
        float barWidth = 60f;
        float barHeight = 6f;
        // The bar is centred on the entity (x from -30 to 30) and sits 10 units above the anchor
        // point, with the text just below it.
        float x = -barWidth / 2;
        float y = -10f;
        
        // Get transformation matrix
        org.joml.Matrix4f matrix = poseStack.m_85850_().m_252922_();
        
        // Render background
        VertexConsumer bgConsumer = buffer.m_6299_(net.minecraft.client.renderer.RenderType.m_285907_());
        // The black quad is 1 unit larger on every side, which leaves a border around the dark red
        // track.
        drawQuad(bgConsumer, matrix, x - 1, y - 1, barWidth + 2, barHeight + 2, 0.0f, 0.0f, 0.0f, 1.0f);
        drawQuad(bgConsumer, matrix, x, y, barWidth, barHeight, 0.2f, 0.0f, 0.0f, 1.0f);
        
        // Render health fill
        VertexConsumer fillConsumer = buffer.m_6299_(RenderType.m_286086_());
        
        // Calculate health bar width based on percentage
        float healthBarWidth = barWidth * healthPercent;
        
        // Calculate color based on health
        float[] rgba = getHealthColorRGBA(healthPercent);
        
        // Render the health fill - this should always be properly sized
        drawQuad(fillConsumer, matrix, x, y, healthBarWidth, barHeight, rgba[0], rgba[1], rgba[2], rgba[3]);
        
        // Health text with safety bounds
        int displayHealth = Math.round(health);
        int displayMaxHealth = Math.round(maxHealth);
        
        // Safety check - never show 0 health if entity is supposed to be alive
        if (displayHealth <= 0 && entity.m_6084_()) {
            // Rounding can turn a small positive health such as 0.3 into 0. The text is lifted to
            // 1 so a living mob never shows 0/20.
            displayHealth = 1;
        }
        
        String healthText = String.format("%d/%d", displayHealth, displayMaxHealth);
        int textWidth = font.m_92895_(healthText);
        // Centres the text, e.g. a width of 30 starts it at -15.
        int textX = -textWidth / 2;
        int textY = (int)(y + barHeight + 2);
        
        // Text background
        drawQuad(bgConsumer, matrix, textX - 2, textY - 1, textWidth + 4, font.f_92710_ + 2, 0.0f, 0.0f, 0.0f, 0.5f);
        
        // Render text
        font.m_271703_(healthText, textX, textY, 0xFFFFFF, false, matrix, buffer,
                Font.DisplayMode.NORMAL, 0, packedLight);
        
        // Must stay paired with the push at 64, or later entities render with this offset and
        // scale.
        poseStack.m_85849_();
    }
    
    private static boolean isHostileOrDamaged(LivingEntity entity) {
        // Always show for monsters
        if (entity instanceof Monster) {
            return true;
        }
        
        // Show for mobs that have been damaged (passive mobs)
        float health = entity.m_21223_();
        float maxHealth = entity.m_21233_();
        
        // Passive mobs only show a bar while they are hurt. At full health they fall through to
        // the name check.
        if (health > 0 && health < maxHealth) {
            return true;
        }
        
        // Check for specific hostile mob types that might not be instanceof Monster
        String entityType = entity.m_6095_().m_20675_();
        
        // Common hostile mobs that should always show health bars
        return entityType.contains("slime") ||
               entityType.contains("ghast") ||
               entityType.contains("blaze") ||
               entityType.contains("wither") ||
               entityType.contains("guardian") ||
               entityType.contains("shulker") ||
               entityType.contains("phantom") ||
               entityType.contains("vex") ||
               entityType.contains("pillager") ||
               entityType.contains("vindicator") ||
               entityType.contains("evoker") ||
               entityType.contains("ravager") ||
               entityType.contains("witch") ||
               entityType.contains("hoglin") ||
               entityType.contains("zoglin") ||
               entityType.contains("piglin") ||
               entityType.contains("warden");
    }
    
    /**
     * Emits the four corners in one fixed order, all with the same colour. A width of 0 gives a
     * zero-area quad, which is what 0 percent health would produce.
     */
    private static void drawQuad(VertexConsumer consumer, org.joml.Matrix4f matrix, 
                                float x, float y, float width, float height,
                                float red, float green, float blue, float alpha) {
        consumer.m_252986_(matrix, x, y, 0).m_85950_(red, green, blue, alpha).m_5752_();
        consumer.m_252986_(matrix, x, y + height, 0).m_85950_(red, green, blue, alpha).m_5752_();
        consumer.m_252986_(matrix, x + width, y + height, 0).m_85950_(red, green, blue, alpha).m_5752_();
        consumer.m_252986_(matrix, x + width, y, 0).m_85950_(red, green, blue, alpha).m_5752_();
    }
    
    /**
     * Above 0.6, red fades from 1 to 0 (yellow to green). Between 0.3 and 0.6, green rises from 0
     * to 1 (red to yellow). At 0.3 and below, green goes up to 0.5. For example, 0.8 gives t = 0.5
     * and red 0.5.
     */
    private static float[] getHealthColorRGBA(float healthPercent) {
        // Smooth gradient from green to yellow to red
        if (healthPercent > 0.6f) {
            // Green to yellow
            float t = (healthPercent - 0.6f) / 0.4f;
            return new float[]{1.0f - t, 1.0f, 0.0f, 1.0f}; // Yellow to green
        } else if (healthPercent > 0.3f) {
            // Yellow to red
            float t = (healthPercent - 0.3f) / 0.3f;
            return new float[]{1.0f, t, 0.0f, 1.0f}; // Red to yellow
        } else {
            float t = healthPercent / 0.3f;
            return new float[]{1.0f, 0.5f * t, 0.0f, 1.0f}; // Red to orange
        }
    }
}
