package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * Stand-in for LivingEntity: only the members the mod calls. Part of the host stand-in, not a game.
 * Health against the MAX_HEALTH attribute, attribute instances with modifiers, status effects,
 * equipment by slot, and hurting / dying with the Forge events Minecraft posts.
 */
public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /** Equipment as last seen by {@link #tick()}, to post LivingEquipmentChangeEvent on change. */
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private InteractionHand swingingArm;
    /** deathTime: ticks since death (0 while alive). */
    public int f_20919_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        defineAttribute(Attributes.f_22276_, 20.0);
        defineAttribute(Attributes.f_22279_, 0.7);
        defineAttribute(Attributes.f_22284_, 0.0);
        health = 20.0f;
    }

    /** Gives this entity the attribute with a base value (what its kind's attribute set holds). */
    protected void defineAttribute(Attribute attribute, double baseValue) {
        AttributeInstance instance = new AttributeInstance(attribute);
        instance.setBaseValue(baseValue);
        attributes.put(attribute, instance);
    }

    /** getAttribute: null when this kind of entity has no such attribute. */
    public AttributeInstance getAttribute(Attribute attribute) { return attributes.get(attribute); }
    public AttributeInstance m_21051_(Attribute attribute) { return attributes.get(attribute); }

    // ---- health ---------------------------------------------------------------------------

    public float m_21223_() { return health; }
    public float m_21233_() { return (float) attributes.get(Attributes.f_22276_).getValue(); }
    public void m_21153_(float value) { health = Math.max(0, Math.min(m_21233_(), value)); }

    public void m_5634_(float amount) {
        if (health > 0) m_21153_(health + amount);
    }

    @Override
    public boolean m_6084_() { return !m_213877_() && health > 0; }

    /**
     * hurt: posts LivingHurtEvent (cancelling it stops the hit, its amount is what is taken), lowers
     * health and dies at 0. Returns whether damage was dealt.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_213877_() || dead || health <= 0) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        float taken = event.getAmount();
        if (taken <= 0) return false;
        m_21153_(health - taken);
        if (health <= 0) die(source);
        return true;
    }

    /** die: posts LivingDeathEvent; unless it is cancelled the entity counts as dead from then on. */
    public void die(DamageSource source) {
        if (dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        dead = true;
        f_20919_ = 1;
    }

    // ---- effects --------------------------------------------------------------------------

    /** addEffect: a new effect, or a stronger / longer one merged into the running one. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance running = effects.get(instance.m_19544_());
        if (running == null) {
            effects.put(instance.m_19544_(), instance);
            return true;
        }
        return running.update(instance);
    }

    // ---- equipment ------------------------------------------------------------------------

    public ItemStack m_6844_(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.f_41583_); }

    public void m_8061_(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack); }

    public ItemStack m_21205_() { return m_6844_(EquipmentSlot.MAINHAND); }

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** swing: remembers the arm swung (no animation here). */
    public void m_21011_(InteractionHand hand, boolean updateSelf) { swingingArm = hand; }

    /** broadcastBreakEvent: the break particles and sound other players see; nothing to show here. */
    public void m_21166_(EquipmentSlot slot) {}

    // ---- tick -----------------------------------------------------------------------------

    /**
     * One tick: health is kept within the max health, effects count down and run out, changed equipment posts LivingEquipmentChangeEvent
     * (as Minecraft notices it on its tick), and the dead count their death time; dead mobs are
     * removed after 20 ticks.
     */
    @Override
    public void tick() {
        super.tick();
        if (health > m_21233_()) health = m_21233_();
        for (Iterator<MobEffectInstance> it = effects.values().iterator(); it.hasNext(); ) {
            if (!it.next().tick()) it.remove();
        }
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            ItemStack now = m_6844_(slot);
            if (!sameStack(before, now)) {
                lastEquipment.put(slot, now.m_41777_());
                MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this, slot, before, now));
            }
        }
        if (dead && ++f_20919_ >= 20 && !(this instanceof net.minecraft.world.entity.player.Player)) m_146870_();
    }

    private static boolean sameStack(ItemStack a, ItemStack b) {
        if (a.m_41619_() || b.m_41619_()) return a.m_41619_() == b.m_41619_();
        return a.m_41720_() == b.m_41720_() && a.m_41613_() == b.m_41613_()
                && java.util.Objects.equals(a.m_41783_(), b.m_41783_());
    }
}
