package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * Stand-in for AttributeModifier: only the members the mod calls. Part of the host stand-in, not a game.
 * An amount applied to an attribute's value by one of three operations, known by its UUID.
 */
public class AttributeModifier {
    public enum Operation { ADDITION, MULTIPLY_BASE, MULTIPLY_TOTAL }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID m_22209_() { return id; }
    public String m_22214_() { return name; }
    public double m_22218_() { return amount; }
    public Operation m_22217_() { return operation; }

    @Override
    public String toString() { return "AttributeModifier{" + name + " " + operation + " " + amount + ", " + id + "}"; }
}
