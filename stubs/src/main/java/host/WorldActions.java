package host;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.entity.vehicle.Boat;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BoatItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.FishingRodItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Stand-in host: the console's world actions (break, place, craft, kill, ...). Each posts the
 * event Minecraft posts, with the fields the handlers read, and applies the outcome. What
 * happened is printed as {@code * <name> ...}. The world has no generation: where an action
 * needs a block ahead of the player and finds air, the world there turns out to hold it (for
 * {@code break}, a 5x5x5 mass of the named block, as a vein or a tree). Items that land in the
 * level during an action are picked up by the player who acted (not by a dead one).
 * Part of the host stand-in, not a game.
 */
final class WorldActions {
    /** Damage types a {@code hurt} source names; any other word is an attacker (a player online or a mob). */
    private static final Set<String> DAMAGE_TYPES = Set.of("generic", "generic_kill", "fall", "magic", "lava",
            "in_fire", "on_fire", "drown", "starve", "wither", "cactus", "freeze", "explosion",
            "lightning_bolt", "out_of_world", "hot_floor");
    /** How far ahead the player finds a block, and how near an entity counts as "here". */
    private static final int REACH = 5;
    private static final double NEAR = 8.0;
    /** Damage each boat has taken (Boat's own damage counter). */
    private static final java.util.Map<Boat, Float> BOAT_DAMAGE = new java.util.WeakHashMap<>();

    private WorldActions() {}

    /** Runs one world action as the current player; false when the verb is not one of these. */
    static boolean run(Host host, String verb, String arg) {
        String[] args = arg.isBlank() ? new String[0] : arg.trim().split("\\s+");
        try {
            switch (verb) {
                case "reload" -> host.onServer(host::reloadData);
                case "tick" -> tick(host, args.length > 0 ? count(args[0]) : 1);
                case "give", "hold", "wear", "break", "place", "craft", "smelt", "kill", "hurt", "attack", "fish",
                     "eat", "use", "interact", "sneak", "chest", "ride", "move", "fall", "die", "respawn" -> {
                    ServerPlayer player = host.current();
                    if (player == null) {
                        System.out.println("No player: log one in with 'login <name>'");
                    } else if (needsArg(verb) && args.length == 0) {
                        System.out.println("Usage: " + verb + " <" + (verb.equals("hurt") || verb.equals("move")
                                || verb.equals("fall") ? "amount" : "what") + ">");
                    } else if (player.f_20919_ > 0 && !verb.equals("respawn") && !verb.equals("die")) {
                        report(name(player) + " is dead: respawn first");
                    } else {
                        act(host, player, verb, args);
                    }
                }
                default -> {
                    return false;
                }
            }
        } catch (IllegalArgumentException e) {
            System.out.println("Bad input for " + verb + ": " + e.getMessage());
        }
        return true;
    }

    private static boolean needsArg(String verb) {
        return !Set.of("fish", "use", "chest", "die", "respawn").contains(verb);
    }

    private static void act(Host host, ServerPlayer player, String verb, String[] args) {
        switch (verb) {
            case "move" -> move(host, player, Double.parseDouble(args[0]));
            case "fish" -> fish(host, player);
            case "wear" -> wear(host, player, item(args[0]));
            case "respawn" -> host.onServer(() -> respawn(host, player));
            default -> host.onServer(() -> {
                List<Entity> before = new ArrayList<>(player.m_9236_().getAllEntities());
                switch (verb) {
                    case "give" -> give(player, item(args[0]), args.length > 1 ? count(args[1]) : 1);
                    case "hold" -> hold(player, args[0]);
                    case "break" -> breakBlock(player, block(args[0]));
                    case "place" -> place(player, block(args[0]));
                    case "craft" -> craft(player, item(args[0]), args.length > 1 ? count(args[1]) : 1, false);
                    case "smelt" -> craft(player, item(args[0]), args.length > 1 ? count(args[1]) : 1, true);
                    case "kill" -> kill(player, args[0]);
                    case "attack" -> attack(player, target(player, args[0]));
                    case "hurt" -> hurt(host, player, Float.parseFloat(args[0]), args.length > 1 ? args[1] : "generic");
                    case "fall" -> fall(player, Double.parseDouble(args[0]));
                    case "eat" -> eat(player, args[0]);
                    case "use" -> use(player);
                    case "interact" -> interact(player, target(player, args[0]));
                    case "sneak" -> sneak(player, args[0].equals("on"));
                    case "chest" -> chest(player);
                    case "ride" -> ride(player, target(player, args[0]));
                    case "die" -> die(player);
                    default -> { }
                }
                pickUp(player, before);
            });
        }
    }

    // ---- ids, positions and reports ---------------------------------------------------------

    private static int count(String text) {
        return Math.max(1, Integer.parseInt(text));
    }

    private static ResourceLocation id(String text) {
        ResourceLocation id = ResourceLocation.m_135820_(text.toLowerCase());
        if (id == null) throw new IllegalArgumentException("Not an id: " + text);
        return id;
    }

    private static Item item(String text) {
        return ForgeRegistries.ITEMS.getValue(id(text));
    }

    private static Block block(String text) {
        return ForgeRegistries.BLOCKS.getValue(id(text));
    }

    private static String name(Player player) {
        return player.m_36316_().getName();
    }

    private static String name(Item item) {
        return ForgeRegistries.ITEMS.getKey(item).m_135815_();
    }

    private static String name(Block block) {
        return ForgeRegistries.BLOCKS.getKey(block).m_135815_();
    }

    private static String name(Entity entity) {
        return entity.m_7755_().getString();
    }

    private static String stack(ItemStack stack) {
        return stack.m_41619_() ? "nothing" : stack.m_41613_() + " " + name(stack.m_41720_())
                + (stack.m_41782_() && stack.m_41783_().m_128441_("display") ? " \"" + stack.m_41786_().getString() + "\"" : "");
    }

    private static String health(LivingEntity entity) {
        return String.format("health %.1f/%.1f", entity.m_21223_(), entity.m_21233_());
    }

    /** Prints what the host did, as {@code * text}, where the players' messages go. */
    private static void report(String text) {
        Chat.sink.accept("* " + text);
    }

    /** The positions ahead of the player, nearest first, at foot level. */
    private static List<BlockPos> ahead(Player player) {
        List<BlockPos> line = new ArrayList<>();
        BlockPos pos = player.m_20183_();
        for (int i = 0; i < REACH; i++) line.add(pos = pos.m_121945_(player.m_6350_()));
        return line;
    }

    /** The nearest position ahead holding {@code block}, else null. */
    private static BlockPos find(Player player, Block block) {
        for (BlockPos pos : ahead(player)) {
            if (player.m_9236_().m_8055_(pos).m_60734_() == block) return pos;
        }
        return null;
    }

    /** The nearest free (air) position ahead. */
    private static BlockPos free(Player player) {
        for (BlockPos pos : ahead(player)) {
            if (player.m_9236_().m_8055_(pos).m_60795_()) return pos;
        }
        return ahead(player).get(REACH - 1);
    }

    /** The nearest position ahead holding {@code block}; where there is none, the world there holds a mass of it. */
    private static BlockPos findOrMake(Player player, Block block, int radius) {
        BlockPos pos = find(player, block);
        if (pos != null) return pos;
        pos = free(player);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    BlockPos at = pos.m_7918_(dx, dy, dz);
                    if (player.m_9236_().m_8055_(at).m_60795_() && !at.equals(player.m_20183_())
                            && !at.equals(player.m_20183_().m_7918_(0, 1, 0))) {
                        player.m_9236_().m_7731_(at, block.m_49966_(), 3);
                    }
                }
            }
        }
        return pos;
    }

    /** A live entity of that type near the player, else a new one spawned ahead (null if it may not join). */
    private static Entity target(Player player, String text) {
        ResourceLocation id = id(text);
        for (Entity e : player.m_9236_().getAllEntities()) {
            if (e != player && !e.m_213877_() && id.equals(EntityType.m_20613_(e.m_6095_()))
                    && e.m_20280_(player) <= NEAR * NEAR && (!(e instanceof LivingEntity l) || l.m_6084_())) {
                return e;
            }
        }
        Entity entity = ForgeRegistries.ENTITY_TYPES.getValue(id).create(player.m_9236_());
        if (entity == null) {
            report("There is no " + text + " to be had here");
            return null;
        }
        BlockPos pos = player.m_20183_().m_121945_(player.m_6350_());
        entity.setPos(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        if (!player.m_9236_().m_7967_(entity)) {
            report(name(entity) + " could not spawn");
            return null;
        }
        return entity;
    }

    /** Items that landed in the level since {@code before} go into the (living) player's inventory. */
    private static void pickUp(ServerPlayer player, List<Entity> before) {
        if (!player.m_6084_() || player.m_213877_()) return;
        java.util.Map<String, Integer> got = new java.util.LinkedHashMap<>();
        for (Entity e : new ArrayList<>(player.m_9236_().getAllEntities())) {
            if (e instanceof ItemEntity item && !e.m_213877_() && !before.contains(e)) {
                ItemStack stack = item.m_32055_();
                String text = stack(stack).replaceFirst("^\\d+ ", "");
                int count = stack.m_41613_();
                player.m_150109_().m_36054_(stack);
                if (stack.m_41619_()) item.m_146870_();
                if (count > stack.m_41613_()) got.merge(text, count - stack.m_41613_(), Integer::sum);
            }
        }
        got.forEach((text, count) -> report(name(player) + " picks up " + count + " " + text));
    }

    // ---- inventory --------------------------------------------------------------------------

    private static void give(ServerPlayer player, Item item, int n) {
        ItemStack stack = new ItemStack(item, n);
        player.m_150109_().m_36054_(stack);
        report(name(player) + " gets " + n + " " + name(item) + (stack.m_41619_() ? "" : " (" + stack.m_41613_() + " did not fit)"));
    }

    /** Takes the stack of {@code item} out of the inventory, or a new one when there is none. */
    private static ItemStack take(Player player, Item item) {
        Inventory inv = player.m_150109_();
        for (int i = 0; i < Inventory.MAIN_SIZE; i++) {
            if (inv.m_8020_(i).m_41720_() == item) return inv.m_8016_(i);
        }
        return new ItemStack(item);
    }

    /**
     * Selects the hotbar slot holding the item ("nothing": an empty one); otherwise the item (from
     * the inventory, else a new one) goes into the selected slot and what was there moves aside.
     */
    private static void hold(ServerPlayer player, String text) {
        Inventory inv = player.m_150109_();
        boolean nothing = Set.of("nothing", "air", "empty").contains(text);
        Item item = nothing ? null : item(text);
        for (int i = 0; i < 9; i++) {
            if (nothing ? inv.m_8020_(i).m_41619_() : inv.m_8020_(i).m_41720_() == item) {
                inv.f_35977_ = i;
                report(name(player) + " holds " + stack(inv.m_8020_(i)));
                return;
            }
        }
        ItemStack held = inv.m_8016_(inv.f_35977_);
        ItemStack stack = nothing ? ItemStack.f_41583_ : take(player, item);
        inv.m_6836_(inv.f_35977_, stack);
        for (int i = 0; i < Inventory.MAIN_SIZE && !held.m_41619_(); i++) {
            if (i != inv.f_35977_ && inv.m_8020_(i).m_41619_()) {
                inv.m_6836_(i, held);
                held = ItemStack.f_41583_;
            }
        }
        if (!held.m_41619_()) player.m_36176_(held, false);
        inv.m_6596_();
        report(name(player) + " holds " + stack(stack));
    }

    /** Puts the armour piece in its slot; the game notices the change on the next tick. */
    private static void wear(Host host, ServerPlayer player, Item item) {
        if (!(item instanceof ArmorItem armor)) {
            report(name(player) + " cannot wear " + name(item));
            return;
        }
        EquipmentSlot slot = armor.getEquipmentSlot();
        host.onServer(() -> {
            ItemStack old = player.m_6844_(slot);
            player.m_8061_(slot, take(player, item));
            if (!old.m_41619_()) player.m_150109_().m_36054_(old);
        });
        tick(host, 1);
        ItemStack worn = player.m_6844_(slot);
        report(name(player) + (worn.m_41720_() == item ? " wears " : " could not wear ") + name(item));
    }

    // ---- blocks -----------------------------------------------------------------------------

    /** The tool's digging speed on the block: its tier's when it is the right tool, else 1. */
    private static float toolSpeed(ItemStack held, BlockState state) {
        if (held.m_41720_() instanceof DiggerItem tool && tool.m_8096_(state)) {
            return new float[] {2, 4, 6, 8, 9}[Math.min(4, tool.getTierLevel())];
        }
        return 1.0f;
    }

    private static void breakBlock(ServerPlayer player, Block block) {
        ServerLevel level = player.m_284548_();
        BlockPos pos = findOrMake(player, block, 2);
        BlockState state = level.m_8055_(pos);
        ItemStack held = player.m_21205_();
        boolean canHarvest = !state.m_60834_() || held.m_41735_(state);
        PlayerEvent.BreakSpeed speed = new PlayerEvent.BreakSpeed(player, state, toolSpeed(held, state));
        if (Host.post(speed) || speed.getNewSpeed() <= 0) {
            report(name(player) + " cannot dig " + name(block));
            return;
        }
        float hardness = state.m_60800_(level, pos);
        if (hardness < 0) {
            report(name(player) + " cannot break " + name(block));
            return;
        }
        int ticks = hardness == 0 ? 0 : (int) Math.ceil(hardness * (canHarvest ? 30 : 100) / speed.getNewSpeed());
        BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(level, pos, state, player, 0);
        if (Host.post(event)) {
            report(name(player) + "'s break was cancelled: " + name(block) + " stays");
            return;
        }
        level.m_46953_(pos, canHarvest && !player.m_7500_(), player);
        if (held.m_41763_()) held.m_41622_(1, player, p -> p.m_21166_(EquipmentSlot.MAINHAND));
        report(name(player) + " breaks " + name(block) + " (" + ticks + " ticks of digging)");
    }

    /** Places the block from the inventory at the nearest free position ahead (BlockItem's work). */
    private static void place(ServerPlayer player, Block block) {
        Item item = block.m_5456_();
        Inventory inv = player.m_150109_();
        int slot = -1;
        for (int i = 0; i < inv.m_6643_() && slot < 0; i++) {
            if (inv.m_8020_(i).m_41720_() == item && !inv.m_8020_(i).m_41619_()) slot = i;
        }
        if (slot < 0 && !player.m_7500_()) {
            report(name(player) + " has no " + name(block) + " to place");
            return;
        }
        ServerLevel level = player.m_284548_();
        BlockPos pos = free(player);
        level.m_7731_(pos, block.m_49966_(), 3);
        if (Host.post(new BlockEvent.EntityPlaceEvent(level, pos, block.m_49966_(), player))) {
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            report(name(player) + "'s placing was cancelled");
            return;
        }
        if (!player.m_7500_()) inv.m_7407_(slot, 1);
        // The player aimed at the spot: they now look at the block they placed.
        double dx = pos.m_123341_() + 0.5 - player.m_20185_(), dz = pos.m_123343_() + 0.5 - player.m_20189_();
        player.xRot = (float) Math.toDegrees(Math.atan2(player.eyeY() - (pos.m_123342_() + 0.5), Math.sqrt(dx * dx + dz * dz)));
        report(name(player) + " places " + name(block));
    }

    /** Takes a crafting (or furnace) result, as the result slot does: the event, then the items. */
    private static void craft(ServerPlayer player, Item item, int n, boolean smelt) {
        ItemStack result = new ItemStack(item, n);
        if (smelt) {
            // Taking from the furnace moves the result into the inventory first, then tells.
            player.m_150109_().m_36054_(result);
            Host.post(new PlayerEvent.ItemSmeltedEvent(player, new ItemStack(item, n)));
        } else {
            Host.post(new PlayerEvent.ItemCraftedEvent(player, result));
            if (!result.m_41619_()) player.m_150109_().m_36054_(result);
        }
        report(name(player) + (smelt ? " smelts " : " crafts ") + n + " " + name(item));
    }

    // ---- combat -----------------------------------------------------------------------------

    private static DamageSource source(String type, Entity attacker) {
        return DamageSources.INSTANCE.source(new ResourceLocation("minecraft", type), attacker);
    }

    /** Attack damage of the held item: a sword 4 + tier, another tool 2 + tier, else a fist's 1. */
    private static float weaponDamage(ItemStack held) {
        if (held.m_41720_() instanceof SwordItem sword) return 4 + sword.getTierLevel();
        if (held.m_41720_() instanceof AxeItem axe) return 7 + Math.min(2, axe.getTierLevel());
        if (held.m_41720_() instanceof TieredItem tool) return 2 + tool.getTierLevel();
        return 1;
    }

    /** Hurts the entity; a death that follows drops its loot (LivingDropsEvent). Returns the health lost. */
    private static float damage(LivingEntity entity, DamageSource source, float amount) {
        float before = entity.m_21223_();
        boolean alive = entity.f_20919_ == 0;
        entity.m_6469_(source, amount);
        if (alive && entity.f_20919_ > 0) dropLoot(entity, source);
        return before - entity.m_21223_();
    }

    /** What a dead entity leaves: a player's whole inventory (a mob here has no loot table). */
    private static void dropLoot(LivingEntity entity, DamageSource source) {
        List<ItemEntity> drops = new ArrayList<>();
        if (entity instanceof Player player) {
            Inventory inv = player.m_150109_();
            for (int i = 0; i < inv.m_6643_(); i++) {
                ItemStack stack = inv.m_8016_(i);
                if (!stack.m_41619_()) drops.add(new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), stack));
            }
        }
        if (!Host.post(new LivingDropsEvent(entity, source, drops))) drops.forEach(entity.m_9236_()::m_7967_);
        report(name(entity) + " dies" + (drops.isEmpty() ? "" : " and drops " + drops.size() + " stacks"));
    }

    /** One swing at the target (AttackEntityEvent, then the hit); false when the attack was stopped. */
    private static boolean attack(ServerPlayer player, Entity target) {
        if (target == null) return false;
        if (Host.post(new AttackEntityEvent(player, target))) {
            report(name(player) + "'s attack on " + name(target) + " was stopped");
            return false;
        }
        if (target instanceof Boat boat) {
            // Boat.hurt: ten times the damage adds up; past 40 it breaks and drops its item.
            float wear = BOAT_DAMAGE.merge(boat, weaponDamage(player.m_21205_()) * 10, Float::sum);
            if (wear > 40 || player.m_7500_()) {
                if (!player.m_7500_()) boat.m_9236_().m_7967_(new ItemEntity(boat.m_9236_(), boat.getX(), boat.getY(), boat.getZ(), new ItemStack(Items.f_42453_)));
                boat.m_146870_();
                report(name(player) + " breaks the Boat");
            } else {
                report(name(player) + " hits the Boat");
            }
            return true;
        }
        if (!(target instanceof LivingEntity living)) {
            report(name(player) + " hits " + name(target));
            return true;
        }
        float dealt = damage(living, source("player_attack", player), weaponDamage(player.m_21205_()));
        ItemStack held = player.m_21205_();
        if (held.m_41763_()) held.m_41622_(held.m_41720_() instanceof SwordItem ? 1 : 2, player, p -> p.m_21166_(EquipmentSlot.MAINHAND));
        report(String.format("%s hits %s for %.1f (%s)", name(player), name(target), dealt, health(living)));
        return true;
    }

    private static void kill(ServerPlayer player, String text) {
        Entity target = target(player, text);
        for (int i = 0; i < 100 && target != null && !target.m_213877_() && !(target instanceof LivingEntity l && l.f_20919_ > 0); i++) {
            if (!attack(player, target)) return;
        }
    }

    /** Damage to the current player from a damage type, a player online, or a mob near. */
    private static void hurt(Host host, ServerPlayer player, float amount, String from) {
        DamageSource source;
        if (DAMAGE_TYPES.contains(from)) {
            source = source(from, null);
        } else if (host.player(from) != null) {
            source = source("player_attack", host.player(from));
        } else {
            Entity attacker = target(player, from);
            if (attacker == null) return;
            source = source("mob_attack", attacker);
        }
        float taken = damage(player, source, amount);
        report(String.format("%s takes %.1f damage from %s (%s)", name(player), taken, from, health(player)));
    }

    /** A fall: ceil(blocks - 3) fall damage, as the game counts it. */
    private static void fall(ServerPlayer player, double blocks) {
        float amount = (float) Math.ceil(blocks - 3);
        if (amount <= 0) {
            report(name(player) + " lands unhurt");
            return;
        }
        float taken = damage(player, DamageSources.INSTANCE.m_268989_(), amount);
        report(String.format("%s falls %.0f blocks and takes %.1f damage (%s)", name(player), blocks, taken, health(player)));
    }

    private static void die(ServerPlayer player) {
        if (player.f_20919_ > 0) {
            report(name(player) + " is already dead");
            return;
        }
        DamageSource source = source("generic_kill", null);
        player.m_21153_(0);
        player.die(source);
        if (player.f_20919_ > 0) dropLoot(player, source);
        else report(name(player) + " did not die");
    }

    /** The game's respawn: a new player for the same profile, the clone event, then the respawn event. */
    private static void respawn(Host host, ServerPlayer old) {
        if (old.f_20919_ == 0) {
            report(name(old) + " is alive");
            return;
        }
        MinecraftServer server = old.m_20194_();
        ServerLevel level = server.m_129783_();
        old.m_146870_();
        ServerPlayer player = new ServerPlayer(server, level, new GameProfile(old.m_20148_(), name(old)));
        Host.post(new PlayerEvent.Clone(player, old, true));
        host.replacePlayer(old, player);
        level.m_7967_(player);
        Host.post(new PlayerEvent.PlayerRespawnEvent(player));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            if (!player.m_150109_().m_8020_(i).m_41619_()) items.add(stack(player.m_150109_().m_8020_(i)));
        }
        report(name(player) + " respawns (" + health(player) + ") with " + (items.isEmpty() ? "nothing" : String.join(", ", items)));
    }

    // ---- using things -----------------------------------------------------------------------

    /** Eating: the food in hand, a right click with it (RightClickItem), then one is eaten. */
    private static void eat(ServerPlayer player, String text) {
        if (!player.m_150109_().m_36063_(new ItemStack(item(text)))) {
            report(name(player) + " has no " + text + " to eat");
            return;
        }
        hold(player, text);
        if (Host.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND))) {
            report(name(player) + " cannot eat " + text);
            return;
        }
        player.m_21205_().m_41774_(1);
        player.m_36324_().m_38705_(player.m_36324_().m_38702_() + 4);
        report(name(player) + " eats " + text + " (food " + player.m_36324_().m_38702_() + ")");
    }

    /** The block the player clicks: the nearest one ahead, else the ground in front (grass where nothing is). */
    private static BlockPos clicked(Player player) {
        for (BlockPos pos : ahead(player)) {
            if (!player.m_9236_().m_8055_(pos).m_60795_()) return pos;
        }
        BlockPos ground = player.m_20183_().m_121945_(player.m_6350_()).m_7918_(0, -1, 0);
        if (player.m_9236_().m_8055_(ground).m_60795_()) {
            player.m_9236_().m_7731_(ground, ForgeRegistries.BLOCKS.getValue(new ResourceLocation("minecraft", "grass_block")).m_49966_(), 3);
        }
        return ground;
    }

    /** Right click with the held item: on the block clicked first, then the item's own use. */
    private static void use(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        BlockPos pos = clicked(player);
        String what = name(level.m_8055_(pos).m_60734_());
        PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos);
        if (Host.post(click)) {
            report(name(player) + " right-clicks " + what + ": taken (" + click.getCancellationResult() + ")");
            return;
        }
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) {
            report(name(player) + " right-clicks " + what + " with an empty hand");
            return;
        }
        String used = name(held.m_41720_());
        Vec3 at = new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5);
        InteractionResult result = held.m_41720_().m_6225_(new UseOnContext(level, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(at, Direction.UP, pos, false)));
        if (result == InteractionResult.PASS) {
            if (Host.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND))) {
                report(name(player) + " uses " + used + ": taken");
                return;
            }
            result = held.m_41720_().m_7203_(level, player, InteractionHand.MAIN_HAND).getResult();
            if (result == InteractionResult.PASS && held.m_41720_() instanceof BoatItem) {
                // BoatItem.use: a boat on the spot the player looks at; none where blocks fill the reach.
                BlockPos spot = free(player);
                if (!level.m_8055_(spot).m_60795_()) {
                    result = InteractionResult.FAIL;
                } else {
                    Boat boat = new Boat(level, spot.m_123341_() + 0.5, spot.m_123342_(), spot.m_123343_() + 0.5);
                    if (level.m_7967_(boat) && !player.m_7500_()) held.m_41774_(1);
                    result = InteractionResult.SUCCESS;
                }
            }
        }
        report(name(player) + " uses " + used + " on " + what + " (" + result + ")");
    }

    /** Right click on an entity: EntityInteractSpecific, then EntityInteract, then the entity's own use. */
    private static void interact(ServerPlayer player, Entity target) {
        if (target == null) return;
        if (Host.post(new PlayerInteractEvent.EntityInteractSpecific(player, InteractionHand.MAIN_HAND, target))
                || Host.post(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND, target))) {
            report(name(player) + " interacts with " + name(target) + ": taken");
            return;
        }
        if ((target instanceof Boat || target instanceof net.minecraft.world.entity.animal.horse.AbstractHorse)
                && !player.m_6144_()) {
            ride(player, target);
            return;
        }
        report(name(player) + " interacts with " + name(target));
    }

    private static void sneak(ServerPlayer player, boolean on) {
        player.setShiftKeyDown(on);
        Entity vehicle = player.m_20202_();
        if (on && vehicle != null) {
            player.m_8127_();
            report(name(player) + (player.m_20202_() == null ? " gets off " : " cannot get off ") + name(vehicle));
        }
        report(name(player) + (on ? " sneaks" : " stops sneaking"));
    }

    /** Right click on a chest ahead; where there is none, a (not player-placed) chest is there. */
    private static void chest(ServerPlayer player) {
        ServerLevel level = player.m_284548_();
        Block chest = block("chest");
        BlockPos pos = find(player, chest);
        if (pos == null) level.m_7731_(pos = free(player), chest.m_49966_(), 3);
        PlayerInteractEvent.RightClickBlock click = new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND, pos);
        if (Host.post(click)) {
            report(name(player) + " right-clicks the chest: taken");
        } else if (level.m_7702_(pos) instanceof ChestBlockEntity) {
            report(name(player) + " opens the chest");
        } else {
            report("The chest is gone");
        }
    }

    private static void ride(ServerPlayer player, Entity mount) {
        if (mount == null) return;
        report(name(player) + (player.startRiding(mount) ? " rides " : " cannot ride ") + name(mount));
    }

    // ---- time -------------------------------------------------------------------------------

    /**
     * Walks (or rides) ahead: each tick the mover gets its speed as motion, the game ticks, and it
     * then moves by its motion (which handlers may have scaled).
     */
    private static void move(Host host, ServerPlayer player, double blocks) {
        List<Entity> before = new ArrayList<>(player.m_9236_().getAllEntities());
        Entity mover = player.m_20202_() != null ? player.m_20202_() : player;
        double speed = mover instanceof Boat ? 0.4 : 2.16 * speedOf(mover);
        Vec3 look = new Vec3(-Math.sin(Math.toRadians(player.yRot)), 0, Math.cos(Math.toRadians(player.yRot)));
        double moved = 0;
        int ticks = 0;
        while (moved < blocks && ticks < 20000) {
            mover.setDeltaMovement(look.x * speed, 0, look.z * speed);
            tick(host, 1);
            ticks++;
            Vec3 motion = mover.getDeltaMovement();
            mover.setPos(mover.getX() + motion.x, mover.getY(), mover.getZ() + motion.z);
            if (mover != player) player.setPos(mover.getX(), mover.getY(), mover.getZ());
            moved += Math.hypot(motion.x, motion.z);
            if (motion.x == 0 && motion.z == 0) break;
        }
        mover.setDeltaMovement(0, 0, 0);
        host.onServer(() -> pickUp(player, before));
        report(String.format("%s %s %.1f blocks in %d ticks", name(player), mover == player ? "moves" : "rides " + name(mover), moved, ticks));
    }

    private static double speedOf(Entity entity) {
        AttributeInstance speed = entity instanceof LivingEntity l ? l.m_21051_(Attributes.f_22279_) : null;
        return speed == null ? 0.1 : speed.getValue();
    }

    /** Casts the held rod, waits (ticking) for a bite, reels in: ItemFishedEvent with the catch. */
    private static void fish(Host host, ServerPlayer player) {
        if (!(player.m_21205_().m_41720_() instanceof FishingRodItem)) {
            report(name(player) + " holds no fishing rod");
            return;
        }
        List<Entity> before = new ArrayList<>(player.m_9236_().getAllEntities());
        FishingHook[] hook = new FishingHook[1];
        host.onServer(() -> {
            if (Host.post(new PlayerInteractEvent.RightClickItem(player, InteractionHand.MAIN_HAND))) return;
            hook[0] = new FishingHook(player, player.m_9236_());
            if (!player.m_9236_().m_7967_(hook[0])) hook[0] = null;
        });
        if (hook[0] == null) {
            report(name(player) + " cannot cast");
            return;
        }
        int ticks = 0;
        while (!hook[0].isBiting() && ticks < 2000 && !hook[0].m_213877_()) {
            tick(host, 1);
            ticks++;
        }
        int waited = ticks;
        host.onServer(() -> {
            if (!hook[0].isBiting()) {
                hook[0].m_146870_();
                report(name(player) + " catches nothing");
                return;
            }
            int roll = player.m_9236_().f_46441_.m_188503_(100);
            Item fish = roll < 60 ? Items.f_42526_ : roll < 85 ? Items.f_42527_ : roll < 98 ? Items.f_42529_ : Items.f_42528_;
            List<ItemStack> drops = new ArrayList<>(List.of(new ItemStack(fish)));
            ItemFishedEvent event = new ItemFishedEvent(player, drops, 1);
            if (!Host.post(event)) {
                for (ItemStack drop : event.getDrops()) {
                    player.m_9236_().m_7967_(new ItemEntity(player.m_9236_(), hook[0].getX(), hook[0].getY(), hook[0].getZ(), drop));
                }
                player.m_21205_().m_41622_(event.getRodDamage(), player, p -> p.m_21166_(EquipmentSlot.MAINHAND));
                report(name(player) + " reels in after " + waited + " ticks");
            }
            hook[0].m_146870_();
            pickUp(player, before);
        });
    }

    /**
     * Server ticks, as the game's loop runs them: ServerTickEvent START, the tick count and game
     * time, each online player (PlayerTickEvent START, LivingTickEvent, tick(), PlayerTickEvent
     * END), each other entity (LivingTickEvent for living ones, then tick()), removed entities
     * dropped, ServerTickEvent END; then the client's tick (ClientTickEvent START, the open screen's
     * tick, ClientTickEvent END).
     */
    static void tick(Host host, int n) {
        MinecraftServer server = host.server;
        for (int i = 0; i < n; i++) {
            host.onServer(() -> {
                Host.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, server));
                server.tick();
                ServerLevel level = server.m_129783_();
                level.tickTime();
                for (ServerPlayer player : List.copyOf(server.m_6846_().m_11314_())) {
                    Host.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player, LogicalSide.SERVER));
                    tickEntity(player);
                    Host.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player, LogicalSide.SERVER));
                }
                for (Entity entity : List.copyOf(level.getAllEntities())) {
                    if (!(entity instanceof Player) && !entity.m_213877_()) tickEntity(entity);
                }
                level.getAllEntities().removeIf(e -> e.m_213877_() || e instanceof Player && !server.m_6846_().m_11314_().contains(e));
                Host.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, server));
            });
            if (Minecraft.m_91087_().f_91074_ != null) {
                // The client level keeps the server's game time, as the game's time packets and client ticks do.
                Minecraft.m_91087_().f_91073_.setGameTime(server.m_129783_().m_46467_());
                Host.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                if (Minecraft.m_91087_().f_91080_ != null) Minecraft.m_91087_().f_91080_.m_86600_();
                Host.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
            }
        }
    }

    private static void tickEntity(Entity entity) {
        if (entity instanceof LivingEntity living && Host.post(new LivingEvent.LivingTickEvent(living))) return;
        entity.tick();
    }
}
