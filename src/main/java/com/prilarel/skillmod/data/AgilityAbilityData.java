/*
 * Keeps one configurable Ability record for each of five agility abilities: fall damage,
 * exhaustion, dodge, auto step and speed. Each slot is an AtomicReference, so a value set on one
 * thread is seen by getters on other threads. Every slot starts at null and clear resets it to
 * null, so callers of the getters must handle an ability that has not been configured.
 */
package com.prilarel.skillmod.data;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Holds the configured Agility abilities.
 */
public final class AgilityAbilityData {
    private AgilityAbilityData(){}
    /**
     * Immutable bundle of values for one ability. The constructor is package-private, so only code
     * in this package can create instances.
     */
    public static final class Ability {
        public final boolean enabled; public final double perLevel; public final double maxValue; public final int minLevel; public final double baseValue;
        Ability(boolean enabled, double perLevel, double maxValue, int minLevel, double baseValue){ this.enabled = enabled; this.perLevel = perLevel; this.maxValue = maxValue; this.minLevel = minLevel; this.baseValue = baseValue; }
    }
    private static final AtomicReference<Ability> FALL_DAMAGE = new AtomicReference<>();
    private static final AtomicReference<Ability> EXHAUSTION = new AtomicReference<>();
    private static final AtomicReference<Ability> DODGE = new AtomicReference<>();
    private static final AtomicReference<Ability> AUTO_STEP = new AtomicReference<>();
    private static final AtomicReference<Ability> SPEED = new AtomicReference<>();

    /**
     * Resets all five slots at once, so every getter returns null until its matching setter runs
     * again.
     */
    public static void clear(){ FALL_DAMAGE.set(null); EXHAUSTION.set(null); DODGE.set(null); AUTO_STEP.set(null); SPEED.set(null); }

    public static void setFallDamage(Ability a){ FALL_DAMAGE.set(a); }
    public static void setExhaustion(Ability a){ EXHAUSTION.set(a); }
    public static void setDodge(Ability a){ DODGE.set(a); }
    public static void setAutoStep(Ability a){ AUTO_STEP.set(a); }
    public static void setSpeed(Ability a){ SPEED.set(a); }

    public static Ability fallDamage(){ return FALL_DAMAGE.get(); }
    public static Ability exhaustion(){ return EXHAUSTION.get(); }
    public static Ability dodge(){ return DODGE.get(); }
    public static Ability autoStep(){ return AUTO_STEP.get(); }
    public static Ability speed(){ return SPEED.get(); }
}
