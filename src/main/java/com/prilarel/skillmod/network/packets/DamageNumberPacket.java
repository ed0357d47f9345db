package com.prilarel.skillmod.network.packets;

import com.prilarel.skillmod.client.DamageNumberRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet that shows a floating damage number where an entity was hit.
 */
public class DamageNumberPacket {

    private final int entityId;
    private final double x;
    private final double y;
    private final double z;
    private final float amount;
    private final boolean critical;

    /**
     * y already holds the height offset (the sender adds the entity's height plus 0.5), so the
     * client places the number exactly at x, y, z.
     */
    public DamageNumberPacket(int entityId, double x, double y, double z, float amount, boolean critical) {
        this.entityId = entityId;
        this.x = x;
        this.y = y;
        this.z = z;
        this.amount = amount;
        this.critical = critical;
    }

    /**
     * Reads int, three doubles, float, boolean in the same order toBytes writes them.
     */
    public DamageNumberPacket(FriendlyByteBuf buf) {
        this.entityId = buf.readInt();
        this.x = buf.readDouble();
        this.y = buf.readDouble();
        this.z = buf.readDouble();
        this.amount = buf.readFloat();
        this.critical = buf.readBoolean();
    }

    public void toBytes(FriendlyByteBuf buf) {
        buf.writeInt(entityId);
        buf.writeDouble(x);
        buf.writeDouble(y);
        buf.writeDouble(z);
        buf.writeFloat(amount);
        buf.writeBoolean(critical);
    }

    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // Nothing runs when the packet is received on the server.
            if (context.getDirection().getReceptionSide().isClient()) {
                handleClientSide();
            }
        });
        return true;
    }

    @OnlyIn(Dist.CLIENT)
    private void handleClientSide() {
        // The renderer itself skips the number when damage numbers are disabled or no level is
        // loaded.
        DamageNumberRenderer.addDamageNumber(x, y, z, amount, critical);
    }

    public int getEntityId() {
        return entityId;
    }

    public float getAmount() {
        return amount;
    }

    public boolean isCritical() {
        return critical;
    }
}
