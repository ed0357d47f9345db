/*
 * Exposes the Forge capability handle for PlayerSlayerData, resolved from the type captured by an
 * anonymous CapabilityToken subclass.
 */
package com.prilarel.skillmod.capabilities;

import com.prilarel.skillmod.slayer.PlayerSlayerData;

import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;

public class PlayerSlayerCapability {
    public static final Capability<PlayerSlayerData> PLAYER_SLAYER = CapabilityManager.get(new CapabilityToken<PlayerSlayerData>() {});
}
