package net.minecraft.world.damagesource;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in for DamageType: a kind of damage known by its id ("minecraft:fall"). Part of the host
 * stand-in, not a game. The message id is the id's path in camel case ("in_fire" -> "inFire").
 */
public final class DamageType {
    private static final Map<ResourceLocation, DamageType> BY_ID = new ConcurrentHashMap<>();

    private final ResourceLocation id;
    private final String msgId;

    private DamageType(ResourceLocation id) {
        this.id = id;
        StringBuilder msg = new StringBuilder();
        boolean upper = false;
        for (char c : id.m_135815_().toCharArray()) {
            if (c == '_') { upper = true; continue; }
            msg.append(upper ? Character.toUpperCase(c) : c);
            upper = false;
        }
        this.msgId = msg.toString();
    }

    /** Stand-in: the damage type of this id (one instance per id). */
    public static DamageType byId(ResourceLocation id) {
        return BY_ID.computeIfAbsent(id, DamageType::new);
    }

    public ResourceLocation id() { return id; }

    public String msgId() { return msgId; }

    @Override
    public String toString() { return id.toString(); }
}
