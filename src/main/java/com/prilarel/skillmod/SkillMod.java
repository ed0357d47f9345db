/*
 * Sets up the mod at load time: it registers content, the client config, networking, the public
 * API and the event handlers that keep player skill, slayer and clan data. The constructor wires
 * listeners onto two buses: capability registration and common setup go on the mod bus, and game
 * events go on the Forge bus. Players get three capabilities attached when they are created, and
 * any entity that MountLevelCapability supports gets mount levels. On a death respawn the old
 * player's data is carried over to the new player through NBT. The clan registry is created once
 * the server has started.
 */
package com.prilarel.skillmod;

import com.mojang.logging.LogUtils;
import com.prilarel.skillmod.api.PrilarelSkillAPI;
import com.prilarel.skillmod.api.achievements.AchievementAPIImpl;
import com.prilarel.skillmod.api.clans.ClanAPIImpl;
import com.prilarel.skillmod.api.skills.SkillAPIImpl;
import com.prilarel.skillmod.api.slayer.SlayerAPIImpl;
import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.capabilities.PlayerSkillCapability;
import com.prilarel.skillmod.capabilities.PlayerSlayerCapability;
import com.prilarel.skillmod.capabilities.SimpleCapabilityProvider;
import com.prilarel.skillmod.capabilities.mount.MountLevelCapability;
import com.prilarel.skillmod.clans.SimpleClanRegistry;
import com.prilarel.skillmod.commands.IntegrationCommands;
import com.prilarel.skillmod.commands.MountCommands;
import com.prilarel.skillmod.commands.NewClanCommands;
import com.prilarel.skillmod.commands.SkillCommands;
import com.prilarel.skillmod.commands.TestCommands;
import com.prilarel.skillmod.config.ClientConfigToml;
import com.prilarel.skillmod.data.GlobalSettings;
import com.prilarel.skillmod.events.BlockPlacementTracker;
import com.prilarel.skillmod.events.DamageTracker;
import com.prilarel.skillmod.events.ItemUsageHandler;
import com.prilarel.skillmod.events.PlayerJoinHandler;
import com.prilarel.skillmod.events.PrayerOfferingHandler;
import com.prilarel.skillmod.events.SkillActivityHandler;
import com.prilarel.skillmod.events.ThievingHandler;
import com.prilarel.skillmod.events.ToolRequirementHandler;
import com.prilarel.skillmod.network.ModNetworking;
import com.prilarel.skillmod.registry.ModCreativeTabs;
import com.prilarel.skillmod.registry.ModItems;
import com.prilarel.skillmod.registry.ModMenuTypes;
import com.prilarel.skillmod.skills.PlayerSkillData;
import com.prilarel.skillmod.skills.SkillEventHandler;
import com.prilarel.skillmod.slayer.PlayerSlayerData;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AttachCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.LoadingModList;

import org.slf4j.Logger;

@Mod(SkillMod.MODID)
public class SkillMod {
    
    /**
     * The capability keys in attachCapabilities spell this same namespace as string literals, so
     * changing the id also means changing those strings.
     */
    public static final String MODID = "vulireskillmod";
    private static final Logger LOGGER = LogUtils.getLogger();
    
    public SkillMod() {
        var activeContainer = LoadingModList.get().getModFileById(MODID);
        activeContainer.getFile().getScanResult();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Method references bind to this instance, so capability registration and common setup run
        // on this object, from the mod bus rather than the Forge bus.
        modBus.addListener(this::registerCapabilities);
        modBus.addListener(this::commonSetup);

        // Content registers are handed the mod bus in the constructor, before the mod bus fires
        // its later loading events.
        ModItems.register(modBus);
        ModMenuTypes.register(modBus);
        ModCreativeTabs.register(modBus);
        // The client spec holds the values ClientConfigManager falls back on.
        ClientConfigToml.register(ModLoadingContext.get());

        // Register event handlers
        MinecraftForge.EVENT_BUS.register(this);
        // Handlers passed as instances have their instance @SubscribeEvent methods subscribed,
        // while the command classes passed below as Class objects only have their static handlers
        // subscribed.
        MinecraftForge.EVENT_BUS.register(new SkillActivityHandler());
        MinecraftForge.EVENT_BUS.register(new ItemUsageHandler());
        MinecraftForge.EVENT_BUS.register(new PlayerJoinHandler());
        MinecraftForge.EVENT_BUS.register(new ToolRequirementHandler());
        MinecraftForge.EVENT_BUS.register(new ThievingHandler());
        MinecraftForge.EVENT_BUS.register(new PrayerOfferingHandler());
        MinecraftForge.EVENT_BUS.register(new BlockPlacementTracker());
        MinecraftForge.EVENT_BUS.register(new DamageTracker());
        MinecraftForge.EVENT_BUS.register(new SkillEventHandler());
        MinecraftForge.EVENT_BUS.register(new IntegrationCommands());
        
        // Register commands
        MinecraftForge.EVENT_BUS.register(SkillCommands.class);
        MinecraftForge.EVENT_BUS.register(NewClanCommands.class);
    }
    
    private void commonSetup(FMLCommonSetupEvent event) {
        LOGGER.info("Setting up Prilarel Skill System");
        LOGGER.info("Skills available: 21 total across 5 categories");
        LOGGER.info("Max level: 99 for all skills");
        
        // Register networking
        ModNetworking.register();
        LOGGER.info("Skill networking system registered");
        
        // Services for other mods (api.PrilarelSkillAPI)
        PrilarelSkillAPI.initializeAPI(new SkillAPIImpl(), new ClanAPIImpl(), new AchievementAPIImpl(), new SlayerAPIImpl());
        
        LOGGER.info("Data-driven skill system initialized");
        LOGGER.info("Using DataDrivenRequirements system for skill requirements");
    }
    
    /**
     * Capability types must be registered here before any capability tokens for them can resolve;
     * mount levels are registered next to the three player types.
     */
    private void registerCapabilities(RegisterCapabilitiesEvent event) {
        LOGGER.info("Registering skill capabilities");
        event.register(PlayerSkillData.class);
        event.register(PlayerSlayerData.class);
        event.register(PlayerClanCapability.class);
        event.register(MountLevelCapability.class);
    }
    
    @SubscribeEvent
    public void attachCapabilities(AttachCapabilitiesEvent<Entity> event) {
        // Each player capability is attached only if it is not already present, so the same key is
        // never added twice for one player.
        if (event.getObject() instanceof Player player) {
            if (!player.getCapability(PlayerSkillCapability.PLAYER_SKILLS).isPresent()) {
                // requireNonNull makes a null key fail at this point with an exception, instead of
                // passing null into addCapability.
                event.addCapability(
                    Objects.requireNonNull(ResourceLocation.m_135820_("vulireskillmod:player_skills")),
                    new SimpleCapabilityProvider<>(
                        PlayerSkillCapability.PLAYER_SKILLS,
                        new PlayerSkillData(player)
                    )
                );
            }

            if (!player.getCapability(PlayerSlayerCapability.PLAYER_SLAYER).isPresent()) {
                event.addCapability(
                    Objects.requireNonNull(ResourceLocation.m_135820_("vulireskillmod:player_slayer")),
                    new SimpleCapabilityProvider<>(
                        PlayerSlayerCapability.PLAYER_SLAYER,
                        new PlayerSlayerData()
                    )
                );
            }

            // Attach clan capability
            if (!player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).isPresent()) {
                event.addCapability(
                    Objects.requireNonNull(ResourceLocation.m_135820_("vulireskillmod:player_clan")),
                    new SimpleCapabilityProvider<>(
                        PlayerClanCapability.PLAYER_CLAN_CAPABILITY,
                        new PlayerClanCapability()
                    )
                );
            }
        }

        // Mount levels are checked apart from the player branch and without a presence check, so
        // any entity that passes supports gets the capability, even a player. MountLevelCapability
        // acts as its own provider.
        if (MountLevelCapability.supports(event.getObject())) {
            event.addCapability(
                Objects.requireNonNull(ResourceLocation.m_135820_("vulireskillmod:mount_levels")),
                new MountLevelCapability(event.getObject())
            );
        }
    }
    
    @SubscribeEvent
    public void onPlayerClone(PlayerEvent.Clone event) {
        // Clones not caused by death are skipped. Only a death respawn copies data.
        if (!event.isWasDeath()) return;
        // The dead player's capabilities are invalidated on death; reviving them lets the
        // ifPresent lookups below find the old data, and without it nothing would be copied.
        event.getOriginal().reviveCaps();
        // Skills are copied only when the global setting asks for it; otherwise the new player
        // keeps freshly attached skill data.
        if (GlobalSettings.keepSkillsOnDeath()) {
            // Each copy is a serialize-then-deserialize round trip, so the new player gets its own
            // state rather than sharing the old object.
            event.getOriginal().getCapability(PlayerSkillCapability.PLAYER_SKILLS).ifPresent(oldSkills ->
                event.getEntity().getCapability(PlayerSkillCapability.PLAYER_SKILLS).ifPresent(newSkills
                    -> newSkills.deserializeNBT(oldSkills.serializeNBT())
                )
            );
        }
        // Slayer and clan data are copied on every death, whatever the setting.
        event.getOriginal().getCapability(PlayerSlayerCapability.PLAYER_SLAYER).ifPresent(oldSlayer ->
            event.getEntity().getCapability(PlayerSlayerCapability.PLAYER_SLAYER).ifPresent(newSlayer
                -> newSlayer.deserializeNBT(oldSlayer.serializeNBT())
            )
        );

        event.getOriginal().getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).ifPresent(oldClan ->
            event.getEntity().getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).ifPresent(newClan
                -> newClan.deserializeNBT(oldClan.serializeNBT())
            )
        );
        // Puts the old player's capabilities back into their invalidated state once copying is
        // done.
        event.getOriginal().invalidateCaps();
    }
    
    /**
     * Runs whenever the game fires command registration, adding skill, mount and test commands to
     * that event's dispatcher.
     */
    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Register skill commands
        com.prilarel.skillmod.commands.SkillCommands.registerCommands(event);
        
        // Register mount commands
        com.prilarel.skillmod.commands.MountCommands.register(event.getDispatcher());
        
        // Register test commands for debugging
        com.prilarel.skillmod.commands.TestCommands.register(event.getDispatcher());
    }
    
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Initialize the clan registry when the server starts
        LOGGER.info("Server started - initializing clan system");
        try {
            // getInstance is called only when the m_129783_() result is non-null, and that result
            // is what the registry gets.
            if (event.getServer().m_129783_() != null) {
                com.prilarel.skillmod.clans.SimpleClanRegistry.getInstance(event.getServer().m_129783_());
                LOGGER.info("Clan system initialized successfully");
            }
        } catch (Exception e) {
            // A failure is logged with its stack trace and not rethrown, so server start continues
            // without the clan registry.
            LOGGER.error("Error initializing clan system: " + e.getMessage(), e);
        }
    }
}
