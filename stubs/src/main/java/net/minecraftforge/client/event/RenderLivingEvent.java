package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.LivingEntity;

/** Stand-in for RenderLivingEvent: a living entity being drawn (M, the model type, is unused). Part of the host stand-in, not a game. */
public class RenderLivingEvent<T extends LivingEntity, M> extends net.minecraftforge.eventbus.api.Event {
    private final T entity;
    private final PoseStack poseStack;
    private final MultiBufferSource multiBufferSource;
    private final int packedLight;

    /**
     * partialTick is discarded and no renderer is held here, while Forge's event offers
     * getPartialTick and getRenderer.
     */
    protected RenderLivingEvent(T entity, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight, float partialTick) {
        this.entity = entity;
        this.poseStack = poseStack;
        this.multiBufferSource = multiBufferSource;
        this.packedLight = packedLight;
    }

    public T getEntity() {
        return entity;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    public MultiBufferSource getMultiBufferSource() {
        return multiBufferSource;
    }

    public int getPackedLight() {
        return packedLight;
    }

    public static class Post<T extends LivingEntity, M> extends RenderLivingEvent<T, M> {
        public Post(T entity, PoseStack poseStack, MultiBufferSource multiBufferSource, int packedLight, float partialTick) {
            super(entity, poseStack, multiBufferSource, packedLight, partialTick);
        }
    }
}
