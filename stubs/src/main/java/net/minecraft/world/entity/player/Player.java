package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * Stand-in for Player: only the members the mod calls. Part of the host stand-in, not a game.
 * A named player (game profile) with an inventory whose slots are its equipment, food,
 * experience levels, the open menu and the fishing hook out.
 */
public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final FoodData foodData = new FoodData();
    private boolean creative;
    /** experienceLevel */
    public int f_36078_;
    /** fishing: the hook this player has out, or null. */
    public FishingHook f_36083_;
    /** containerMenu: the menu open now (null when only the inventory is). */
    public AbstractContainerMenu f_36096_;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
        defineAttribute(Attributes.f_22279_, 0.1);
        m_274367_(0.6f);
    }

    public GameProfile m_36316_() { return gameProfile; }

    @Override
    public Component m_7755_() { return Component.m_237113_(gameProfile.getName()); }

    public Inventory m_150109_() { return inventory; }
    public Inventory getInventory() { return inventory; }

    /** isCreative */
    public boolean m_7500_() { return creative; }
    /** Stand-in: switches creative mode (the host's game mode). */
    public void setCreative(boolean creative) { this.creative = creative; }

    /** giveExperienceLevels: negative takes levels away, never below 0. */
    public void m_6749_(int levels) {
        f_36078_ = Math.max(0, f_36078_ + levels);
    }

    public FoodData m_36324_() { return foodData; }

    /** causeFoodExhaustion */
    public void m_36399_(float amount) {
        if (!creative) foodData.m_38703_(amount);
    }

    /** addItem: into the inventory; false when some did not fit (it stays in {@code stack}). */
    public boolean m_36356_(ItemStack stack) { return inventory.m_36054_(stack); }

    /**
     * drop: throws the stack out in front of the player as an item entity in the level (pickup
     * delay 40 ticks, as Minecraft); null for an empty stack.
     */
    public ItemEntity m_36176_(ItemStack stack, boolean throwRandomly) {
        if (stack.m_41619_()) return null;
        ItemEntity entity = new ItemEntity(level(), m_20185_(), eyeY() - 0.3, m_20189_(), stack);
        entity.m_32010_(40);
        if (level() != null) level().m_7967_(entity);
        return entity;
    }
    public ItemEntity drop(ItemStack stack, boolean throwRandomly) { return m_36176_(stack, throwRandomly); }

    /** closeContainer: the open menu is told it closes and the player is back to the inventory. */
    public void m_6915_() {
        AbstractContainerMenu menu = f_36096_;
        f_36096_ = null;
        if (menu != null) menu.m_6877_(this);
    }

    /** displayClientMessage (true = action bar); printed by the server / client player. */
    public abstract void m_5661_(Component message, boolean actionBar);

    // ---- equipment = inventory slots --------------------------------------------------------

    private static int inventorySlot(EquipmentSlot slot, int selected) {
        return switch (slot) {
            case MAINHAND -> selected;
            case OFFHAND -> Inventory.OFFHAND_SLOT;
            case FEET -> 36;
            case LEGS -> 37;
            case CHEST -> 38;
            case HEAD -> 39;
        };
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) { return inventory.m_8020_(inventorySlot(slot, inventory.f_35977_)); }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        inventory.m_6836_(inventorySlot(slot, inventory.f_35977_), stack);
        inventory.m_6596_();
    }

    @Override
    public void tick() {
        super.tick();
        foodData.tick();
    }
}
