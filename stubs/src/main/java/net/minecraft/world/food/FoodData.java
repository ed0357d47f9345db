package net.minecraft.world.food;

/**
 * Stand-in for FoodData: only the members the mod calls. Part of the host stand-in, not a game.
 * A player's hunger: food level (0-20), saturation and exhaustion. Each full 4.0 of exhaustion
 * takes one point of saturation, or of food once saturation is gone (on the player's tick).
 */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0f;
    private float exhaustionLevel;

    public int m_38702_() { return foodLevel; }
    public void m_38705_(int level) { foodLevel = Math.max(0, Math.min(20, level)); }

    public float m_150380_() { return exhaustionLevel; }
    public void m_150378_(float exhaustion) { exhaustionLevel = exhaustion; }

    /** addExhaustion, capped at 40 like Minecraft. */
    public void m_38703_(float amount) { exhaustionLevel = Math.min(exhaustionLevel + amount, 40.0f); }

    /** One tick: turns whole units of exhaustion into lost saturation, then lost food. */
    public void tick() {
        while (exhaustionLevel > 4.0f) {
            exhaustionLevel -= 4.0f;
            if (saturationLevel > 0) saturationLevel = Math.max(saturationLevel - 1.0f, 0);
            else foodLevel = Math.max(foodLevel - 1, 0);
        }
    }
}
