package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Stand-in for AttributeInstance: only the members the mod calls. Part of the host stand-in, not a game.
 * One attribute of one entity: a base value and the modifiers on it. The value is
 * base + sum(ADDITION), then plus that times each MULTIPLY_BASE amount, then times
 * (1 + amount) for each MULTIPLY_TOTAL, clamped to the attribute's range.
 */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
        this.baseValue = attribute.getDefaultValue();
    }

    public double getBaseValue() { return baseValue; }

    public void setBaseValue(double value) { this.baseValue = value; }

    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.ADDITION) base += m.m_22218_();
        }
        double value = base;
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_BASE) value += base * m.m_22218_();
        }
        for (AttributeModifier m : modifiers.values()) {
            if (m.m_22217_() == AttributeModifier.Operation.MULTIPLY_TOTAL) value *= 1.0 + m.m_22218_();
        }
        return attribute.sanitizeValue(value);
    }

    /** getModifiers */
    public Set<AttributeModifier> m_22122_() { return Set.copyOf(modifiers.values()); }

    /** Adds a modifier; a second one with the same UUID is refused, as Minecraft does. */
    public void addTransientModifier(AttributeModifier modifier) {
        if (modifiers.putIfAbsent(modifier.m_22209_(), modifier) != null) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
    }

    /** addPermanentModifier (no saving here, so the same as transient). */
    public void m_22125_(AttributeModifier modifier) { addTransientModifier(modifier); }

    public void removeModifier(UUID id) { modifiers.remove(id); }
    public void m_22120_(UUID id) { removeModifier(id); }
}
