package host;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.Minecraft;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.PackResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.fml.util.thread.SidedThreadGroups;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stand-in host: an integrated server and client in one process, as single player is. It loads
 * the mod once, starts the server on a run folder (world in {@code world/}), logs players in and
 * out with their capabilities, inventory and ridden vehicle saved in {@code world/playerdata/},
 * and runs their commands. Server work runs on a thread of {@link SidedThreadGroups#SERVER}; the
 * client is {@link Minecraft}. Part of the host stand-in, not a game.
 */
public final class Host {
    private static final Logger LOGGER = LoggerFactory.getLogger("Host");
    private static Object mod;
    private static Host running;

    public final Path runDir;
    public final MinecraftServer server;
    private final Map<String, ServerPlayer> online = new LinkedHashMap<>();
    private final Map<String, LocalPlayer> clients = new HashMap<>();
    private final ClientLevel clientLevel = new ClientLevel();
    private final Set<String> ops = new LinkedHashSet<>();
    private ServerPlayer current;

    private Host(Path runDir) {
        this.runDir = runDir;
        this.server = new MinecraftServer(runDir.resolve("world"));
    }

    /** Loads the mod (once per process) and starts a server on the run folder. */
    public static Host start(Path runDir) {
        if (mod == null) {
            mod = ModLoader.load(runDir);
        }
        Host host = new Host(runDir);
        running = host;
        Minecraft.reset(runDir.toFile()).f_91073_ = host.clientLevel;
        host.onServer(host::startServer);
        return host;
    }

    private void startServer() {
        ServerLifecycleHooks.setCurrentServer(server);
        readOps();
        readLevelData();
        post(new ServerAboutToStartEvent(server));
        reloadData();
        // The game's own /reload, which the data pack's README text asks admins to run.
        server.m_129892_().getDispatcher().register(Commands.m_82127_("reload")
            .requires(source -> source.m_6761_(2))
            .executes(context -> {
                context.getSource().m_288197_(() -> Component.m_237113_("Reloading!"), true);
                reloadData();
                return 1;
            }));
        post(new RegisterCommandsEvent(server.m_129892_().getDispatcher()));
        post(new ServerStartingEvent(server));
        post(new ServerStartedEvent(server));
    }

    /** Reads the data pack (the mod's resources, then the world's datapacks) through the reload listeners. */
    public void reloadData() {
        PackResourceManager resources = PackResourceManager.forWorld(server.m_129843_(LevelResource.f_78180_));
        TagKey.loadTags(resources);
        AddReloadListenerEvent event = new AddReloadListenerEvent();
        post(event);
        for (SimpleJsonResourceReloadListener listener : event.getListeners()) {
            listener.reloadFrom(resources);
        }
    }

    /** Posts an event on the game bus; returns whether it was cancelled. */
    public static boolean post(Event event) {
        return MinecraftForge.EVENT_BUS.post(event);
    }

    /** Runs server work on a thread of the server's thread group and waits for it. */
    public void onServer(Runnable work) {
        AtomicReference<Throwable> failure = new AtomicReference<>();
        Thread thread = new Thread(SidedThreadGroups.SERVER, () -> {
            try {
                work.run();
            } catch (Throwable t) {
                failure.set(t);
            }
        }, "Server thread");
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure.get() instanceof RuntimeException e) throw e;
        if (failure.get() instanceof Error e) throw e;
    }

    // ---- players ----------------------------------------------------------------------------

    public ServerPlayer current() {
        return current;
    }

    public ServerPlayer player(String name) {
        return online.get(name);
    }

    /** Logs a player in (or makes them current if already online). */
    public ServerPlayer login(String name) {
        ServerPlayer existing = online.get(name);
        if (existing != null) {
            select(existing);
            return existing;
        }
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        GameProfile profile = new GameProfile(id, name);
        ServerPlayer player = new ServerPlayer(server, server.m_129783_(), profile);
        onServer(() -> {
            player.gatherCapabilities();
            CompoundTag saved = readPlayer(id);
            if (saved != null) {
                loadForgeData(player, saved);
                ListTag items = saved.m_128437_("Inventory", 10);
                for (int i = 0; i < items.size(); i++) {
                    CompoundTag item = items.m_128728_(i);
                    player.m_150109_().m_6836_(item.m_128445_("Slot"), ItemStack.m_41712_(item));
                }
            }
            online.put(name, player);
            server.m_6846_().addPlayer(player);
            server.m_129783_().m_7967_(player);
            if (saved != null && saved.m_128441_("RootVehicle")) {
                Entity vehicle = readEntity(saved.m_128469_("RootVehicle").m_128469_("Entity"), player);
                if (vehicle != null && server.m_129783_().m_7967_(vehicle)) player.startRiding(vehicle);
            }
        });
        LocalPlayer client = new LocalPlayer(clientLevel, profile,
            new ClientPacketListener(command -> command(player, command)));
        client.gatherCapabilities();
        // The client level takes the server's game time, as the game's login packet gives it.
        clientLevel.setGameTime(server.m_129783_().m_46467_());
        clients.put(name, client);
        select(player);
        onServer(() -> post(new PlayerEvent.PlayerLoggedInEvent(player)));
        return player;
    }

    /** The client player of the online player with that uuid in the running host; null if none. */
    public static LocalPlayer clientOf(UUID id) {
        if (running == null) return null;
        for (Map.Entry<String, ServerPlayer> e : running.online.entrySet()) {
            if (e.getValue().m_20148_().equals(id)) return running.clients.get(e.getKey());
        }
        return null;
    }

    /** Puts a new ServerPlayer (the same profile, e.g. after respawn) in place of the old one. */
    public void replacePlayer(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        online.put(newPlayer.m_7755_().getString(), newPlayer);
        server.m_6846_().removePlayer(oldPlayer);
        server.m_6846_().addPlayer(newPlayer);
        if (current == oldPlayer) select(newPlayer);
    }

    /** After each console line, as the game's inventory packets do: each client's inventory shows its player's. */
    public void syncInventories() {
        online.forEach((name, player) -> {
            LocalPlayer client = clients.get(name);
            if (client == null) return;
            client.m_150109_().f_35977_ = player.m_150109_().f_35977_;
            for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
                client.m_150109_().m_6836_(i, player.m_150109_().m_8020_(i).m_41777_());
            }
        });
    }

    /** Makes a player current: the console's commands and the client follow them. */
    public void select(ServerPlayer player) {
        current = player;
        LocalPlayer client = clients.get(player.m_7755_().getString());
        Minecraft.m_91087_().f_91074_ = client;
        SimpleChannel.flushPending(client);
    }

    public void logout(String name) {
        ServerPlayer player = online.get(name);
        if (player == null) {
            System.out.println("Not online: " + name);
            return;
        }
        onServer(() -> {
            post(new PlayerEvent.PlayerLoggedOutEvent(player));
            savePlayer(player);
            // The ridden vehicle leaves the world with its rider, as the game unloads it.
            if (player.m_20202_() != null) player.m_20202_().remove(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
            server.m_6846_().removePlayer(player);
            online.remove(name);
        });
        clients.remove(name);
        if (current == player) {
            current = null;
            Minecraft.m_91087_().f_91074_ = null;
            online.values().stream().findFirst().ifPresent(this::select);
        }
    }

    private Path playerFile(UUID id) {
        return server.m_129843_(LevelResource.f_78182_).resolve("playerdata").resolve(id + ".dat");
    }

    private CompoundTag readPlayer(UUID id) {
        Path file = playerFile(id);
        if (!Files.exists(file)) return null;
        try {
            return NbtIo.read(file);
        } catch (Exception e) {
            LOGGER.error("Could not read player data {}: {}", file, e.toString());
            return null;
        }
    }

    /** Player file: ForgeCaps, ForgeData, the inventory and the ridden vehicle, as the game keeps them. */
    private void savePlayer(ServerPlayer player) {
        CompoundTag tag = new CompoundTag();
        saveForgeData(player, tag);
        ListTag items = new ListTag();
        for (int slot = 0; slot < player.m_150109_().m_6643_(); slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (stack.m_41619_()) continue;
            CompoundTag item = stack.m_41739_(new CompoundTag());
            item.m_128344_("Slot", (byte) slot);
            items.add(item);
        }
        tag.m_128365_("Inventory", items);
        Entity vehicle = player.m_20202_();
        if (vehicle != null && ForgeRegistries.ENTITY_TYPES.getKey(vehicle.m_6095_()) != null) {
            CompoundTag entity = new CompoundTag();
            entity.m_128359_("id", ForgeRegistries.ENTITY_TYPES.getKey(vehicle.m_6095_()).toString());
            entity.m_128362_("UUID", vehicle.m_20148_());
            saveForgeData(vehicle, entity);
            CompoundTag root = new CompoundTag();
            root.m_128365_("Entity", entity);
            tag.m_128365_("RootVehicle", root);
        }
        Path file = playerFile(player.m_20148_());
        try {
            Files.createDirectories(file.getParent());
            NbtIo.write(tag, file);
        } catch (IOException e) {
            LOGGER.error("Could not save player data {}: {}", file, e.getMessage());
        }
    }

    /** A saved vehicle made again beside its rider, with its uuid, capabilities and data; null if its type is gone. */
    private Entity readEntity(CompoundTag tag, ServerPlayer rider) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        EntityType<?> type = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
        Entity entity = type == null ? null : type.create(rider.m_9236_());
        if (entity == null) return null;
        entity.setUUID(tag.m_128342_("UUID"));
        entity.setPos(rider.m_20185_(), rider.m_20186_(), rider.m_20189_());
        loadForgeData(entity, tag);
        return entity;
    }

    /** What Forge keeps of an entity beside the game's own fields: its capabilities and its persistent data. */
    private static void saveForgeData(Entity entity, CompoundTag tag) {
        tag.m_128365_("ForgeCaps", entity.serializeCaps());
        tag.m_128365_("ForgeData", entity.getPersistentData().m_6426_());
    }

    private static void loadForgeData(Entity entity, CompoundTag tag) {
        entity.deserializeCaps(tag.m_128469_("ForgeCaps"));
        CompoundTag data = tag.m_128469_("ForgeData");
        data.m_128431_().forEach(key -> entity.getPersistentData().m_128365_(key, data.m_128423_(key)));
    }

    public void op(String name) {
        ops.add(name);
        server.m_6846_().setOpLevel(name, 4);
        try {
            Files.createDirectories(runDir);
            Files.write(runDir.resolve("ops.txt"), ops);
        } catch (IOException e) {
            LOGGER.error("Could not save ops: {}", e.getMessage());
        }
    }

    private void readOps() {
        Path file = runDir.resolve("ops.txt");
        try {
            if (Files.exists(file)) {
                for (String line : Files.readAllLines(file)) {
                    if (!line.isBlank()) ops.add(line.trim());
                }
            }
        } catch (IOException e) {
            LOGGER.error("Could not read {}: {}", file, e.getMessage());
        }
        ops.forEach(name -> server.m_6846_().setOpLevel(name, 4));
    }

    private Path levelFile() {
        return server.m_129843_(LevelResource.f_78182_).resolve("level.dat");
    }

    /** The world's game time, as the game keeps it in level.dat, so it goes on after a restart. */
    private void readLevelData() {
        try {
            CompoundTag tag = NbtIo.read(levelFile());
            if (tag != null) server.m_129783_().setGameTime(tag.m_128469_("Data").m_128454_("Time"));
        } catch (Exception e) {
            LOGGER.error("Could not read {}: {}", levelFile(), e.toString());
        }
    }

    private void saveLevelData() {
        CompoundTag data = new CompoundTag();
        data.m_128356_("Time", server.m_129783_().m_46467_());
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Data", data);
        try {
            NbtIo.write(tag, levelFile());
        } catch (IOException e) {
            LOGGER.error("Could not save {}: {}", levelFile(), e.getMessage());
        }
    }

    // ---- commands and stop ------------------------------------------------------------------

    /** Runs a command line (with or without its slash) as the current player. */
    public void command(String line) {
        command(current, line);
    }

    /** Runs a command line as the given player. */
    public void command(ServerPlayer player, String line) {
        if (player == null) {
            System.out.println("No player: log one in with 'login <name>'");
            return;
        }
        onServer(() -> server.m_129892_().m_230957_(player.m_20203_(), line));
    }

    /** Plain chat from the current player: the chat event first, then everyone sees it unless cancelled. */
    public void chat(String message) {
        ServerPlayer player = current;
        if (player == null) return;
        onServer(() -> {
            String name = player.m_7755_().getString();
            ServerChatEvent event = new ServerChatEvent(player, name, Component.m_237113_(message));
            if (!post(event)) {
                for (ServerPlayer listener : server.m_6846_().m_11314_()) {
                    listener.m_213846_(Component.m_237113_("<" + name + "> ").m_7220_(event.getMessage()));
                }
            }
        });
    }

    /** Saves everything and stops the server, as the game does on quit. */
    public void stop() {
        onServer(() -> {
            post(new ServerStoppingEvent(server));
            for (ServerPlayer player : online.values()) {
                post(new PlayerEvent.PlayerLoggedOutEvent(player));
                savePlayer(player);
            }
            server.m_129783_().m_8895_().m_78151_();
            saveLevelData();
            ServerLifecycleHooks.setCurrentServer(null);
        });
        online.clear();
        clients.clear();
        current = null;
    }
}
