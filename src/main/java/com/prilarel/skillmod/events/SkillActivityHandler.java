package com.prilarel.skillmod.events;

import com.prilarel.skillmod.config.SkillConfig;
import com.prilarel.skillmod.data.SkillRequirements;
import com.prilarel.skillmod.data.SkillSettings;
import com.prilarel.skillmod.data.SkillSpecificSettings;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillEventHandler;
import com.prilarel.skillmod.skills.SkillManager;
import com.prilarel.skillmod.tags.ModTags;
import com.prilarel.skillmod.util.MasteryBonusCalculator;
import com.prilarel.skillmod.util.PlayerPlacedBlockTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.npc.Villager;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BowItem;
import net.minecraft.world.item.CrossbowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.ItemFishedEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Enhanced Activity Handler with consistent config-aware XP awarding
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod")
public class SkillActivityHandler {

    /**
     * All handlers here are static and registered on the Forge event bus by the class annotation.
     * Shared state lives in static maps keyed by player UUID or by chest key.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillActivityHandler.class);

    /* ─── Debug log ────────────────────────────────────────────── */
    private static final boolean DEBUG_AUTO_STEP = true;
    private static final org.slf4j.Logger AUTO_STEP_LOG =
            org.slf4j.LoggerFactory.getLogger("SkillMod-AutoStep");
    private static final java.util.Set<java.util.UUID> AUTO_STEP_ACTIVATED =
            java.util.Collections.newSetFromMap(new java.util.concurrent.ConcurrentHashMap<>());

    // ================================
    // CONFIG-AWARE XP AWARDING HELPERS
    // ================================
    
    /**
     * Called by every XP branch when the config-aware add returned false (no level-up). That add
     * already announced the gain (PlayerSkillData.addExperience fires onExperienceGained), so
     * nothing is announced a second time here.
     */
    static void awardXPIfEnabled(ServerPlayer player, Skill skill, int xp) {
    }
    
    /**
     * Add configured XP to a player's skill with skill enabling consistency
     * If skill is disabled, no events are fired and no XP is awarded
     */
    static boolean addExperienceWithConfigIfEnabled(ServerPlayer player, Skill skill, int baseXP) {
        if (SkillSettings.isSkillEnabled(skill)) {
            return SkillManager.addExperienceWithConfig(player, skill, baseXP);
        }
        return false;
    }
    
    /**
     * Add configured XP to a player's skill with prayer bonus and skill enabling consistency
     * If skill is disabled, no events are fired and no XP is awarded
     */
    static boolean addExperienceWithPrayerBonusIfEnabled(ServerPlayer player, Skill skill, int baseXP) {
        if (SkillSettings.isSkillEnabled(skill)) {
            return SkillManager.addExperienceWithPrayerBonus(player, skill, baseXP);
        }
        return false;
    }

    // Movement tracking for agility
    private static final Map<UUID, Vec3> lastPlayerPositions = new WeakHashMap<>();
    /**
     * Both movement maps are also cleared explicitly on logout.
     */
    private static final Map<UUID, Integer> playerMovementTickers = new WeakHashMap<>();
    /**
     * This is the modifier's name; the modifier is identified by the fixed UUID in
     * updateAgilitySpeedBonus.
     */
    private static final String AGILITY_SPEED_UUID = "agility_speed_bonus";
    
    // Thieving tracking - prevent repeated theft from same chest
    private static final Map<String, ChestTheftData> chestTheftTracker = new ConcurrentHashMap<>();
    
    /**
     * Enhanced tracking for chests with randomized theft limits
     */
    private static class ChestTheftData {
        private final int maxThefts;
        private int currentThefts;
        private boolean isDepleted;
        
        public ChestTheftData() {
            // Randomize between min and max configured chest attempts
            int minAttempts = com.prilarel.skillmod.data.ThievingSettings.chestMinAttempts();
            int maxAttempts = com.prilarel.skillmod.data.ThievingSettings.chestMaxAttempts();
            // Both bounds are inclusive: min 3 and max 6 give nextInt(4), so 3 + 0..3 yields 3..6.
            this.maxThefts = minAttempts + new java.util.Random().nextInt(maxAttempts - minAttempts + 1);
            this.currentThefts = 0;
            this.isDepleted = false;
        }
        
        public boolean canSteal() {
            // recordTheft sets isDepleted at the moment the count reaches maxThefts, so both
            // conditions turn false together.
            return !isDepleted && currentThefts < maxThefts;
        }
        
        public void recordTheft() {
            currentThefts++;
            if (currentThefts >= maxThefts) {
                isDepleted = true;
            }
        }
        
        public int getRemainingThefts() {
            // Never negative, even though a failed attempt also calls recordTheft.
            return Math.max(0, maxThefts - currentThefts);
        }
        
        public boolean isDepleted() {
            return isDepleted;
        }
    }
    private static final Map<UUID, Long> lastInteractionTime = new ConcurrentHashMap<>();
    /**
     * Compared against wall-clock milliseconds, not ticks.
     */
    private static final long INTERACTION_COOLDOWN_MS = 100; // 100ms cooldown between interactions

    // Tick throttling and cleanup intervals
    private static final int THROTTLE_INTERVAL = 4;
    /**
     * Counts server ticks in onServerTick and is reset there.
     */
    private static int cleanupTicker = 0;
    private static final long CLEANUP_INTERVAL_TICKS = 6000; // 5 minutes at 20 TPS
    
    // Enhanced tick-based XP processing with limits
    private static final ConcurrentLinkedQueue<XPTask> pendingXPTasks = new ConcurrentLinkedQueue<>();
    /**
     * Beyond this size, scheduleXPProcessing discards the oldest tasks.
     */
    private static final int MAX_PENDING_TASKS = 1000;
    // =================== AoE Mining state ===================
    /** Guard to prevent recursive AoE triggering when breaking extra blocks */
    private static final ThreadLocal<Boolean> AOE_MINING_ACTIVE = ThreadLocal.withInitial(() -> Boolean.FALSE);

    /** Compute AoE area size (1 = disabled, 2..5) based on Mining level and config. */
    private static int getMiningAoeSize(int miningLevel) {
        var aoe = com.prilarel.skillmod.data.MiningAbilityData.aoe();
        // A missing or disabled AoE config gives size 1, which performAoeMining treats as off.
        if (aoe == null || !aoe.enabled) return 1;
        if (miningLevel < aoe.minLevel) return 1;
        // Gain one extra size tier every 20 levels starting at minLevel -> 2,3,4,5
        int tiersAbove = (miningLevel - aoe.minLevel) / 20;
        // For example, with minLevel 40: levels 40–59 give 2, 60–79 give 3, 80–99 give 4, and 100
        // or more give 5.
        int size = 2 + tiersAbove; // 2,3,4,5
        if (size > 5) size = 5;
        return size;
    }

    /** Break extra blocks in a square area around the TARGET block (excluding the center). */
    private static void performAoeMining(net.minecraft.server.level.ServerPlayer player,
                                       net.minecraft.core.BlockPos origin,
                                       int size) {
        // Size 1 or a disabled config makes this a no-op even when called directly.
        if (size <= 1) return;
        if (com.prilarel.skillmod.data.MiningAbilityData.aoe() == null || !com.prilarel.skillmod.data.MiningAbilityData.aoe().enabled) return;

        var level = player.m_9236_();
        // Special-case for size 2: choose two blocks to the LEFT/RIGHT of the hit block
        if (size == 2) {
            int extraBlocksBroken = 0;
            int totalExtraBaseXP = 0;

            var facing = player.m_6350_();
            var left = facing.m_122428_();
            var right = facing.m_122427_();
            // Size 2 breaks at most these two neighbours on either side, not a 2x2 square.
            BlockPos[] targets = new BlockPos[] { origin.m_121945_(left), origin.m_121945_(right) };

            for (BlockPos pos : targets) {
                BlockState state = level.m_8055_(pos);
                Block block = state.m_60734_();
                if (state.m_60795_()) continue;
                // Each candidate must pass every filter below; a skipped block adds neither XP nor
                // durability cost.
                if (!isMiningBlock(block)) continue;

                // Respect hardness < 0 (indestructible)
                if (state.m_60800_(level, pos) < 0) continue;

                // Skip blocks that need a correct tool the player isn't holding
                if (state.m_60834_() && !player.m_21205_().m_41735_(state)) {
                    continue;
                }

                // Skip player-placed and blocks with block entities
                if (PlayerPlacedBlockTracker.isPlayerPlaced(level, pos)) continue;
                if (level.m_7702_(pos) != null) continue;

                // Accumulate extra XP (data-driven)
                var blockId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
                // In this path a block without a registry id still breaks but adds no XP.
                if (blockId != null) {
                    int baseXP = com.prilarel.skillmod.data.DataDrivenXP.getBlockXP("mining", block, blockId);
                    if (baseXP > 0) {
                        totalExtraBaseXP += baseXP;
                    }
                }

                // Break the block with drops
                boolean broken = level.m_46953_(pos, true, player);
                if (broken) {
                    extraBlocksBroken++;
                }
            }

            if (extraBlocksBroken > 0) {
                // Apply extra durability damage for extra blocks broken
                int perBlock = (com.prilarel.skillmod.data.MiningAbilityData.aoe() != null && com.prilarel.skillmod.data.MiningAbilityData.aoe().enabled)
                        ? Math.max(0, com.prilarel.skillmod.data.MiningAbilityData.aoe().extraDurabilityPerBlock)
                        : 0;
                // For example, perBlock 2 with 3 blocks broken gives 6 extra damage. A negative
                // per-block config counts as 0.
                int extraDamage = Math.max(0, perBlock * extraBlocksBroken);
                if (extraDamage > 0) {
                    var tool = player.m_21205_();
                    // An empty or undamageable tool takes no extra wear.
                    if (!tool.m_41619_() && tool.m_41763_()) {
                        tool.m_41622_(extraDamage, player, p -> p.m_21166_(net.minecraft.world.entity.EquipmentSlot.MAINHAND));
                    }
                }

                // Award extra mining XP for the AoE blocks
                double aoeMultiplier = (com.prilarel.skillmod.data.MiningAbilityData.aoe() != null && com.prilarel.skillmod.data.MiningAbilityData.aoe().enabled)
                        ? com.prilarel.skillmod.data.MiningAbilityData.aoe().xpMultiplier : 1.0;
                // For example, 45 base XP × 0.5 gives Math.round(22.5) = 23.
                int scaledBaseXP = (int)Math.round(totalExtraBaseXP * aoeMultiplier);
                if (scaledBaseXP > 0) {
                    // Apply prayer bonus using config-aware method
                    boolean leveledUp = addExperienceWithPrayerBonusIfEnabled(player, Skill.MINING, scaledBaseXP);
                    if (!leveledUp) {
                        awardXPIfEnabled(player, Skill.MINING,
                            com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.MINING, scaledBaseXP));
                    }
                }
            }
            return;
        }

        int r = size / 2; // radius
        boolean even = (size % 2 == 0);
        int min = -r;
        int max = even ? r - 1 : r; // e.g., size 2 -> -1..0, size 3 -> -1..1, size 4 -> -2..1, size 5 -> -2..2

        int extraBlocksBroken = 0;
        int totalExtraBaseXP = 0;

        // Size 3 covers −1..1 (8 extra positions), size 4 covers −2..1 (15), and size 5 covers
        // −2..2 (24).
        for (int dx = min; dx <= max; dx++) {
            for (int dz = min; dz <= max; dz++) {
                if (dx == 0 && dz == 0) continue; // skip the center - already broken by vanilla
                // dy is always 0, so the area is one horizontal layer at the target's height.
                BlockPos pos = origin.m_7918_(dx, 0, dz);
                BlockState state = level.m_8055_(pos);
                Block block = state.m_60734_();
                if (state.m_60795_()) continue;
                if (!isMiningBlock(block)) continue;

                // Respect hardness < 0 (indestructible)
                if (state.m_60800_(level, pos) < 0) continue;

                // Skip blocks that need a correct tool the player isn't holding
                if (state.m_60834_() && !player.m_21205_().m_41735_(state)) {
                    continue;
                }

                // Skip player-placed and blocks with block entities
                if (PlayerPlacedBlockTracker.isPlayerPlaced(level, pos)) continue;
                BlockEntity be = level.m_7702_(pos);
                if (be != null) continue;

                // Accumulate extra XP (data-driven)
                var blockId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
                int baseXP = com.prilarel.skillmod.data.DataDrivenXP.getBlockXP("mining", block, blockId);
                if (baseXP > 0) {
                    totalExtraBaseXP += baseXP;
                }

                // Break the block with drops
                boolean broken = level.m_46953_(pos, true, player);
                if (broken) {
                    extraBlocksBroken++;
                }
            }
        }

        if (extraBlocksBroken > 0) {
            // Apply extra durability damage for extra blocks broken
            int perBlock = (com.prilarel.skillmod.data.MiningAbilityData.aoe() != null && com.prilarel.skillmod.data.MiningAbilityData.aoe().enabled)
                    ? Math.max(0, com.prilarel.skillmod.data.MiningAbilityData.aoe().extraDurabilityPerBlock)
                    : 0;
            int extraDamage = Math.max(0, perBlock * extraBlocksBroken);
            if (extraDamage > 0) {
                var tool = player.m_21205_();
                if (!tool.m_41619_() && tool.m_41763_()) {
                    tool.m_41622_(extraDamage, player, p -> p.m_21166_(net.minecraft.world.entity.EquipmentSlot.MAINHAND));
                }
            }

            // Award extra mining XP for the AoE blocks
            double aoeMultiplier = (com.prilarel.skillmod.data.MiningAbilityData.aoe() != null && com.prilarel.skillmod.data.MiningAbilityData.aoe().enabled)
                    ? com.prilarel.skillmod.data.MiningAbilityData.aoe().xpMultiplier : 1.0;
            int scaledBaseXP = (int)Math.round(totalExtraBaseXP * aoeMultiplier);
            if (scaledBaseXP > 0) {
                // Apply prayer bonus using config-aware method
                boolean leveledUp = addExperienceWithPrayerBonusIfEnabled(player, Skill.MINING, scaledBaseXP);
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.MINING,
                        com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.MINING, scaledBaseXP));
                }
            }
        }
    }

    // =================== Task Class ===================
    private static class XPTask {
        /**
         * The task holds the player until it is processed; tasks for a logged-out player are
         * purged in onPlayerDisconnect.
         */
        public final ServerPlayer player;
        public final Skill skill;
        public final Block block;
        public final int level;
        public final long scheduledTick;

        public XPTask(ServerPlayer player, Skill skill, Block block, int level) {
            this.player = player;
            this.skill = skill;
            this.block = block;
            this.level = level;
            // The +1 keeps a task from running in the tick it was queued; processScheduledXP
            // defers any task whose scheduledTick is still ahead of the tick it reads.
            this.scheduledTick = player.m_9236_().m_46467_() + 1; // Process next tick
        }
    }

    // =================== Block Breaking with Tick Scheduling ===================
    private static void scheduleXPProcessing(ServerPlayer player, Skill skill, Block block, int level) {
        // Prevent queue overflow
        if (pendingXPTasks.size() >= MAX_PENDING_TASKS) {
            // At 1000 or more queued tasks, up to 100 of the oldest are discarded before the new
            // one is added; discarded tasks give no XP and roll no bonus drops.
            LOGGER.error("Warning: XP task queue is full ({} tasks). Dropping oldest tasks.", MAX_PENDING_TASKS);
            // Remove some old tasks to make room
            for (int i = 0; i < 100 && !pendingXPTasks.isEmpty(); i++) {
                pendingXPTasks.poll();
            }
        }
        
        // The queue is shared by all players and drained from both onPlayerTick and onServerTick.
        pendingXPTasks.offer(new XPTask(player, skill, block, level));
    }

    /** Process XP tasks with strict limits to prevent lag and tick starvation */
    private static void processScheduledXP() {
        if (pendingXPTasks.isEmpty()) {
            return; // Early exit if no tasks
        }
        
        // 0 marks the tick as not read yet. The first live task's level supplies the tick that
        // every other task in this call is compared against.
        long currentTick = 0;
        int processed = 0;
        final int MAX_TASKS_PER_TICK = 10;
        
        // Use a temporary queue to defer tasks that are too new
        List<XPTask> deferredTasks = new ArrayList<>();
        
        // Only tasks that actually run count toward the cap of 10. Removed-player, deferred and
        // failing tasks leave the queue without counting, so one call can poll more than 10
        // entries.
        while (processed < MAX_TASKS_PER_TICK) {
            XPTask task = pendingXPTasks.poll();
            if (task == null) break;
            
            try {
                // Skip tasks for removed players
                if (task.player.m_213877_()) {
                    // Tasks for removed players are dropped for good, and their XP and bonus drops
                    // are lost.
                    continue;
                }
                
                // Get current tick only when needed
                if (currentTick == 0) {
                    currentTick = task.player.m_9236_().m_46467_();
                }
                
                // If task is not ready to process, defer it to the next tick
                if (task.scheduledTick > currentTick) {
                    // Deferred tasks go to a side list instead of straight back, otherwise this
                    // loop would poll them again in the same call.
                    deferredTasks.add(task);
                    continue;
                }
                
                processXPTask(task);
                processed++;
            } catch (Exception e) {
                // A failing task is logged and dropped, not retried.
                LOGGER.error("Error processing XP task for {}: {}", task.player.m_7755_().getString(), e.getMessage());
            }
        }
        
        // Re-add any deferred tasks to the back of the queue
        for (XPTask deferredTask : deferredTasks) {
            // They are re-added after the loop, so they land behind anything queued in the
            // meantime and wait for a later call.
            pendingXPTasks.offer(deferredTask);
        }
    }
    
    /** Process a single XP task with error handling */
    private static void processXPTask(XPTask task) {
        int xp = 0;

        // Use data-driven XP when available
        final net.minecraft.resources.ResourceLocation blockId =
                net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(task.block);
        // With no registry id there is no XP and no bonus-drop roll.
        if (blockId == null) return;

        switch (task.skill) {
            case MINING -> xp = com.prilarel.skillmod.data.DataDrivenXP.getBlockXP("mining", task.block, blockId);
            case EXCAVATION -> xp = com.prilarel.skillmod.data.DataDrivenXP.getBlockXP("excavation", task.block, blockId);
            case WOODCUTTING -> xp = com.prilarel.skillmod.data.DataDrivenXP.getBlockXP("woodcutting", task.block, blockId);
            case FARMING -> xp = com.prilarel.skillmod.data.DataDrivenXP.getBlockXP("farming", task.block, blockId);
            default -> { return; }
        }

        if (xp > 0) {
            // Apply prayer bonus for certain skills using config-aware methods
            boolean leveledUp = false;
            // MINING, EXCAVATION, WOODCUTTING and FARMING take the prayer-bonus path; the first
            // switch has already returned for every other skill.
            switch (task.skill) {
                case MINING, EXCAVATION, WOODCUTTING, FARMING -> {
                    leveledUp = addExperienceWithPrayerBonusIfEnabled(task.player, task.skill, xp);
                }
                default -> {
                    leveledUp = addExperienceWithConfigIfEnabled(task.player, task.skill, xp);
                }
            }
            
            // If leveling didn't use the config-aware method, award the XP manually
            if (!leveledUp) {
                // Apply config multiplier manually
                int configuredXP = com.prilarel.skillmod.config.SkillConfig.calculateXP(task.skill, xp);
                awardXPIfEnabled(task.player, task.skill, configuredXP);
            }
            // Bonus drops are rolled only when the block gave positive XP, using the level
            // captured when the block broke.
            addBonusDrops(task.player, task.block, task.level);
        }
    }

    // =================== Block Breaking ===================
    @SubscribeEvent(priority = EventPriority.NORMAL)
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player)) return;

        BlockState state = event.getState();
        // The player-placed check comes before every skill branch, so placed blocks skip tool
        // checks, skill gates, AoE, Tree Feller and XP alike; the break itself is not cancelled.
        // The branches are exclusive and tried in the order mining, woodcutting, excavation,
        // farming, so a block that matches several skills trains only the first.
        Block block = state.m_60734_();

        // Check if this block was player-placed - prevents place-then-break XP exploit
        if (PlayerPlacedBlockTracker.isPlayerPlaced(player.m_9236_(), event.getPos())) {
            return; // No XP for player-placed blocks
        }

        // Mining: tagged mining block or data-driven mining XP
        if (isMiningBlock(block) || 
            com.prilarel.skillmod.data.DataDrivenXP.getBlockXP("mining", block,
                net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block)) > 0) {

            // A failed tool check cancels the break itself, not only the XP.
            if (SkillRequirements.isToolRequirementsEnabled() &&
                    !ToolRequirementHandler.checkToolUseWithMessage(player, player.m_21205_())) {
                event.setCanceled(true);
                return;
            }

            int level = SkillManager.getLevel(player, Skill.MINING);

            // ===================== Data-driven SkillGate check =====================
            net.minecraft.resources.ResourceLocation bId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
            if (bId != null) {
                java.util.Optional<com.prilarel.skillmod.data.DataDrivenRequirements.SkillGate> gate =
                        com.prilarel.skillmod.data.DataDrivenRequirements.getForBlock(block, bId);
                if (gate.isPresent()) {
                    var g = gate.get();
                    // Every listed skill must be met. The first shortfall shows its message and
                    // cancels the break, and names that getSkillFromName does not know are
                    // ignored.
                    for (var e : g.requiredSkills.entrySet()) {
                        Skill s = getSkillFromName(e.getKey());
                        if (s == null) continue;
                        int lvl = SkillManager.getLevel(player, s);
                        if (lvl < e.getValue()) {
                            // Show gate-level message and deny
                            SkillEventHandler.onInsufficientLevel(player, s, e.getValue(), lvl);
                            event.setCanceled(true);
                            return;
                        }
                    }
                }
            }
            // =======================================================================

            // -------- AoE Area Mining --------
            int aoeSize = getMiningAoeSize(level);
            // The ThreadLocal guard stops a nested break handled on this thread from starting a
            // second AoE pass. The finally clears it even if breaking throws.
            if (aoeSize > 1 && !AOE_MINING_ACTIVE.get() && com.prilarel.skillmod.data.MiningAbilityData.aoe() != null && com.prilarel.skillmod.data.MiningAbilityData.aoe().enabled) {
                AOE_MINING_ACTIVE.set(true);
                try {
                    performAoeMining(player, event.getPos(), aoeSize);
                } finally {
                    AOE_MINING_ACTIVE.set(false);
                }
            }

            // XP for the struck block is deferred to the tick queue; the extra AoE blocks were
            // already credited inside performAoeMining.
            scheduleXPProcessing(player, Skill.MINING, block, level);
        }

        // Woodcutting - use same pattern as mining
        else if (isWoodcuttingBlock(block) || hasDataDrivenBlockXP("woodcutting", block)) {
            // Check if tool requirements are enabled
            if (SkillRequirements.isToolRequirementsEnabled() &&
                    !ToolRequirementHandler.checkToolUseWithMessage(player, player.m_21205_())) {
                event.setCanceled(true);
                return;
            }

            // Check skill level requirement
            int level = SkillManager.getLevel(player, Skill.WOODCUTTING);

            // ===================== Data-driven SkillGate check =====================
            net.minecraft.resources.ResourceLocation woodBlockId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
            if (woodBlockId != null) {
                java.util.Optional<com.prilarel.skillmod.data.DataDrivenRequirements.SkillGate> gate =
                        com.prilarel.skillmod.data.DataDrivenRequirements.getForBlock(block, woodBlockId);
                if (gate.isPresent()) {
                    var g = gate.get();
                    for (var e : g.requiredSkills.entrySet()) {
                        Skill s = getSkillFromName(e.getKey());
                        if (s == null) continue;
                        int lvl = SkillManager.getLevel(player, s);
                        if (lvl < e.getValue()) {
                            // Show gate-level message and deny
                            SkillEventHandler.onInsufficientLevel(player, s, e.getValue(), lvl);
                            event.setCanceled(true);
                            return;
                        }
                    }
                }
            }
            // =======================================================================

            // Built-in per-block woodcutting level requirement
            int requiredLevel = getWoodcuttingRequiredLevel(block);
            // getWoodcuttingRequiredLevel returns 1 for all but six blocks, so only those six are
            // denied here, below level 30.
            if (level < requiredLevel) {
                SkillEventHandler.onInsufficientLevel(player, Skill.WOODCUTTING, requiredLevel, level);
                event.setCanceled(true);
                return;
            }

            // A block can enter this branch by tag alone. Without positive data-driven XP it gets
            // neither Tree Feller nor XP, although the gate and level checks above still apply.
            if (com.prilarel.skillmod.data.DataDrivenXP.getBlockXP("woodcutting", block, woodBlockId) > 0) {
                // Guarded Tree Feller (bounded BFS) optional
                var tf = com.prilarel.skillmod.data.WoodcuttingAbilityData.treeFeller();
                // Tree Feller runs before the struck block's XP is queued, and its extra blocks
                // are credited separately inside performTreeFeller.
                if (tf != null && tf.enabled && level >= tf.minLevel) {
                    performTreeFeller(player, event.getPos(), tf);
                }
                scheduleXPProcessing(player, Skill.WOODCUTTING, block, level);
            }
        }

        // Excavation
        else if (isExcavationBlock(block) || com.prilarel.skillmod.data.DataDrivenXP.getBlockXP("excavation", block,
                net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block)) > 0) {
            if (SkillRequirements.isToolRequirementsEnabled() &&
                    !ToolRequirementHandler.checkToolUseWithMessage(player, player.m_21205_())) {
                event.setCanceled(true);
                return;
            }

            int level = SkillManager.getLevel(player, Skill.EXCAVATION);
            // ===================== Data-driven SkillGate check =====================
            net.minecraft.resources.ResourceLocation exBlockId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
            if (exBlockId != null) {
                java.util.Optional<com.prilarel.skillmod.data.DataDrivenRequirements.SkillGate> gate =
                        com.prilarel.skillmod.data.DataDrivenRequirements.getForBlock(block, exBlockId);
                if (gate.isPresent()) {
                    var g = gate.get();
                    for (var e : g.requiredSkills.entrySet()) {
                        Skill s = getSkillFromName(e.getKey());
                        if (s == null) continue;
                        int lvl = SkillManager.getLevel(player, s);
                        if (lvl < e.getValue()) {
                            SkillEventHandler.onInsufficientLevel(player, s, e.getValue(), lvl);
                            event.setCanceled(true);
                            return;
                        }
                    }
                }
            }
            // =======================================================================
            scheduleXPProcessing(player, Skill.EXCAVATION, block, level);
        }
        // Farming
        else if (isFarmingBlock(block)) {
            if (SkillRequirements.isToolRequirementsEnabled() &&
                    !ToolRequirementHandler.checkToolUseWithMessage(player, player.m_21205_())) {
                event.setCanceled(true);
                return;
            }

            int level = SkillManager.getLevel(player, Skill.FARMING);
            // ===================== Data-driven SkillGate check =====================
            net.minecraft.resources.ResourceLocation fBlockId = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
            if (fBlockId != null) {
                java.util.Optional<com.prilarel.skillmod.data.DataDrivenRequirements.SkillGate> gate =
                        com.prilarel.skillmod.data.DataDrivenRequirements.getForBlock(block, fBlockId);
                if (gate.isPresent()) {
                    var g = gate.get();
                    for (var e : g.requiredSkills.entrySet()) {
                        Skill s = getSkillFromName(e.getKey());
                        if (s == null) continue;
                        int lvl = SkillManager.getLevel(player, s);
                        if (lvl < e.getValue()) {
                            SkillEventHandler.onInsufficientLevel(player, s, e.getValue(), lvl);
                            event.setCanceled(true);
                            return;
                        }
                    }
                }
            }
            // =======================================================================
            if (com.prilarel.skillmod.data.DataDrivenXP.getBlockXP("farming", block, fBlockId) > 0) {
                // Farming queues XP only when the block has positive data-driven XP; the tag alone
                // is not enough.
                scheduleXPProcessing(player, Skill.FARMING, block, level);
            }
        }
    }

    // =================== Crafting ===================
    @SubscribeEvent
    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        ItemStack result = event.getCrafting();
        Item item = result.m_41720_();

        // ===================== Data-driven SkillGate check =====================
        // Get the item's ResourceLocation for direct SkillGate lookup
        net.minecraft.resources.ResourceLocation craftedItemId = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
        
        // Items without a registry id skip this gate and also the XP branches below, because
        // hasDataDrivenXP needs an id too.
        if (craftedItemId != null) {
            java.util.Optional<com.prilarel.skillmod.data.DataDrivenRequirements.SkillGate> gate =
                    com.prilarel.skillmod.data.DataDrivenRequirements.getForItem(item, craftedItemId);
            
            if (gate.isPresent()) {
                var g = gate.get();

                // Only keep requirements whose skill has enforcement enabled
                java.util.Map<String, Integer> enforceableRequirements = new java.util.HashMap<>();
                // This alias table differs from getSkillFromName. It accepts "melee", "archery",
                // "range", "health", "endurance" and "alchemy", but has no excavation,
                // construction, prayer, thieving or slayer, so those requirements are never
                // enforced on crafting.
                for (var e : g.requiredSkills.entrySet()) {
                    // Check if this skill requirement should be enforced based on config
                    String skillKey = e.getKey().toLowerCase();
                    Skill skill = switch (skillKey) {
                        case "melee", "attack" -> Skill.ATTACK;
                        case "strength" -> Skill.STRENGTH;
                        case "archery", "ranged", "range" -> Skill.RANGED;
                        case "defence", "defense" -> Skill.DEFENCE;
                        case "hitpoints", "hp", "health" -> Skill.HITPOINTS;
                        case "mining" -> Skill.MINING;
                        case "woodcutting" -> Skill.WOODCUTTING;
                        case "farming" -> Skill.FARMING;
                        case "fishing" -> Skill.FISHING;
                        case "cooking" -> Skill.COOKING;
                        case "crafting" -> Skill.CRAFTING;
                        case "smithing" -> Skill.SMITHING;
                        case "fletching" -> Skill.FLETCHING;
                        case "firemaking" -> Skill.FIREMAKING;
                        case "agility", "endurance" -> Skill.AGILITY;
                        case "herblore", "alchemy" -> Skill.HERBLORE;
                        default -> null;
                    };
                    
                    // Requirements whose skill has enforcement switched off are dropped here, so
                    // they never send a message or cancel.
                    if (skill != null && com.prilarel.skillmod.data.SkillRequirements.isEnforcementEnabled(skill)) {
                        enforceableRequirements.put(e.getKey(), e.getValue());
                    }
                }
                
                // Only perform enforcement check if there are enforceable requirements
                if (!enforceableRequirements.isEmpty()) {
                    // Map keys keep their original case, so the skill is resolved again from the
                    // lowercased key.
                    for (var e : enforceableRequirements.entrySet()) {
                        // Map skill name to Skill enum
                        String skillKey = e.getKey().toLowerCase();
                        Skill skill = switch (skillKey) {
                            case "melee", "attack" -> Skill.ATTACK;
                            case "strength" -> Skill.STRENGTH;
                            case "archery", "ranged", "range" -> Skill.RANGED;
                            case "defence", "defense" -> Skill.DEFENCE;
                            case "hitpoints", "hp", "health" -> Skill.HITPOINTS;
                            case "mining" -> Skill.MINING;
                            case "woodcutting" -> Skill.WOODCUTTING;
                            case "farming" -> Skill.FARMING;
                            case "fishing" -> Skill.FISHING;
                            case "cooking" -> Skill.COOKING;
                            case "crafting" -> Skill.CRAFTING;
                            case "smithing" -> Skill.SMITHING;
                            case "fletching" -> Skill.FLETCHING;
                            case "firemaking" -> Skill.FIREMAKING;
                            case "agility", "endurance" -> Skill.AGILITY;
                            case "herblore", "alchemy" -> Skill.HERBLORE;
                            default -> null;
                        };
                        
                        if (skill == null) continue;
                        int lvl = SkillManager.getLevel(player, skill);
                        // The gate's own onFail wins; without it the RECIPES domain default
                        // applies.
                        if (lvl < e.getValue()) {
                            // Fail the requirement
                            var onFail = g.onFail != null ? g.onFail :
                                    com.prilarel.skillmod.data.DataDrivenRequirements.domainDefault(
                                            com.prilarel.skillmod.data.DataDrivenRequirements.Domain.RECIPES
                                    );

                            // Use the skill's display name for better UX
                            String entry = skill.getDisplayName() + " " + e.getValue() + 
                                    " (your " + skill.getDisplayName().toLowerCase() + ": " + lvl + ")";
                            // {list} is replaced by this single entry, for example required 20
                            // with own level 12 gives "<name> 20 (your <name>: 12)".
                            String msg = (onFail.message != null)
                                    ? onFail.message.replace("{list}", entry)
                                    : "Requires " + entry + ".";

                            player.m_213846_(net.minecraft.network.chat.Component.m_237113_(msg)
                                    .m_130940_(net.minecraft.ChatFormatting.RED));

                            // In any other mode the player sees one message for the first unmet
                            // requirement, and crafting, XP and the bonus roll all continue.
                            if (onFail.mode == com.prilarel.skillmod.data.DataDrivenRequirements.FailMode.BLOCK) {
                                // ItemCraftedEvent cannot be cancelled; the craft stands but earns no XP
                                return;
                            }
                            // MESSAGE mode will continue with vanilla crafting
                            break; // Stop checking other requirements
                        }
                    }
                }
            }
        }
        // =======================================================================

        // Check regular crafting
        if (hasDataDrivenXP("crafting", item)) {
            final net.minecraft.resources.ResourceLocation itemId =
                    net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
            // XP scales with the crafted count, for example 5 per item × 4 items = 20. Only the
            // first matching skill is credited, in the order crafting, smithing, cooking,
            // fletching, firemaking, herblore.
            int xp = com.prilarel.skillmod.data.DataDrivenXP.getItemXP("crafting", item, itemId) * result.m_41613_();
            if (xp > 0) {
                // Apply prayer bonus for crafting using config-aware method
                boolean leveledUp = addExperienceWithPrayerBonusIfEnabled(player, Skill.CRAFTING, xp);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.CRAFTING, xp);
                }
            }

            // Chance for bonus item
            int level = SkillManager.getLevel(player, Skill.CRAFTING);
            // The bonus roll is not tied to the XP award; it uses the current level whether or not
            // XP was added.
            addBonusCraftedItems(player, result, level);
        }
        // Smithing table crafting (non-furnace smithing)
        else if (hasDataDrivenXP("smithing", item)) {
            // Read smithing base XP per item from data-driven XP system
            final net.minecraft.resources.ResourceLocation smithingItemId =
                    net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
            int baseXP = com.prilarel.skillmod.data.DataDrivenXP.getItemXP("smithing", item, smithingItemId) * result.m_41613_();
            if (baseXP > 0) {
                // Award XP using config-aware method
                boolean leveledUp = addExperienceWithConfigIfEnabled(player, Skill.SMITHING, baseXP);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.SMITHING,
                        com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.SMITHING, baseXP));
                }
            }
            
            // Chance for bonus item
            int level = SkillManager.getLevel(player, Skill.SMITHING);
            addBonusCraftedItems(player, result, level);
        }
        // Check cooking
        else if (hasDataDrivenXP("cooking", item)) {
            final net.minecraft.resources.ResourceLocation cookingItemId =
                    net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
            int baseXP = com.prilarel.skillmod.data.DataDrivenXP.getItemXP("cooking", item, cookingItemId) * result.m_41613_();
            if (baseXP == 0) baseXP = 30; // Default cooking XP
            if (baseXP > 0) {
                boolean leveledUp = addExperienceWithConfigIfEnabled(player, Skill.COOKING, baseXP);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.COOKING,
                        com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.COOKING, baseXP));
                }
            }
        }
        // Check fletching
        else if (hasDataDrivenXP("fletching", item)) {
            final net.minecraft.resources.ResourceLocation fletchingItemId =
                    net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
            int baseXP = com.prilarel.skillmod.data.DataDrivenXP.getItemXP("fletching", item, fletchingItemId) * result.m_41613_();
            if (baseXP > 0) {
                boolean leveledUp = addExperienceWithConfigIfEnabled(player, Skill.FLETCHING, baseXP);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.FLETCHING,
                        com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.FLETCHING, baseXP));
                }
            }
            
            // Chance for bonus items for fletching
            int level = SkillManager.getLevel(player, Skill.FLETCHING);
            addBonusCraftedItems(player, result, level);
        }
        // Check firemaking
        else if (hasDataDrivenXP("firemaking", item)) {
            final net.minecraft.resources.ResourceLocation firemakingItemId =
                    net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
            int baseXP = com.prilarel.skillmod.data.DataDrivenXP.getItemXP("firemaking", item, firemakingItemId) * result.m_41613_();
            if (baseXP > 0) {
                boolean leveledUp = addExperienceWithConfigIfEnabled(player, Skill.FIREMAKING, baseXP);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.FIREMAKING,
                        com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.FIREMAKING, baseXP));
                }
            }
            
            // Chance for bonus items for firemaking
            int level = SkillManager.getLevel(player, Skill.FIREMAKING);
            addBonusCraftedItems(player, result, level);
        }
        // Check herblore
        else if (hasDataDrivenXP("herblore", item)) {
            final net.minecraft.resources.ResourceLocation herbloreItemId =
                    net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
            int baseXP = com.prilarel.skillmod.data.DataDrivenXP.getItemXP("herblore", item, herbloreItemId) * result.m_41613_();
            if (baseXP > 0) {
                boolean leveledUp = addExperienceWithConfigIfEnabled(player, Skill.HERBLORE, baseXP);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.HERBLORE,
                        com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.HERBLORE, baseXP));
                }
            }
            
            // Chance for bonus items for herblore
            int level = SkillManager.getLevel(player, Skill.HERBLORE);
            addBonusCraftedItems(player, result, level);
        }
    }

    /**
     * The match is case-insensitive. Unknown names give null, which every caller treats as a
     * requirement to skip.
     */
    private static Skill getSkillFromName(String skillName) {
        return switch (skillName.toLowerCase()) {
            case "mining" -> Skill.MINING;
            case "excavation" -> Skill.EXCAVATION;
            case "woodcutting" -> Skill.WOODCUTTING;
            case "farming" -> Skill.FARMING;
            case "fishing" -> Skill.FISHING;
            case "cooking" -> Skill.COOKING;
            case "crafting" -> Skill.CRAFTING;
            case "smithing" -> Skill.SMITHING;
            case "fletching" -> Skill.FLETCHING;
            case "firemaking" -> Skill.FIREMAKING;
            case "construction" -> Skill.CONSTRUCTION;
            case "herblore" -> Skill.HERBLORE;
            case "attack" -> Skill.ATTACK;
            case "strength" -> Skill.STRENGTH;
            case "defence", "defense" -> Skill.DEFENCE;
            case "ranged" -> Skill.RANGED;
            case "hitpoints", "hp" -> Skill.HITPOINTS;
            case "prayer" -> Skill.PRAYER;
            case "agility" -> Skill.AGILITY;
            case "thieving" -> Skill.THIEVING;
            case "slayer" -> Skill.SLAYER;
            default -> null;
        };
    }

    // =================== Smelting ===================
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onItemSmelted(PlayerEvent.ItemSmeltedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // At HIGHEST priority this runs before lower-priority listeners of the same event.
        ItemStack result = event.getSmelting();
        Item item = result.m_41720_();
        
        // Handle smithing
        if (hasDataDrivenXP("smithing", item)) {
            final var smithingItemId =
                    net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
            int baseXP = com.prilarel.skillmod.data.DataDrivenXP.getItemXP("smithing", item, smithingItemId) * result.m_41613_();
            if (baseXP == 0) baseXP = 20 * result.m_41613_();
            
            if (baseXP > 0) {
                boolean leveledUp = addExperienceWithConfigIfEnabled(player, Skill.SMITHING, baseXP);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.SMITHING,
                        com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.SMITHING, baseXP));
                }
            }
        }
        // Handle cooking
        else if (hasDataDrivenXP("cooking", item)) {
            int level = SkillManager.getLevel(player, Skill.COOKING);
            
            // Burn chance based on cooking level using configurable values
            SkillSpecificSettings.CookingSettings cookingSettings = SkillSpecificSettings.getCookingSettings();
            // For example, with base 0.5, 0.01 per level and minimum 0.05, level 20 gives 0.30;
            // from level 45 it stays at 0.05.
            double burnChance = Math.max(cookingSettings.burnChanceMin,
                cookingSettings.burnChanceBase - (level * cookingSettings.burnChanceReductionPerLevel));
            
            if (player.m_9236_().f_46441_.m_188500_() < burnChance) {
                // Burnt food instead - need to find and remove the matching cooked items
                int taken = result.m_41613_();
                Item cookedItem = result.m_41720_();
                int remaining = taken;
                ItemStack carried = player.f_36096_.m_142621_();
                if (!carried.m_41619_() && carried.m_41720_() == cookedItem) {
                    int remove = Math.min(remaining, carried.m_41613_());
                    carried.m_41774_(remove);
                    remaining -= remove;
                }
                Inventory inv = player.m_150109_();
                for (int i = 0; i < inv.m_6643_() && remaining > 0; i++) {
                    ItemStack slotStack = inv.m_8020_(i);
                    if (!slotStack.m_41619_() && slotStack.m_41720_() == cookedItem) {
                        int remove = Math.min(remaining, slotStack.m_41613_());
                        slotStack.m_41774_(remove);
                        remaining -= remove;
                    }
                }
                inv.m_6596_();
                
                ItemStack burntFood = new ItemStack(Items.f_42414_, taken);
                burntFood.m_41714_(Component.m_237113_("\u00a78Burnt Food"));
                
                if (!inv.m_36054_(burntFood)) {
                    ItemEntity burntDrop = new ItemEntity(player.m_9236_(),
                        player.m_20185_(), player.m_20186_(), player.m_20189_(), burntFood);
                    player.m_9236_().m_7967_(burntDrop);
                }
                
                player.m_213846_(Component.m_237113_("\u00a7cYou burned the food! Your cooking level is too low."));
                // A burn still trains Cooking with a flat base of 5, then returns before the
                // normal XP and the bonus roll.
                boolean leveledUp = addExperienceWithConfigIfEnabled(player, Skill.COOKING, 5);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.COOKING, 
                        com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.COOKING, 5));
                }
                return;
            }
            
            // Award cooking XP
            final var cookingItemId =
                    net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
            int baseXP = com.prilarel.skillmod.data.DataDrivenXP.getItemXP("cooking", item, cookingItemId) * result.m_41613_();
            if (baseXP == 0) baseXP = 30; // Default value
            
            if (baseXP > 0) {
                boolean leveledUp = addExperienceWithConfigIfEnabled(player, Skill.COOKING, baseXP);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.COOKING,
                        com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.COOKING, baseXP));
                }
            }
            
            // Chance for bonus food
            addBonusCraftedItems(player, result, level);
        }
    }

    // =================== Combat ===================
    @SubscribeEvent
    public static void onEntityKilled(LivingDeathEvent event) {
        // Only deaths whose source yields a ServerPlayer are credited.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer player)) return;

        int baseXP = getCombatXP(event.getEntity());

        // Data-driven combat gate (by entity id) - XP is withheld if below required Attack level
        var entId = net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES
                .getKey(event.getEntity().m_6095_());
        if (entId != null) {
            int req = com.prilarel.skillmod.data.DataDrivenXP.getCombatEntityLevelRequired(entId);
            // A required level of 1 or less means there is no gate.
            if (req > 1) {
                int attackLevel = SkillManager.getLevel(player, Skill.ATTACK);
                // Only XP is withheld; the message is sent on every such kill.
                if (attackLevel < req) {
                    player.m_213846_(net.minecraft.network.chat.Component.m_237113_("\u00a7cYou need Attack level "
                            + req + " to gain XP from this kill."));
                    // Withhold XP
                    baseXP = 0;
                }
            }
        }

        // Each trained skill gets the full base XP, not a share: a 40 XP kill with a sword adds 40
        // base to each of Attack, Strength and Hitpoints.
        if (baseXP > 0) {
            ItemStack weapon = player.m_21205_();
            
            // Award combat XP based on weapon type
            if (weapon.m_41720_() instanceof SwordItem) {
                // Swords train Attack, Strength, and Hitpoints
                boolean leveledUp1 = addExperienceWithConfigIfEnabled(player, Skill.ATTACK, baseXP);
                boolean leveledUp2 = addExperienceWithConfigIfEnabled(player, Skill.STRENGTH, baseXP);
                boolean leveledUp3 = addExperienceWithConfigIfEnabled(player, Skill.HITPOINTS, baseXP);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp1) awardXPIfEnabled(player, Skill.ATTACK,
                    com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.ATTACK, baseXP));
                if (!leveledUp2) awardXPIfEnabled(player, Skill.STRENGTH,
                    com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.STRENGTH, baseXP));
                if (!leveledUp3) awardXPIfEnabled(player, Skill.HITPOINTS,
                    com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.HITPOINTS, baseXP));
            } else if (weapon.m_41720_() instanceof BowItem || weapon.m_41720_() instanceof CrossbowItem) {
                // Ranged weapons train Ranged and Hitpoints
                boolean leveledUp1 = addExperienceWithConfigIfEnabled(player, Skill.RANGED, baseXP);
                boolean leveledUp2 = addExperienceWithConfigIfEnabled(player, Skill.HITPOINTS, baseXP);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp1) awardXPIfEnabled(player, Skill.RANGED,
                    com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.RANGED, baseXP));
                if (!leveledUp2) awardXPIfEnabled(player, Skill.HITPOINTS,
                    com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.HITPOINTS, baseXP));
                
            } else {
                // Unarmed or other weapons - all melee skills
                boolean leveledUp1 = addExperienceWithConfigIfEnabled(player, Skill.ATTACK, baseXP);
                boolean leveledUp2 = addExperienceWithConfigIfEnabled(player, Skill.STRENGTH, baseXP);
                boolean leveledUp3 = addExperienceWithConfigIfEnabled(player, Skill.HITPOINTS, baseXP);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp1) awardXPIfEnabled(player, Skill.ATTACK,
                    com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.ATTACK, baseXP));
                if (!leveledUp2) awardXPIfEnabled(player, Skill.STRENGTH,
                    com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.STRENGTH, baseXP));
                if (!leveledUp3) awardXPIfEnabled(player, Skill.HITPOINTS,
                    com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.HITPOINTS, baseXP));
            }
        }
    }

    // ================ Fishing ================
    @SubscribeEvent
    public static void onItemFished(ItemFishedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Only the first drop sets the XP; an empty drop list keeps this 20.
        int baseXP = 20; // Default fishing XP

        // XP varies with the first caught item
        if (!event.getDrops().isEmpty()) {
            ItemStack caughtItem = event.getDrops().get(0);
            Item item = caughtItem.m_41720_();

            if (item == Items.f_42526_ || item == Items.f_42527_) {
                baseXP = 20;
            } else if (item == Items.f_42528_) {
                baseXP = 30;
            } else if (item == Items.f_42529_) {
                baseXP = 40;
            } else if (item == Items.f_42690_ || item == Items.f_42411_ ||
                    item == Items.f_42523_ || item == Items.f_42656_ ||
                    item == Items.f_42715_ || item == Items.f_42450_) {
                baseXP = 100; // Treasure items
            } else {
                baseXP = 15;
            }
        }

        boolean leveledUp = addExperienceWithPrayerBonusIfEnabled(player, Skill.FISHING, baseXP);
        
        // If leveling didn't use the config-aware method, award the XP manually
        if (!leveledUp) {
            awardXPIfEnabled(player, Skill.FISHING,
                com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.FISHING, baseXP));
        }

        // Additional drops for better fishing levels
        int level = SkillManager.getLevel(player, Skill.FISHING);
        // The bonus catch is appended to the event's own drop list after XP has been awarded, so
        // it never changes the XP.
        addBonusFishingDrops(player, event.getDrops(), level);
    }

    // =================== Efficiency & Speed ===================
    @SubscribeEvent
    public static void onPlayerBreakSpeed(PlayerEvent.BreakSpeed event) {
        Player player = event.getEntity();
        if (player == null) return;

        Block block = event.getState().m_60734_();
        float speedMultiplier = 1.0f; // Multiplicative speed factor

        // Mining is tested first, so a block in both tags gets only the mining bonuses.
        if (isMiningBlock(block)) {
            float efficiencyBonus = SkillManager.getSkillEfficiencyBonus(player, Skill.MINING);
            speedMultiplier = 1.0f + efficiencyBonus; // Convert to multiplicative bonus
            // Explicit Mining efficiency bonus from ability data
            var eff = com.prilarel.skillmod.data.MiningAbilityData.efficiency();
            if (eff != null && eff.enabled && eff.perLevel > 0) {
                int lvl = SkillManager.getLevel(player, Skill.MINING);
                double bonus = lvl * eff.perLevel;
                // A maxBonus of 0 or less leaves the ability bonus uncapped. For example, perLevel
                // 0.01 at level 50 gives 0.5, which maxBonus 0.3 caps to 0.3.
                if (eff.maxBonus > 0) bonus = Math.min(bonus, eff.maxBonus);
                speedMultiplier += (float) bonus; // Additive with existing bonus
            }
            // Apply mastery gathering efficiency bonus
            double masteryEfficiencyBonus = MasteryBonusCalculator.getGatheringEfficiencyBonus(player, Skill.MINING);
            speedMultiplier += (float) masteryEfficiencyBonus;
        } else if (isWoodcuttingBlock(block)) {
            float efficiencyBonus = SkillManager.getSkillEfficiencyBonus(player, Skill.WOODCUTTING);
            speedMultiplier = 1.0f + efficiencyBonus; // Convert to multiplicative bonus
            // Explicit Woodcutting efficiency bonus from ability data
            var weff = com.prilarel.skillmod.data.WoodcuttingAbilityData.efficiency();
            if (weff != null && weff.enabled && weff.perLevel > 0) {
                int wlvl = SkillManager.getLevel(player, Skill.WOODCUTTING);
                double wbonus = wlvl * weff.perLevel;
                if (weff.maxBonus > 0) wbonus = Math.min(wbonus, weff.maxBonus);
                speedMultiplier += (float) wbonus; // Additive with existing bonus
            }
            // Apply mastery gathering efficiency bonus
            double masteryEfficiencyBonus = MasteryBonusCalculator.getGatheringEfficiencyBonus(player, Skill.WOODCUTTING);
            speedMultiplier += (float) masteryEfficiencyBonus;
        }

        // The multiplier is applied only above 1.0, so a negative total never slows breaking. For
        // example, skill 0.2 + ability 0.3 + mastery 0.1 multiplies the original speed by 1.6.
        if (speedMultiplier > 1.0f) {
            event.setNewSpeed(event.getOriginalSpeed() * speedMultiplier);
        }
    }

    // =================== Agility Speed Bonus ===================

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.player instanceof ServerPlayer player) {
            // The throttle keys on the level's tick counter, so every player runs these helpers on
            // the same tick, every 4th. Movement XP and fishing nudges depend on that spacing.
            long currentTick = player.m_9236_().m_46467_();
            
            // Only run every THROTTLE_INTERVAL ticks
            if (currentTick % THROTTLE_INTERVAL != 0) {
                return;
            }
            
            // The XP queue is drained here once per eligible player and again every server tick;
            // each call runs at most 10 ready tasks.
            try {
                // Process scheduled XP tasks (tick-based block breaking)
                processScheduledXP();
                
                // Periodic cleanup of depleted chest theft data
                if (currentTick % CLEANUP_INTERVAL_TICKS == 0) {
                    // This fires when the tick counter is a multiple of 6000. Unlike onServerTick,
                    // it prunes regardless of tracker size.
                    chestTheftTracker.entrySet().removeIf(entry -> entry.getValue().isDepleted());
                }
                
                // Update agility speed bonus
                updateAgilitySpeedBonus(player);
                updateAgilityBonuses(player);
                
                // Agility training by movement
                awardAgilityXPForMovement(player);
                
                // Fishing speed bonus
                updateFishingSpeed(player);
            } catch (Exception e) {
                // One exception skips the remaining helpers for this player on this tick only.
                LOGGER.error("Error in player tick handler for {}: {}", player.m_7755_().getString(), e.getMessage());
            }
        }
    }

    // =================== Thieving ===================
    @SubscribeEvent
    public static void onPlayerInteract(PlayerInteractEvent.EntityInteract event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Thieving from villagers
        if (event.getTarget() instanceof Villager villager) {
            if (!player.m_6047_()) return; // Only allow pickpocketing when sneaking

            if (event.getHand() == InteractionHand.MAIN_HAND) {
                handleVillagerThieving(player, villager);
            }
            // Cancelling only after the sneak check leaves trading intact for normal clicks; a
            // sneaking click never opens trading, win or lose.
            event.setCanceled(true); // Cancel trading
        }
    }

    @SubscribeEvent
    public static void onPlayerDisconnect(net.minecraftforge.event.entity.player.PlayerEvent.PlayerLoggedOutEvent event) {
        // Clean up data when player disconnects to prevent memory leaks
        UUID playerId = event.getEntity().m_20148_();
        // Chest theft data is per chest, not per player, so it survives logout.
        lastPlayerPositions.remove(playerId);
        playerMovementTickers.remove(playerId);
        lastInteractionTime.remove(playerId);
        TREE_FELLER_COOLDOWNS.remove(playerId);
        // Clearing this lets the activation message show again after the next login.
        AUTO_STEP_ACTIVATED.remove(playerId);
        
        // Clean up any pending XP tasks for this player
        pendingXPTasks.removeIf(task -> task.player.m_20148_().equals(playerId));
    }

    // ================ ADDITIONAL AGILITY FEATURES ================

    @SubscribeEvent
    public static void onLivingTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // This is a second PlayerTickEvent listener; unlike onPlayerTick it runs on every END
        // phase, unthrottled.
        int agilityLevel = SkillManager.getLevel(player, Skill.AGILITY);

        // Exhaustion Reduction
        var exAbility = com.prilarel.skillmod.data.AgilityAbilityData.exhaustion();
        if (exAbility != null && exAbility.enabled && player.m_20142_() && agilityLevel > 0) {
            double perLevel = exAbility.perLevel > 0 ? exAbility.perLevel : 0.005; // ~0.5% per level fallback
            double maxRed = exAbility.maxValue > 0 ? exAbility.maxValue : 0.5;     // cap up to 50%
            float exhaustionReduction = (float) Math.min(maxRed, agilityLevel * perLevel);

            // This runs at most once per 20 ticks and only for reductions above 0.1. Sprinting
            // costs 0.1 exhaustion a metre, about 0.56 a second, and that share of it is taken
            // off; exhaustion never goes below 0.
            if (player.m_9236_().m_46467_() % 20 == 0 && exhaustionReduction > 0.1f) {
                player.m_36324_().m_150378_(Math.max(0,
                        player.m_36324_().m_150380_() - exhaustionReduction * 0.56f));
            }
        }

        // Step Climbing
        var stepAbility = com.prilarel.skillmod.data.AgilityAbilityData.autoStep();
        boolean abilityActiveForLevel =
                stepAbility != null && stepAbility.enabled && agilityLevel >= stepAbility.minLevel;

        if (abilityActiveForLevel) {
            float configured = (float)(stepAbility.maxValue > 0 ? stepAbility.maxValue : 1.0);
            float desired = Math.min(1.5f, Math.max(0.6f, configured)); // clamp 0.6..1.5
            // The 0.0001 margin keeps float noise from re-applying the height, so the setter and
            // log fire only when the height actually differs.
            if (Math.abs(player.m_274421_() - desired) > 0.0001f) {
                player.m_274367_(desired);
                if (DEBUG_AUTO_STEP) {
                    AUTO_STEP_LOG.info("Applied auto_step to {} level={} desiredHeight={} currentStepAfter={}",
                            player.m_36316_().getName(), agilityLevel, desired, player.m_274421_());
                }
            }
            // add returns true only on first insertion, so the chat message appears once per
            // activation.
            if (AUTO_STEP_ACTIVATED.add(player.m_20148_())) {
                player.m_213846_(net.minecraft.network.chat.Component.m_237113_("\u00a7aAuto Step active (" + desired + ")"));
            }
        } else {
            // Only reset if the step height is above vanilla
            if (player.m_274421_() > 0.65f) {
                // Heights up to 0.65 are left untouched; the set entry is cleared only when a
                // reset actually happens.
                player.m_274367_(0.6f);
                if (DEBUG_AUTO_STEP) {
                    AUTO_STEP_LOG.info("Restored step height for {} to vanilla (reason: {} ability={} level={} minLevel={})",
                        player.m_36316_().getName(),
                        (stepAbility == null ? "no ability" : (!stepAbility.enabled ? "disabled" : "level too low")),
                        stepAbility == null ? "null" : "present",
                        agilityLevel,
                        stepAbility == null ? -1 : stepAbility.minLevel);
                }
                AUTO_STEP_ACTIVATED.remove(player.m_20148_());
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerInteractBlock(PlayerInteractEvent.RightClickBlock event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;

        // Early return for off-hand to prevent double interaction
        if (event.getHand() != InteractionHand.MAIN_HAND) return;

        // Debounce check
        long currentTime = System.currentTimeMillis();
        // The debounce is per player on wall-clock time. The timestamp is stored before the item
        // check, so every main-hand click starts the 100ms window.
        Long lastInteraction = lastInteractionTime.get(player.m_20148_());
        if (lastInteraction != null && (currentTime - lastInteraction) < INTERACTION_COOLDOWN_MS) {
            return;
        }
        lastInteractionTime.put(player.m_20148_(), currentTime);

        ItemStack heldItem = player.m_21205_();
        // The id is built as a string and parsed back into a ResourceLocation for the buryable
        // lookup.
        String itemId = ForgeRegistries.ITEMS.getKey(heldItem.m_41720_()).toString();

        // Handle bone burying for Prayer XP
        if (com.prilarel.skillmod.data.DataDrivenXP.isBuryableItem("prayer",
                net.minecraft.resources.ResourceLocation.m_135820_(itemId))) {
            handleBoneBurying(player, heldItem);
            // Burying takes precedence over chest thieving and cancels the click.
            event.setCanceled(true);
            return;
        }

        // Handle chest thieving (only when sneaking)
        if (player.m_6047_()) {
            BlockEntity blockEntity = player.m_9236_().m_7702_(event.getPos());
            if (blockEntity instanceof ChestBlockEntity chestEntity) {
                // Player-placed chests are never thieving targets; the click goes on uncancelled.
                if (!PlayerPlacedBlockTracker.isPlayerPlaced(player.m_9236_(), event.getPos())) {
                    handleChestThieving(player, chestEntity);
                    event.setCanceled(true);
                }
            }
        }
    }

    // =================== Helper Methods ===================

    private static boolean isMiningBlock(Block block) {
        // Any throwable from the tag test counts as not tagged.
        try {
            BlockState state = block.m_49966_();
            return state.m_204336_(ModTags.Blocks.MINING_BLOCKS);
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean isWoodcuttingBlock(Block block) {
        try {
            BlockState state = block.m_49966_();
            if (state.m_204336_(ModTags.Blocks.WOODCUTTING_BLOCKS)) return true;
        } catch (Throwable ignored) {}
        // This falls back to data-driven woodcutting XP, so either source satisfies the
        // woodcutting test in onBlockBreak.
        return hasDataDrivenBlockXP("woodcutting", block);
    }

    private static boolean isFarmingBlock(Block block) {
        try {
            BlockState state = block.m_49966_();
            return state.m_204336_(ModTags.Blocks.FARMING_BLOCKS);
        } catch (Throwable t) {
            return false;
        }
    }

    private static boolean isExcavationBlock(Block block) {
        try {
            BlockState state = block.m_49966_();
            if (state.m_204336_(ModTags.Blocks.EXCAVATION_BLOCKS)) return true;
        } catch (Throwable ignored) {}
        // Fallback heuristic based on id keywords if tag not matched
        net.minecraft.resources.ResourceLocation id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
        if (id == null) return false;
        // This is a substring match on the id path; "coarse_dirt" and "soul_soil", for example,
        // qualify.
        String path = id.m_135815_();
        return path.contains("dirt") || path.contains("sand") || path.contains("gravel") || path.contains("clay")
                || path.contains("mud") || path.contains("soul_") || path.contains("mycelium") || path.contains("snow")
                || path.contains("soil");
    }

    private static int getWoodcuttingRequiredLevel(Block block) {
        // Six specific blocks need level 30; every other block needs 1.
        if (block == Blocks.f_50002_ || block == Blocks.f_50007_) return 30;
        else if (block == Blocks.f_50003_ || block == Blocks.f_50008_) return 30;
        else if (block == Blocks.f_50004_ || block == Blocks.f_50009_) return 30;
        return 1;
    }

    private static boolean hasDataDrivenXP(String skillKey, Item item) {
        // Check if the item has XP defined in data-driven configuration for this skill
        net.minecraft.resources.ResourceLocation rl = net.minecraftforge.registries.ForgeRegistries.ITEMS.getKey(item);
        if (rl == null) return false;

        // True only for positive XP; zero or negative counts as absent.
        return com.prilarel.skillmod.data.DataDrivenXP.getItemXP(skillKey, item, rl) > 0;
    }

    private static boolean hasDataDrivenBlockXP(String skillKey, Block block) {
        // Check if the block has XP defined in data-driven configuration for this skill
        net.minecraft.resources.ResourceLocation rl = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
        if (rl == null) return false;

        return com.prilarel.skillmod.data.DataDrivenXP.getBlockXP(skillKey, block, rl) > 0;
    }

    private static int getCombatXP(LivingEntity entity) {
        // First check if there's data-driven combat XP defined for this entity type
        net.minecraft.resources.ResourceLocation entId =
                net.minecraftforge.registries.ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        if (entId != null) {
            int xp = com.prilarel.skillmod.data.DataDrivenXP.getCombatEntityXP(entId);
            // Only a positive data-driven value overrides the defaults below.
            if (xp > 0) return xp;
        }

        // Default combat XP based on mob type
        if (entity instanceof Monster) return 40;
        // This is checked after Monster. The name checks below run only for entities that are
        // neither, and each of them gives 10.
        if (entity instanceof Animal) return 15;

        // These are substring matches on the entity type's toString value.
        String entityType = entity.m_6095_().toString();
        if (entityType.contains("rabbit") || entityType.contains("chicken")) return 10;
        else if (entityType.contains("cow") || entityType.contains("sheep") || entityType.contains("pig")) return 10;
        else if (entityType.contains("axolotl") || entityType.contains("fish")) return 10;
        else if (entityType.contains("squid")) return 10;

        return 5; // Default for unknown entities
    }

    private static void addBonusDrops(ServerPlayer player, Block block, int level) {
        // The chance comes from the level, plus the mastery rare-drop bonus when a skill is found
        // below.
        double bonusChance = SkillConfig.getBonusDropChance(level);

        // Determine which skill was used based on block type
        Skill currentSkill = null;
        // The skill is re-derived from tags, so excavation blocks get no mastery bonus here.
        if (isMiningBlock(block)) {
            currentSkill = Skill.MINING;
        } else if (isWoodcuttingBlock(block)) {
            currentSkill = Skill.WOODCUTTING;
        } else if (isFarmingBlock(block)) {
            currentSkill = Skill.FARMING;
        }

        // Apply mastery rare drop bonus
        if (currentSkill != null) {
            double masteryRareDropBonus = MasteryBonusCalculator.getRareDropBonus(player, currentSkill);
            bonusChance += masteryRareDropBonus;
        }

        if (player.m_9236_().f_46441_.m_188500_() < bonusChance) {
            // Add a bonus drop using proper drop mechanics
            Item item = block.m_5456_();
            if (item == Items.f_41852_) {
                // No item form (e.g., some special blocks); skip bonus drop
                return;
            }
            ItemStack stack = new ItemStack(item);
            if (giveOrDrop(player, stack)) {
                // Prints the percentage to one decimal, so 0.125 shows as "12.5% chance".
                player.m_213846_(Component.m_237113_("\u00a76Bonus drop! (" +
                        String.format("%.1f", bonusChance * 100) + "% chance)"));
            }
        }
    }

    private static void addBonusCraftedItems(ServerPlayer player, ItemStack craftedItem, int level) {
        double bonusChance = SkillConfig.getBonusDropChance(level);
        if (player.m_9236_().f_46441_.m_188500_() < bonusChance) {
            ItemStack bonusItem = craftedItem.m_41777_();
            // The bonus is always one copy of the crafted item, whatever the crafted count.
            bonusItem.m_41764_(1);
            if (giveOrDrop(player, bonusItem)) {
                player.m_213846_(Component.m_237113_("\u00a76Bonus item created! (Skill level: " + level + ")"));
            }
        }
    }

    // Gives a copy of the stack to the player, dropping it at their feet if the inventory can't take it.
    static boolean giveOrDrop(ServerPlayer player, ItemStack stack) {
        if (stack == null || stack.m_41619_()) return false;

        // Working on a copy means the caller's stack is never handed to the inventory or the
        // entity.
        ItemStack copy = stack.m_41777_();
        // If inventory accepts the stack, it is handled.
        if (player.m_150109_().m_36054_(copy)) {
            // true means the inventory took it. Otherwise the result is whether the entity
            // spawned, and an empty input gives false.
            return true;
        }

        // Inventory cannot fully accept: spawn as item entity and return whether we actually spawned it.
        ItemEntity ent = new ItemEntity(
                player.m_9236_(),
                player.m_20185_(), player.m_20186_() + 0.2, player.m_20189_(),
                copy
        );
        ent.m_32010_(0);
        boolean spawned = player.m_9236_().m_7967_(ent);
        return spawned;
    }

    /**
     * Update fishing speed based on fishing level
     */
    private static void updateFishingSpeed(ServerPlayer player) {
        // Lightweight server-side acceleration approximation.
        // Strategy: if the player's fishing level is high enough to grant a bonus,
        // we nudge the active fishing hook's internal timing fields every few ticks
        // so bites / reels occur slightly faster.
        // This is heuristic because vanilla has no explicit speed modifier.
        var hook = player.f_36083_;
        if (hook == null || hook.m_213877_()) return;

        int fishingLevel = SkillManager.getLevel(player, Skill.FISHING);
        if (fishingLevel <= 0) return;
        // For example, 0.002 per level at level 50 gives 1.1, before mastery.
        float speedMultiplier = 1.0f + (float)(fishingLevel * com.prilarel.skillmod.data.MasteryData.gatheringEfficiencyPerLevel());

        // Apply mastery gathering efficiency bonus to fishing
        double masteryEfficiencyBonus = MasteryBonusCalculator.getGatheringEfficiencyBonus(player, Skill.FISHING);
        speedMultiplier += (float) masteryEfficiencyBonus;

        // Without a positive bonus the hook is left untouched.
        if (speedMultiplier <= 1.0f) return;
        try {
            // extraTicks is at least 1. For example, 1.1 gives floor(0.4) = 0, raised to 1, and
            // 1.99 gives floor(3.96) = 3.
            int tickWindow = Math.max(1, THROTTLE_INTERVAL);
            // Extra ticks scale with the multiplier over the throttle window.
            int extraTicks = Math.max(1, (int) Math.floor((speedMultiplier - 1.0f) * tickWindow));
            var hookFresh = player.f_36083_; // re-read in case of removal
            if (hookFresh == null || hookFresh.m_213877_()) return;

            // Reflectively shorten the hook's timing fields; a missing field is skipped.
            Class<?> hookClass = hookFresh.getClass();
            try {
                java.lang.reflect.Field luredField = hookClass.getDeclaredField("timeUntilLured");
                luredField.setAccessible(true);
                int currentLured = luredField.getInt(hookFresh);
                if (currentLured > 0) {
                    // Counters already at 0 are left alone, and shortened ones never drop below 1.
                    luredField.setInt(hookFresh, Math.max(1, currentLured - extraTicks));
                }
            } catch (NoSuchFieldException ignored) { /* field name mismatch across versions */ }

            try {
                java.lang.reflect.Field hookedField = hookClass.getDeclaredField("timeUntilHooked");
                hookedField.setAccessible(true);
                int currentHooked = hookedField.getInt(hookFresh);
                if (currentHooked > 0) {
                    hookedField.setInt(hookFresh, Math.max(1, currentHooked - extraTicks));
                }
            } catch (NoSuchFieldException ignored) { }
        } catch (Exception ignored) {
            // Do not allow optional acceleration logic to destabilize fishing.
        }
    }

    /**
     * Update agility speed bonus based on agility level
     */
    private static void updateAgilitySpeedBonus(ServerPlayer player) {
        int agilityLevel = SkillManager.getLevel(player, Skill.AGILITY);

        AttributeInstance speedAttribute = player.m_21051_(Attributes.f_22279_);
        if (speedAttribute == null) return;

        // Clear existing agility speed modifier
        speedAttribute.m_22120_(UUID.fromString("00000000-0000-0000-0000-000000000001"));

        // Respect ability gating
        var moveAbility = com.prilarel.skillmod.data.AgilityAbilityData.speed();
        // The modifier is removed on every call and re-added only while the ability applies, so it
        // never stacks and disappears once level or config stop qualifying.
        if (moveAbility != null && moveAbility.enabled && agilityLevel >= moveAbility.minLevel) {
            double perLevel = moveAbility.perLevel > 0 ? moveAbility.perLevel : 0.001;
            // minLevel itself counts as one level. For example, minLevel 10 at level 30 gives 21 ×
            // 0.001 = 0.021; the cap defaults to 0.20 when maxValue is 0 or less.
            int effectiveLevels = Math.max(0, agilityLevel - moveAbility.minLevel + 1);
            double rawBonus = effectiveLevels * perLevel;
            double maxBonus = moveAbility.maxValue > 0 ? moveAbility.maxValue : 0.20;
            double speedBonus = Math.min(maxBonus, rawBonus);
            if (speedBonus > 0) {
                // This UUID must match the one removed above, or modifiers would pile up.
                AttributeModifier agilityModifier = new AttributeModifier(
                        UUID.fromString("00000000-0000-0000-0000-000000000001"),
                        AGILITY_SPEED_UUID,
                        speedBonus,
                        AttributeModifier.Operation.MULTIPLY_BASE
                );
                speedAttribute.m_22125_(agilityModifier);
            }
        }
    }

    /**
     * Update agility-based movement bonuses (jump height, water movement)
     */
    private static void updateAgilityBonuses(ServerPlayer player) {
        int agilityLevel = SkillManager.getLevel(player, Skill.AGILITY);

        /* ---------- Jump height bonus ---------- */
        AttributeInstance jumpAttribute = player.m_21051_(Attributes.f_22288_);
        if (jumpAttribute != null) {
            // Same remove-then-add pattern with a second fixed UUID.
            jumpAttribute.m_22120_(UUID.fromString("00000000-0000-0000-0000-000000000002"));

            double jumpBonus = agilityLevel * 0.005; // +0.5 % per level
            // There is no cap here: level 99 gives 0.495.
            if (jumpBonus > 0) {
                AttributeModifier jumpModifier = new AttributeModifier(
                        UUID.fromString("00000000-0000-0000-0000-000000000002"),
                        "agility_jump_bonus",
                        jumpBonus,
                        AttributeModifier.Operation.MULTIPLY_BASE
                );
                jumpAttribute.m_22125_(jumpModifier);
            }
        }

        /* ---------- Water movement bonus ---------- */
        Attribute waterMovementAttribute =
                ForgeRegistries.ATTRIBUTES.getValue(ResourceLocation.m_135820_("minecraft:generic.water_movement_efficiency"));

        // Skipped when no attribute is registered under this id.
        if (waterMovementAttribute != null) {
            AttributeInstance swimAttribute = player.m_21051_(waterMovementAttribute);
            if (swimAttribute != null) {
                swimAttribute.m_22120_(UUID.fromString("00000000-0000-0000-0000-000000000003"));

                double swimBonus = agilityLevel * 0.01; // +1 % per level
                if (swimBonus > 0) {
                    AttributeModifier swimModifier = new AttributeModifier(
                            UUID.fromString("00000000-0000-0000-0000-000000000003"),
                            "agility_swim_bonus",
                            swimBonus,
                            AttributeModifier.Operation.MULTIPLY_BASE
                    );
                    swimAttribute.m_22125_(swimModifier);
                }
            }
        }
    }

    /* -------------------------------------------------- */
    /* --------------   AGILITY  TRAINING   ------------- */
    /* -------------------------------------------------- */

    /**
     * Award Agility XP for physical movement.
     */
    private static void awardAgilityXPForMovement(ServerPlayer player) {
        // skip while riding
        if (player.m_20159_()) {
            // Riding resets the counter and refreshes the position, so distance covered while
            // mounted never counts after dismounting.
            UUID id = player.m_20148_();
            playerMovementTickers.put(id, 0);
            lastPlayerPositions.put(id, player.m_20182_());
            return;
        }

        UUID id = player.m_20148_();
        Vec3 currentPos = player.m_20182_();
        // A first sighting only records the position.
        if (!lastPlayerPositions.containsKey(id)) {
            lastPlayerPositions.put(id, currentPos);
            playerMovementTickers.put(id, 0);
            return;
        }

        Vec3 lastPos = lastPlayerPositions.get(id);
        // Measured over one throttled interval of 4 ticks, since this runs from onPlayerTick.
        double distanceMoved = currentPos.m_82554_(lastPos);

        if (distanceMoved > 0.05) { // small epsilon for movement
            int ticker = playerMovementTickers.getOrDefault(id, 0) + 1;
            // 10 moving checks is about 40 ticks of continuous movement.
            if (ticker >= 10) { // grant after 10 consecutive moving checks
                int baseXP = 1;
                if (player.m_20142_()) baseXP = 3;
                else if (player.m_6069_()) baseXP = 2;
                else if (distanceMoved > 0.2) baseXP = 2;      // brisk jog
                // For example, with neither flag set, moving 0.6 gives 2 for over 0.2 plus 1 for
                // over 0.5, which is 3; the first flag at 0.6 gives 4.
                if (distanceMoved > 0.5) baseXP += 1;          // bonus for fast dash

                boolean leveledUp = addExperienceWithConfigIfEnabled(player, Skill.AGILITY, baseXP);
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.AGILITY,
                        com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.AGILITY, baseXP));
                }
                playerMovementTickers.put(id, 0);
            } else {
                playerMovementTickers.put(id, ticker);
            }
        } else {
            // reset if stopped
            playerMovementTickers.put(id, 0);
        }

        lastPlayerPositions.put(id, currentPos);
    }

    /**
     * Guarded Tree Feller: bounded BFS flood fill across directly connected wood blocks.
     * Guards prevent server stalls: max blocks, time budget, skip player-placed & blocks with BEs.
     */
    private static final java.util.concurrent.ConcurrentHashMap<java.util.UUID, Long> TREE_FELLER_COOLDOWNS = new java.util.concurrent.ConcurrentHashMap<>();
    private static final ThreadLocal<Boolean> TREE_FELLER_ACTIVE = ThreadLocal.withInitial(() -> Boolean.FALSE);

    private static void performTreeFeller(net.minecraft.server.level.ServerPlayer player,
                                          net.minecraft.core.BlockPos origin,
                                          com.prilarel.skillmod.data.WoodcuttingAbilityData.TreeFeller tfAbility) {
        if (tfAbility == null || !tfAbility.enabled) return;
        // The ThreadLocal guard stops a nested break on this thread from starting another fell.
        if (TREE_FELLER_ACTIVE.get()) return; // prevent recursion
        var level = player.m_9236_();
        var player_tool = player.m_21205_();
        if (player_tool.m_41619_() || !(player_tool.m_41720_() instanceof net.minecraft.world.item.AxeItem)) return; // must use axe

        long now = System.currentTimeMillis();
        // 1000L makes the product a long. A cooldown of 0 or less disables the check and the stamp
        // below.
        long cdMillis = tfAbility.cooldownSeconds * 1000L;
        if (cdMillis > 0) {
            Long last = TREE_FELLER_COOLDOWNS.get(player.m_20148_());
            if (last != null && (now - last) < cdMillis) return; // on cooldown
        }

        var originState = level.m_8055_(origin);
        var originBlock = originState.m_60734_();
        if (!isWoodcuttingBlock(originBlock)) return; // only on wood
        // The origin must be wood and not player-placed, or nothing extra is broken.
        if (PlayerPlacedBlockTracker.isPlayerPlaced(level, origin)) return; // don't treefeller player-placed root

        // maxBlocks counts the origin, so at most maxBlocks − 1 extra blocks break; 64 allows 63.
        int maxBlocks = Math.max(1, tfAbility.maxBlocks);
        // Budget: about 5ms per call on server thread
        long startNano = System.nanoTime();
        // The budget is checked before each queued position, so a large tree can be felled only in
        // part.
        final long BUDGET_NANO = 5_000_000L; // 5ms

        java.util.ArrayDeque<net.minecraft.core.BlockPos> queue = new java.util.ArrayDeque<>();
        java.util.HashSet<net.minecraft.core.BlockPos> visited = new java.util.HashSet<>();
        queue.add(origin);
        visited.add(origin);

        int extraBroken = 0;
        int totalExtraBaseXP = 0;

        TREE_FELLER_ACTIVE.set(true);
        try {
            while (!queue.isEmpty() && visited.size() <= maxBlocks && (System.nanoTime() - startNano) <= BUDGET_NANO) {
                var pos = queue.poll();
                if (pos == null) break;
                // Don't break the original hit (the vanilla break already handles it); skip player-placed
                if (!pos.equals(origin) && !PlayerPlacedBlockTracker.isPlayerPlaced(level, pos)) {
                    // Reached only for positions that are neither the origin nor player-placed;
                    // player-placed positions are still expanded below, so the fill passes through
                    // them.
                    var state = level.m_8055_(pos);
                    var block = state.m_60734_();
                    // Only breakable wood that this tool can harvest and that has no block entity
                    if (isWoodcuttingBlock(block) && state.m_60800_(level, pos) >= 0
                            && (!state.m_60834_() || player_tool.m_41735_(state))
                            && level.m_7702_(pos) == null) {
                        // Accumulate extra XP (data-driven)
                        var id = net.minecraftforge.registries.ForgeRegistries.BLOCKS.getKey(block);
                        int baseXP = com.prilarel.skillmod.data.DataDrivenXP.getBlockXP("woodcutting", block, id);
                        if (baseXP > 0) {
                            totalExtraBaseXP += baseXP;
                        }
                        boolean broken = level.m_46953_(pos, true, player);
                        if (broken) extraBroken++;
                    }
                }
                // Once visited reaches the limit, no further neighbours are added and the loop
                // condition ends the search.
                if (visited.size() >= maxBlocks) break;
                // Expand neighbors (simple 6-neighborhood)
                for (var dir : net.minecraft.core.Direction.values()) {
                    if (visited.size() >= maxBlocks) break;
                    var np = pos.m_121945_(dir);
                    if (visited.contains(np)) continue;
                    var ns = level.m_8055_(np);
                    // Air and non-wood neighbours are skipped without being marked visited, so
                    // they do not use up the block limit.
                    if (ns.m_60795_()) continue;
                    if (!isWoodcuttingBlock(ns.m_60734_())) continue;
                    if (visited.size() < maxBlocks) {
                        visited.add(np);
                        queue.add(np);
                    } else break;
                }
            }
        } finally {
            TREE_FELLER_ACTIVE.set(false);
        }

        if (extraBroken > 0) {
            // Apply durability damage relative to number of extra blocks (1 per block)
            if (player_tool.m_41763_()) {
                // One durability point per extra block: 20 logs cost 20. Unlike AoE mining, no XP
                // multiplier is applied.
                player_tool.m_41622_(extraBroken, player, p -> p.m_21166_(net.minecraft.world.entity.EquipmentSlot.MAINHAND));
            }
            // Grant Woodcutting XP; reuse addExperienceWithPrayerBonus to honor prayer multiplier
            if (totalExtraBaseXP > 0) {
                // Extra blocks XP - apply via config-aware helper
                boolean leveledUp = addExperienceWithPrayerBonusIfEnabled(player, Skill.WOODCUTTING, totalExtraBaseXP);
                
                // If leveling didn't use the config-aware method, award the XP manually
                if (!leveledUp) {
                    awardXPIfEnabled(player, Skill.WOODCUTTING,
                        com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.WOODCUTTING, totalExtraBaseXP));
                }
            }
            // The cooldown starts only when at least one extra block broke, so a fell that finds
            // nothing leaves the player free to try again.
            if (cdMillis > 0) {
                TREE_FELLER_COOLDOWNS.put(player.m_20148_(), now);
            }
        }
    }

    private static boolean shouldShowBonusMessage(ServerPlayer player) {
        // Always allow optional bonus-drop messages.
        return true;
    }

    /**
     * Handle bone burying RIGHT CLICK events for Prayer XP
     */
    private static void handleBoneBurying(ServerPlayer player, ItemStack boneStack) {
        // One item is taken from the passed stack before any XP is added.
        Item bone = boneStack.m_41720_();

        // Get prayer XP for the bone type
        int xp = getPrayerXP(bone);

        // Remove one bone from stack
        boneStack.m_41774_(1);

        // Award prayer XP with config consistency
        if (xp > 0) {
            // getPrayerXP never returns 0, so this block always runs.
            boolean leveledUp = addExperienceWithConfigIfEnabled(player, Skill.PRAYER, xp);
            if (!leveledUp) {
                awardXPIfEnabled(player, Skill.PRAYER,
                    com.prilarel.skillmod.config.SkillConfig.calculateXP(Skill.PRAYER, xp));
            }

            // Send message
            player.m_213846_(net.minecraft.network.chat.Component.m_237113_("\u00a77You bury the " +
                    bone.m_41466_().getString() + " and gain " + xp + " Prayer XP."));

            // Broadcast entity event 7 for the player
            player.m_9236_().m_7605_(player, (byte) 7);
        }
    }

    /**
     * Get Prayer XP for different bone types
     */
    private static int getPrayerXP(Item bone) {
        // Two specific items give 15 and 8; every other buryable item gives 10.
        if (bone == Items.f_42500_) {
            return 15;
        } else if (bone == Items.f_42583_) {
            return 8;
        } else {
            return 10; // Default Prayer XP for buryable items
        }
    }

    /**
     * Handle villager thieving for Thieving XP with RPG balancing
     */
    private static void handleVillagerThieving(ServerPlayer player, Villager villager) {
        int thievingLevel = SkillManager.getLevel(player, Skill.THIEVING);

        // RPG-style success chance: 10% base + 1% per level (max 95%)
        double successChance = Math.min(0.95, 0.10 + (thievingLevel * 0.01));

        // Success is 10% at level 0 and 60% at level 50, capped at 95% from level 85.
        if (player.m_9236_().f_46441_.m_188500_() < successChance) {
            // Success! Roll loot from data-driven tiers, gated by player level
            ItemStack stolenItem = rollThievingLootFromTiers(thievingLevel, player.m_9236_().f_46441_);

            // Get item display name for message
            String itemName = stolenItem.m_41611_().getString();

            // Give to player with overflow protection
            if (!player.m_150109_().m_36054_(stolenItem)) {
                ItemEntity drop = new ItemEntity(player.m_9236_(),
                        player.m_20185_(), player.m_20186_(), player.m_20189_(), stolenItem);
                player.m_9236_().m_7967_(drop);
            }

            // Enhanced message with thieving level context
            String successMsg = "\u00a7aSuccessfully stole " + itemName + "!";
            // The title thresholds are checked from the highest down, so only one suffix is added.
            if (thievingLevel >= 75) {
                successMsg += " \u00a76(Master thief!)";
            } else if (thievingLevel >= 50) {
                successMsg += " \u00a75(Expert thief!)";
            } else if (thievingLevel >= 25) {
                successMsg += " \u00a73(Skilled thief!)";
            } else if (thievingLevel >= 10) {
                successMsg += " \u00a72(Apprentice thief)";
            }

            player.m_213846_(Component.m_237113_(successMsg));

            // Award Thieving XP from tier config
            int xp = com.prilarel.skillmod.data.DataDrivenThieving.getTierForLevel(thievingLevel)
                    .map(t -> t.xp > 0 ? t.xp : 25)
                    .orElse(25);
            SkillManager.addExperienceWithConfig(player, Skill.THIEVING, xp);
        } else {
            // RPG-style damage system with level-based mitigation
            float baseDamage = 2.0f;
            float damageReduction = thievingLevel * 0.02f; // 2% damage reduction per level
            // For example, level 10 gives 2 × 0.8 = 1.6 damage. From level 38 the 0.5 floor
            // applies.
            float actualDamage = Math.max(0.5f, baseDamage * (1.0f - damageReduction));

            player.m_6469_(player.m_269291_().m_269264_(), actualDamage);

            String failMsg = "\u00a7cYou were caught stealing! The villager hurt you.";
            // The reduction note appears at any level above 0.
            if (damageReduction > 0) {
                failMsg += " \u00a77(Damage reduced by thieving skill)";
            }

            player.m_213846_(Component.m_237113_(failMsg));

            // Small XP for attempt
            SkillManager.addExperienceWithConfig(player, Skill.THIEVING, 5);
        }
    }

    /**
     * Generate unique identifier for chest position
     */
    private static String getChestKey(ChestBlockEntity chest) {
        Level lvl = chest.m_58904_();
        String dim = lvl != null
                ? lvl.m_46472_().m_135782_().toString()
                : "unknown";
        // The key is the dimension id plus x, y and z, for example "minecraft:overworld_10_64_-3".
        // A chest without a level uses "unknown".
        return dim + "_" +
                chest.m_58899_().m_123341_() + "_" +
                chest.m_58899_().m_123342_() + "_" +
                chest.m_58899_().m_123343_();
    }

    /**
     * Resolve loot from thieving tiers using DataDrivenThieving, with weighted rolls.
     * Falls back to a single default item if the table is missing/invalid.
     */
    private static ItemStack rollThievingLootFromTiers(int thievingLevel, RandomSource random) {
        var tierOpt = com.prilarel.skillmod.data.DataDrivenThieving.getTierForLevel(thievingLevel);
        if (tierOpt.isPresent()) {
            var tier = tierOpt.get();
            if (!tier.loot.isEmpty()) {
                // Compute total weight
                int total = 0;
                // Weights below 1 count as 1. For example, weights 5, 0, 3 total 9; rolls 0–4 pick
                // the first entry, 5 the second, and 6–8 the third.
                for (var e : tier.loot) total += Math.max(1, e.weight);
                int roll = random.m_188503_(Math.max(1, total));
                int acc = 0;
                for (var e : tier.loot) {
                    acc += Math.max(1, e.weight);
                    if (roll < acc) {
                        Item item = ForgeRegistries.ITEMS.getValue(e.itemId);
                        if (item != null) {
                            // The count is min..max inclusive. If max is below min, the bound
                            // becomes 1 and the count is exactly min.
                            int count = e.min + random.m_188503_(Math.max(1, (e.max - e.min + 1)));
                            return new ItemStack(item, count);
                        }
                        // An unknown item id ends the roll and falls through to the fallback
                        // instead of trying the next entry.
                        break;
                    }
                }
            }
        }
        // Fallback
        return new ItemStack(Items.f_42406_, 1);
    }

    /**
     * Handle chest thieving for Thieving XP with RPG-style chest limits
     */
    private static void handleChestThieving(ServerPlayer player, ChestBlockEntity chest) {
        String chestKey = getChestKey(chest);

        // Check if chest is depleted or has random limits
        ChestTheftData theftData = chestTheftTracker.computeIfAbsent(chestKey, k -> new ChestTheftData());
        
        // The limit is rolled once, when the chest is first seen, and kept until a cleanup pass
        // removes the entry.
        if (!theftData.canSteal()) {
            // canSteal and isDepleted change together, so every refusal reaches this branch.
            if (theftData.isDepleted()) {
                player.m_213846_(Component.m_237113_("\u00a77This chest has been cleaned out... Nothing left to steal."));
                // Remove the depleted chest (75% chance)
                if (player.m_9236_().f_46441_.m_188500_() < 0.75) {
                    Level lvl = chest.m_58904_();
                    if (lvl != null) {
                        // The tracker entry outlives the replaced chest until a cleanup pass
                        // removes depleted entries.
                        lvl.m_7731_(chest.m_58899_(), Blocks.f_50016_.m_49966_(), 3);
                    }
                }
            }
            return;
        }

        int thievingLevel = SkillManager.getLevel(player, Skill.THIEVING);

        // RPG chest success chance: 5% base + 1% per level (harder than villagers)
        double successChance = Math.min(0.90, 0.05 + (thievingLevel * 0.01));

        // Success is 5% at level 0 and 45% at level 40, capped at 90% from level 85.
        if (player.m_9236_().f_46441_.m_188500_() < successChance) {
            // Success! Roll loot from data-driven tiers
            ItemStack stolenItem = rollThievingLootFromTiers(thievingLevel, player.m_9236_().f_46441_);
            String itemName = stolenItem.m_41611_().getString();

            // Give to player with overflow protection
            if (!player.m_150109_().m_36054_(stolenItem)) {
                ItemEntity drop = new ItemEntity(player.m_9236_(),
                        player.m_20185_(), player.m_20186_(), player.m_20189_(), stolenItem);
                player.m_9236_().m_7967_(drop);
            }

            // Enhanced message with progression
            String successMsg = "\u00a7aSuccessfully stole " + itemName + " from chest!";
            if (thievingLevel >= 75) {
                successMsg += " \u00a76(Master thief!)";
            } else if (thievingLevel >= 50) {
                successMsg += " \u00a75(Expert thief!)";
            } else if (thievingLevel >= 25) {
                successMsg += " \u00a73(Skilled thief!)";
            } else if (thievingLevel >= 10) {
                successMsg += " \u00a72(Apprentice thief)";
            }

            player.m_213846_(Component.m_237113_(successMsg));

            // Award Thieving XP from tiers
            int xp = com.prilarel.skillmod.data.DataDrivenThieving.getTierForLevel(thievingLevel)
                    .map(t -> t.xp > 0 ? t.xp : 30)
                    .orElse(30);
            SkillManager.addExperienceWithConfig(player, Skill.THIEVING, xp);

            // Update theft tracking
            theftData.recordTheft();
            
            // Warning when getting close to depletion
            int remainingThefts = theftData.getRemainingThefts();
            // Warns at 2, 1 and 0 remaining; at 0 the next attempt finds the chest cleaned out.
            if (remainingThefts <= 2) {
                player.m_213846_(Component.m_237113_("\u00a77(" + remainingThefts + " more theft" + 
                    (remainingThefts == 1 ? "" : "s") + " before this chest is cleaned out)"));
            }

        } else {
            // RPG-style trap damage with level-based mitigation
            float baseDamage = 3.0f;
            float damageReduction = thievingLevel * 0.02f; // 2% damage reduction per level
            // For example, level 25 gives 3 × 0.5 = 1.5 damage. From level 42 the 0.5 floor
            // applies.
            float actualDamage = Math.max(0.5f, baseDamage * (1.0f - damageReduction));

            player.m_6469_(player.m_269291_().m_269425_(), actualDamage); // Damage represents the trap

            String failMsg = "\u00a7cYou triggered a trap! The chest was protected.";
            if (damageReduction > 0) {
                failMsg += " \u00a77(Damage reduced by thieving skill)";
            }

            player.m_213846_(Component.m_237113_(failMsg));

            // Award some XP even for failure (learning from mistakes)
            SkillManager.addExperienceWithConfig(player, Skill.THIEVING, 8);
            
            // A failed attempt still counts toward depletion
            theftData.recordTheft();
            
            // Warning about trap consequences with remaining attempts
            int remainingThefts = theftData.getRemainingThefts();
            // Success and failure both consume an attempt, so the limit counts attempts, not
            // stolen items.
            if (remainingThefts <= 2) {
                player.m_213846_(Component.m_237113_("\u00a77(" + remainingThefts + " more attempt" + 
                    (remainingThefts == 1 ? "" : "s") + " before this chest is cleaned out)"));
            }
        }
    }

    /**
     * Add bonus fishing drops for better fishermen with mastery integration
     */
    private static void addBonusFishingDrops(ServerPlayer player, List<ItemStack> drops, int level) {
        double bonusChance = SkillConfig.getBonusDropChance(level);

        // Apply mastery rare drop bonus
        double masteryRareDropBonus = MasteryBonusCalculator.getRareDropBonus(player, Skill.FISHING);
        bonusChance += masteryRareDropBonus;
        
        // An empty drop list never gets a bonus, whatever the chance.
        if (player.m_9236_().f_46441_.m_188500_() < bonusChance && !drops.isEmpty()) {
            // Duplicate a random catch with chance based on fishing level and mastery
            ItemStack originalCatch = drops.get(player.m_9236_().f_46441_.m_188503_(drops.size()));
            // The extra catch is always a single item, even when the chosen catch was a larger
            // stack.
            ItemStack bonusCatch = originalCatch.m_41777_();
            bonusCatch.m_41764_(1);
            drops.add(bonusCatch);

            player.m_213846_(Component.m_237113_("\u00a76Fishing expertise gave you an extra " +
                    bonusCatch.m_41611_().getString() + "!"));
        }
    }

    /**
     * Server-wide tick event - handles time-based XP processing
     */
    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        
        // Process scheduled XP tasks
        processScheduledXP();
        
        // Periodic cleanup of depleted chest theft data, only once the tracker has grown large
        cleanupTicker++;
        // This counts END phases of the server tick, and 6000 is about 5 minutes at 20 TPS.
        // Pruning then happens only if the tracker holds over 1000 chests, and non-depleted
        // entries are kept.
        if (cleanupTicker >= CLEANUP_INTERVAL_TICKS) {
            cleanupTicker = 0;
            if (chestTheftTracker.size() > 1000) {
                chestTheftTracker.entrySet().removeIf(entry -> entry.getValue().isDepleted());
            }
        }
    }
}
