package net.minecraft.world.entity;

import java.util.Optional;
import java.util.Set;
import java.util.function.BiFunction;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.animal.horse.AbstractHorse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in for EntityType: only the members the mod calls. Part of the host stand-in, not a game.
 * One instance per id in ForgeRegistries.ENTITY_TYPES: the vanilla ones below register themselves,
 * any other id is made on first lookup by {@link #byId}. {@link #create(Level)} makes an
 * instance of a plain class chosen from the id (villager, monster, animal, horse, boat, item, or a
 * plain mob), so the host can spawn any id.
 */
public class EntityType<T extends Entity> {
    private static final Set<String> MONSTERS = Set.of("zombie", "husk", "drowned", "zombie_villager",
            "skeleton", "stray", "wither_skeleton", "creeper", "spider", "cave_spider", "enderman", "endermite",
            "silverfish", "witch", "blaze", "guardian", "elder_guardian", "piglin", "piglin_brute",
            "zombified_piglin", "vindicator", "evoker", "pillager", "illusioner", "ravager", "vex", "giant",
            "zoglin", "warden", "wither");
    private static final Set<String> ANIMALS = Set.of("pig", "cow", "mooshroom", "sheep", "chicken", "rabbit",
            "goat", "fox", "wolf", "cat", "ocelot", "panda", "polar_bear", "turtle", "bee", "frog", "axolotl",
            "hoglin", "strider", "sniffer", "parrot");
    private static final Set<String> HORSES = Set.of("horse", "donkey", "mule", "skeleton_horse", "zombie_horse",
            "llama", "trader_llama", "camel");

    public static final EntityType<net.minecraft.world.entity.player.Player> PLAYER = register("player", 1.8f, null);
    public static final EntityType<ItemEntity> ITEM = register("item", 0.25f, ItemEntity::new);
    public static final EntityType<Boat> BOAT = register("boat", 0.5625f, Boat::new);
    public static final EntityType<net.minecraft.world.entity.projectile.FishingHook> FISHING_BOBBER = register("fishing_bobber", 0.25f, null);
    /** ZOMBIE (the slayer quest's fallback target). */
    public static final EntityType<Monster> f_20501_ = register("zombie", 1.95f, PlainMonster::new);

    private final ResourceLocation id;
    /** Bounding box height in blocks. */
    final float height;
    private final BiFunction<EntityType<T>, Level, T> factory;

    private EntityType(ResourceLocation id, float height, BiFunction<EntityType<T>, Level, T> factory) {
        this.id = id;
        this.height = height;
        this.factory = factory;
    }

    private static <T extends Entity> EntityType<T> register(String path, float height, BiFunction<EntityType<T>, Level, T> factory) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return ForgeRegistries.ENTITY_TYPES.register(id, new EntityType<>(id, height, factory));
    }

    /**
     * Stand-in: the registry's factory for an id it does not know yet: a new type with a plain class
     * chosen from the id.
     */
    public static EntityType<?> byId(ResourceLocation id) {
        String path = id.m_135815_();
        if (path.equals("villager")) return new EntityType<Villager>(id, 1.95f, Villager::new);
        if (path.equals("boat") || path.equals("chest_boat")) return new EntityType<Boat>(id, 0.5625f, Boat::new);
        if (MONSTERS.contains(path)) return new EntityType<Monster>(id, 1.8f, PlainMonster::new);
        if (HORSES.contains(path)) return new EntityType<AbstractHorse>(id, 1.6f, PlainHorse::new);
        if (ANIMALS.contains(path)) return new EntityType<Animal>(id, 1.0f, PlainAnimal::new);
        return new EntityType<PathfinderMob>(id, 1.8f, PlainMob::new);
    }

    /** byString: the type for "namespace:path", empty when the text is no valid id. */
    public static Optional<EntityType<?>> m_20632_(String text) {
        ResourceLocation id = ResourceLocation.m_135820_(text);
        return id == null ? Optional.empty() : Optional.ofNullable(ForgeRegistries.ENTITY_TYPES.getValue(id));
    }

    /** getKey */
    public static ResourceLocation m_20613_(EntityType<?> type) { return type.id; }

    /** Stand-in: a new entity of this type in {@code level} (null for players and fishing hooks, which need their player). */
    public T create(Level level) {
        return factory == null ? null : factory.apply(this, level);
    }

    /** getDescriptionId, e.g. "entity.minecraft.zombie". */
    public String m_20675_() { return "entity." + id.getNamespace() + "." + id.m_135815_().replace('/', '.'); }

    /** getDescription: the English-like name made from the id ("cave_spider" -> "Cave Spider"). */
    public Component m_20676_() {
        StringBuilder name = new StringBuilder();
        for (String word : id.m_135815_().split("[_/]")) {
            if (word.isEmpty()) continue;
            if (name.length() > 0) name.append(' ');
            name.append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return Component.m_237113_(name.toString());
    }

    /** is(TagKey): whether the data pack's entity type tag lists this type. */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return tag.contains(id);
    }

    @Override
    public String toString() { return m_20675_(); }

    /** Plain stand-in classes for ids without a class of their own. */
    static final class PlainMob extends PathfinderMob {
        PlainMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }
    }

    static final class PlainMonster extends Monster {
        PlainMonster(EntityType<? extends Monster> type, Level level) { super(type, level); }
    }

    static final class PlainAnimal extends Animal {
        PlainAnimal(EntityType<? extends Animal> type, Level level) { super(type, level); }
    }

    static final class PlainHorse extends AbstractHorse {
        PlainHorse(EntityType<? extends AbstractHorse> type, Level level) { super(type, level); }
    }
}
