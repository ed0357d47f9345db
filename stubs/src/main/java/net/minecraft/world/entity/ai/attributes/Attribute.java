package net.minecraft.world.entity.ai.attributes;

/**
 * Stand-in for Attribute: only the members the mod calls. Part of the host stand-in, not a game.
 * A named value kind with a default and a range its computed values are clamped to.
 */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double min, max;

    public Attribute(String descriptionId, double defaultValue, double min, double max) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.min = min;
        this.max = max;
    }

    public double getDefaultValue() { return defaultValue; }

    public double sanitizeValue(double value) { return Double.isNaN(value) ? min : Math.max(min, Math.min(max, value)); }

    @Override
    public String toString() { return descriptionId; }
}
