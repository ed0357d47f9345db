/*
 * Server-to-client snapshot of a clan hall: a presence flag, a level, a dimension string, x/y/z
 * coordinates and an upgrade cost. toBytes writes them in a fixed order and the buffer constructor
 * reads them back in exactly that order, so a new field has to be added at the same position in
 * both. On the client, handle pushes the values into ClanManagementScreen when that screen is
 * open; otherwise the data is dropped.
 */
package com.prilarel.skillmod.network;

import com.prilarel.skillmod.client.gui.ClanManagementScreen;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/**
 * Network packet to send clan hall data to client
 */
public class ClanHallDataPacket {
    
    /**
     * All seven fields are serialized even when hasHall is false, so the byte layout never depends
     * on it.
     */
    private final boolean hasHall;
    private final int hallLevel;
    private final String hallDimension;
    private final double hallX;
    private final double hallY;
    private final double hallZ;
    private final long upgradeCost;
    
    public ClanHallDataPacket(boolean hasHall, int hallLevel, String hallDimension, 
                             double hallX, double hallY, double hallZ, long upgradeCost) {
        this.hasHall = hasHall;
        this.hallLevel = hallLevel;
        this.hallDimension = hallDimension;
        this.hallX = hallX;
        this.hallY = hallY;
        this.hallZ = hallZ;
        this.upgradeCost = upgradeCost;
    }
    
    public ClanHallDataPacket(FriendlyByteBuf buf) {
        this.hasHall = buf.readBoolean();
        this.hallLevel = buf.readInt();
        this.hallDimension = buf.m_130277_();
        this.hallX = buf.readDouble();
        this.hallY = buf.readDouble();
        this.hallZ = buf.readDouble();
        this.upgradeCost = buf.readLong();
    }
    
    public void toBytes(FriendlyByteBuf buf) {
        buf.writeBoolean(hasHall);
        buf.writeInt(hallLevel);
        buf.m_130070_(hallDimension);
        buf.writeDouble(hallX);
        buf.writeDouble(hallY);
        buf.writeDouble(hallZ);
        buf.writeLong(upgradeCost);
    }
    
    public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            // unsafeRunWhenOn runs the inner supplier only on the client dist, which keeps
            // Minecraft and screen classes from being touched on a dedicated server.
            DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
                // Client-side handling - update the open clan management screen
                Screen currentScreen = Minecraft.m_91087_().f_91080_;
                if (currentScreen instanceof ClanManagementScreen clanScreen) {
                    clanScreen.updateClanHallData(hasHall, hallLevel, hallDimension, hallX, hallY, hallZ, upgradeCost);
                }
            });
        });
        // Returns true but never calls setPacketHandled.
        return true;
    }
    
    // Getters
    public boolean hasHall() { return hasHall; }
    /**
     * The getters expose the decoded values to outside code; handle itself reads the fields
     * directly.
     */
    public int getHallLevel() { return hallLevel; }
    public String getHallDimension() { return hallDimension; }
    public double getHallX() { return hallX; }
    public double getHallY() { return hallY; }
    public double getHallZ() { return hallZ; }
    public long getUpgradeCost() { return upgradeCost; }
}
