/*
 * Keeps a JSON backup of each player's skill levels, experience and clan membership, one
 * pretty-printed file per player UUID, and restores it when the live data looks reset.
 * savePlayerData builds a BackupSkillData snapshot, puts it in an in-memory cache and then writes
 * the file. loadPlayerData checks that cache first, falls back to the file and caches what it
 * parses. restorePlayerData and restoreClanData both read through loadPlayerData, copy values back
 * into live state and sync the client. The cache is shared by all callers, including async saves,
 * and is emptied only by clearCache and clearAllCache.
 */
package com.prilarel.skillmod.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.prilarel.skillmod.capabilities.PlayerClanCapability;
import com.prilarel.skillmod.clans.ClanNetworking;
import com.prilarel.skillmod.clans.ClanRank;
import com.prilarel.skillmod.skills.PlayerSkillData;
import com.prilarel.skillmod.skills.Skill;
import com.prilarel.skillmod.skills.SkillData;
import com.prilarel.skillmod.skills.SkillManager;
import com.prilarel.skillmod.skills.SkillNetworking;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Backup и восстановление данных скиллов в JSON файл
 */
public class SkillDataBackup {
    private static final Logger LOGGER = LoggerFactory.getLogger(SkillDataBackup.class);
    /**
     * Subfolder name used under the world directory, under "run", or directly in the working
     * directory, depending on which tier of getBackupDirectory succeeds.
     */
    private static final String BACKUP_FOLDER = "skillmod_backups";
    private static final String PLAYER_DATA_FILE = "player_skills.json";
    /**
     * A single Gson instance is shared by every save and load, including saves running on pool
     * threads; Gson instances are usable across threads.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    
    // Кэш в памяти
    private static final Map<UUID, BackupSkillData> backupCache = Collections.synchronizedMap(new HashMap<>());
    
    /**
     * Resolves the folder in three tiers: the running server's world directory, then "run"
     * relative to the working directory when no server exists, and, if anything throws, a bare
     * folder in the working directory. It is called on every save, load and listing, so the folder
     * is recreated on demand if it was deleted.
     */
    private static Path getBackupDirectory() {
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            
            Path backupDir;
            if (server != null) {
                // Серверный/интегрированный сервер
                Path worldDir = server.m_129843_(LevelResource.f_78182_);
                backupDir = worldDir.resolve(BACKUP_FOLDER);
            } else {
                // Клиент без сервера - fallback
                Path runDir = Paths.get("run");
                if (!Files.exists(runDir)) {
                    Files.createDirectories(runDir);
                }
                backupDir = runDir.resolve(BACKUP_FOLDER);
            }
            
            // createDirectories succeeds when the folder already exists, so calling it on every
            // access is harmless.
            Files.createDirectories(backupDir);
            return backupDir;
        } catch (Exception e) {
            LOGGER.error("Failed to create backup directory: {}", e.getMessage(), e);
            // Reached for any exception in the tiers above, including one from the server call,
            // not only I/O errors.
            try {
                Path fallbackDir = Paths.get(BACKUP_FOLDER);
                Files.createDirectories(fallbackDir);
                return fallbackDir;
            } catch (IOException ex) {
                // Each public caller catches Exception, so this ends up as a logged error and a
                // null or false result rather than a crash.
                throw new RuntimeException("Cannot create backup directory", ex);
            }
        }
    }
    
    /**
     * Сохранить данные скиллов игрока асинхронно
     */
    public static CompletableFuture<Void> savePlayerDataAsync(Player player) {
        // runAsync without an executor runs on the common ForkJoinPool. savePlayerData catches its
        // own exceptions, so the future completes normally even when the save failed.
        return CompletableFuture.runAsync(() -> savePlayerData(player));
    }
    
    /**
     * Сохранить данные скиллов игрока
     */
    public static void savePlayerData(Player player) {
        try {
            UUID playerId = player.m_20148_();
            PlayerSkillData skillData = SkillManager.getPlayerSkills(player);
            
            // With no live data, nothing is cached or written, and any earlier file for this
            // player stays as it was.
            if (skillData == null) {
                LOGGER.warn("No skill data found for player {}", player.m_7755_().getString());
                return;
            }
            
            // Создаем объект для backup
            BackupSkillData backupData = new BackupSkillData(skillData, player.m_7755_().getString());
            
            // Добавляем данные клана, если они есть
            player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY).ifPresent(capability -> {
                // Runs only when the capability is present; otherwise clanId stays null, and
                // restoreClanData later treats the backup as having no clan.
                backupData.addClanData(capability);
            });
            
            // Кэшируем в памяти
            backupCache.put(playerId, backupData);
            
            // Сохраняем в файл
            Path backupDir = getBackupDirectory();
            // The file name is the UUID string plus ".json"; loadPlayerData builds the same name,
            // and listBackups parses it back into a UUID.
            Path playerFile = backupDir.resolve(playerId.toString() + ".json");
            
            String json = GSON.toJson(backupData);
            // With no open options, Files.write creates the file or truncates an existing one. The
            // cache was already updated, so if this write fails, memory holds a newer snapshot
            // than disk.
            Files.write(playerFile, json.getBytes());
            
        } catch (Exception e) {
            LOGGER.error("Failed to save skill backup for {}: {}", 
                player.m_7755_().getString(), e.getMessage(), e);
        }
    }
    
    /**
     * Загрузить данные скиллов игрока
     */
    public static BackupSkillData loadPlayerData(UUID playerId) {
        // Returns null when there is no file or on any read or parse error; every caller treats
        // null as nothing to restore.
        try {
            // Проверяем кэш
            if (backupCache.containsKey(playerId)) {
                // A cache hit returns the same instance stored by the last save or load, not a
                // fresh copy from disk.
                return backupCache.get(playerId);
            }
            
            // Проверяем файл
            Path backupDir = getBackupDirectory();
            Path playerFile = backupDir.resolve(playerId.toString() + ".json");
            
            if (!Files.exists(playerFile)) {
                return null;
            }
            
            String json = new String(Files.readAllBytes(playerFile));
            // Gson uses the no-argument constructor, so keys missing from the JSON keep their
            // field defaults, such as playerRank "RECRUIT".
            BackupSkillData backupData = GSON.fromJson(json, BackupSkillData.class);
            
            // Кэшируем
            backupCache.put(playerId, backupData);
            
            return backupData;
            
        } catch (Exception e) {
            LOGGER.error("Failed to load skill backup for {}: {}", playerId, e.getMessage(), e);
            return null;
        }
    }
    
    /**
     * Восстановить данные скиллов игрока
     */
    public static boolean restorePlayerData(ServerPlayer player) {
        // Returns true only after overwriting skills and syncing; false means no backup, live data
        // already shows progress, the backup shows none, or an error occurred.
        try {
            UUID playerId = player.m_20148_();
            BackupSkillData backupData = loadPlayerData(playerId);
            
            if (backupData == null) {
                return false;
            }
            
            // Получаем текущие данные
            PlayerSkillData currentData = SkillManager.getPlayerSkills(player);
            
            // Проверяем, нужно ли восстановление:
            // 1. Текущие данные должны быть "сброшенными" (все уровни 1 и нет опыта)
            // 2. В бэкапе должны быть данные с прогрессом (уровни > 1 или опыт > 0)
            boolean dataLooksReset = true;
            // Any skill above level 1 or with positive experience counts as real progress and
            // blocks restoration. For example, if all skills are at level 1 with 0 XP, the data
            // counts as reset.
            for (Skill skill : Skill.values()) {
                int level = currentData.getLevel(skill);
                int xp = currentData.getExperience(skill);
                if (level > 1 || xp > 0) {
                    dataLooksReset = false;
                    break;
                }
            }
            
            // Проверяем, есть ли в бэкапе данные с прогрессом
            boolean backupHasProgress = false;
            for (Skill skill : Skill.values()) {
                String skillName = skill.name();
                // Defaults of 1 and 0 make a skill missing from the backup count as no progress.
                int level = backupData.levels.getOrDefault(skillName, 1);
                int xp = backupData.experience.getOrDefault(skillName, 0);
                if (level > 1 || xp > 0) {
                    backupHasProgress = true;
                    break;
                }
            }
            
            // Восстанавливаем только если:
            // 1. Данные выглядят "сброшенными"
            // 2. В бэкапе есть данные с прогрессом
            if (dataLooksReset && backupHasProgress) {
                // Восстанавливаем из backup
                for (Skill skill : Skill.values()) {
                    String skillName = skill.name();
                    // Every skill is overwritten, not only those with progress. For example, a
                    // backup holding only MINING=5 sets MINING to level 5 with 0 XP, and every
                    // other skill to level 1 with 0 XP.
                    int level = backupData.levels.getOrDefault(skillName, 1);
                    int experience = backupData.experience.getOrDefault(skillName, 0);
                    
                    SkillData skillData = currentData.getSkillData(skill);
                    // Skills without a SkillData entry in the live data are skipped silently.
                    if (skillData != null) {
                        // Устанавливаем опыт
                        skillData.setExperience(experience);
                        
                        // Если уровень не совпадает - устанавливаем
                        if (skillData.getLevel() != level) {
                            // Experience is always written first; the level is written only when
                            // it differs from the backed-up value.
                            skillData.setLevel(level);
                        }
                    }
                }
                
                // Данные клана здесь не восстанавливаются
                
                // Синхронизируем с клиентом
                SkillNetworking.syncPlayerSkills(player);
                return true;
            }
            
            return false;
            
        } catch (Exception e) {
            LOGGER.error("Failed to restore skill data for {}: {}", 
                player.m_7755_().getString(), e.getMessage(), e);
            return false;
        }
    }
    
    /**
     * Восстановить данные клана игрока
     */
    public static boolean restoreClanData(ServerPlayer player) {
        // Independent of restorePlayerData; both read the same cached backup, so calling both is
        // safe in either order.
        try {
            UUID playerId = player.m_20148_();
            BackupSkillData backupData = loadPlayerData(playerId);

            if (backupData == null) {
                return false;
            }

            // Получаем текущий capability
            LazyOptional<PlayerClanCapability> clanCapability = 
                player.getCapability(PlayerClanCapability.PLAYER_CLAN_CAPABILITY);
            
            if (!clanCapability.isPresent()) {
                return false;
            }

            // isPresent was already checked, so the null branch below is only reached if the
            // capability resolves to null.
            PlayerClanCapability currentClanData = clanCapability.orElse(null);
            if (currentClanData == null) {
                return false;
            }

            // Проверяем, нужно ли восстановление данных клана:
            // 1. Игрок сейчас не состоит в клане
            // 2. В бэкапе должны быть данные клана
            boolean clanDataLooksReset = !currentClanData.isInClan();
            // A backup saved while the player had no clan has a null clanId, so no restoration
            // happens.
            boolean backupHasClanData = backupData.clanId != null && !backupData.clanId.isEmpty();

            if (clanDataLooksReset && backupHasClanData) {
                // Восстанавливаем данные клана из backup
                UUID clanId = UUID.fromString(backupData.clanId);
                ClanRank rank = ClanRank.fromString(backupData.playerRank);

                // Восстанавливаем данные клана
                currentClanData.setClanId(clanId);
                // Fields are written one by one, so an exception partway through leaves the
                // capability partly updated.
                currentClanData.setClanName(backupData.clanName);
                currentClanData.setClanTag(backupData.clanTag);
                currentClanData.setPlayerRank(rank);
                currentClanData.setJoinTime(backupData.joinTime);
                currentClanData.setLastActive(backupData.lastActive);
                currentClanData.setClanContributions(backupData.clanContributions);
                currentClanData.setTotalClanXP(backupData.totalClanXP);

                // Синхронизируем с клиентом
                ClanNetworking.syncClanData(player);
                // Sync happens only after all fields are set, so the client receives one
                // consistent update.
                return true;
            }

            return false;

        } catch (Exception e) {
            LOGGER.error("Failed to restore clan data for {}: {}", 
                player.m_7755_().getString(), e.getMessage(), e);
            e.printStackTrace();
            return false;
        }
    }
    
    /**
     * Сохранение всех онлайн игроков
     */
    public static void saveAllOnlinePlayersAsync() {
        // Starts one async save per online player and returns without waiting, so files may not
        // exist yet when this returns.
        try {
            MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
            if (server != null) {
                for (ServerPlayer player : server.m_6846_().m_11314_()) {
                    savePlayerDataAsync(player);
                }
            }
        } catch (Exception e) {
            LOGGER.error("Failed to save all player data: {}", e.getMessage(), e);
        }
    }
    
    /**
     * Показать список сохраненных игроков
     */
    public static void listBackups() {
        // Logs every backup in the folder, loading each through loadPlayerData, which also puts
        // every listed backup into the cache.
        try {
            Path backupDir = getBackupDirectory();
            LOGGER.debug("Backup directory: {}", backupDir.toAbsolutePath());
            
            try (Stream<Path> paths = Files.list(backupDir)) {
            // Only files ending in ".json" are considered; other files in the folder are ignored.
            paths
                .filter(path -> path.toString().endsWith(".json"))
                .forEach(path -> {
                    try {
                        String filename = path.getFileName().toString();
                        // A file name that is not a UUID makes UUID.fromString throw. That is
                        // caught per file below, so the listing goes on with the next file.
                        String uuid = filename.replace(".json", "");
                        BackupSkillData backup = loadPlayerData(UUID.fromString(uuid));
                        
                        if (backup != null) {
                            LOGGER.info("Player: {} ({})", backup.playerName, uuid);
                            // lastSaved holds epoch milliseconds and is formatted in the JVM's
                            // default time zone.
                            LOGGER.info("  Last saved: {}", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(backup.lastSaved)));
                            
                            // Показываем топ-3 скилла
                            backup.levels.entrySet().stream()
                                .filter(entry -> entry.getValue() > 1)
                                .sorted((a, b) -> Integer.compare(b.getValue(), a.getValue()))
                                .limit(3)
                                .forEach(entry -> 
                                    System.out.println("    " + entry.getKey() + ": " + entry.getValue())
                                );
                        }
                    } catch (Exception e) {
                        // Only the file name is logged here, not the cause.
                        LOGGER.warn("Failed to read backup: {}", path.getFileName());
                    }
                });
            }
        } catch (Exception e) {
            LOGGER.error("Failed to list backups: {}", e.getMessage(), e);
        }
    }
    
    /**
     * Очистить кэш
     */
    public static void clearCache(UUID playerId) {
        // After removal, the next loadPlayerData for this UUID reads the file again.
        backupCache.remove(playerId);
    }
    
    /**
     * Очистить весь кэш
     */
    public static void clearAllCache() {
        backupCache.clear();
    }
    
    /**
     * Класс для хранения данных backup
     */
    public static class BackupSkillData {
        /**
         * Keyed by Skill.name(), so renaming an enum constant leaves its stored entry unmatched,
         * and restore then falls back to the defaults.
         */
        public Map<String, Integer> levels = new HashMap<>();
        public Map<String, Integer> experience = new HashMap<>();
        /**
         * Overwritten by the snapshot constructor, and by Gson when the saved JSON contains the
         * field.
         */
        public long lastSaved = System.currentTimeMillis();
        public String playerName = "";
        
        // Данные клана
        public String clanId = null;
        public String clanName = "";
        public String clanTag = "";
        /**
         * Holds a ClanRank constant name; restoreClanData converts it back with
         * ClanRank.fromString.
         */
        public String playerRank = "RECRUIT";
        public long joinTime = 0;
        public long lastActive = 0;
        public int clanContributions = 0;
        public long totalClanXP = 0;
        
        /**
         * Used by Gson when deserializing, which is why all fields carry usable defaults.
         */
        public BackupSkillData() {}
        
        public BackupSkillData(PlayerSkillData skillData, String playerName) {
            this.playerName = playerName;
            this.lastSaved = System.currentTimeMillis();
            
            // Writes one entry per Skill constant into each map, so a fresh snapshot always covers
            // every current skill.
            for (Skill skill : Skill.values()) {
                this.levels.put(skill.name(), skillData.getLevel(skill));
                this.experience.put(skill.name(), skillData.getExperience(skill));
            }
        }
        
        /**
         * Добавить данные клана из capability
         */
        public void addClanData(PlayerClanCapability clanData) {
            // A player without a clan keeps clanId null, which is the condition restoreClanData
            // uses to skip clan restoration.
            if (clanData.getClanId() != null) {
                this.clanId = clanData.getClanId().toString();
            } else {
                this.clanId = null;
            }
            this.clanName = clanData.getClanName();
            this.clanTag = clanData.getClanTag();
            // The rank is stored by enum name so the JSON stays readable and is parsed back as
            // text.
            this.playerRank = clanData.getPlayerRank().name();
            this.joinTime = clanData.getJoinTime();
            this.lastActive = clanData.getLastActive();
            this.clanContributions = clanData.getClanContributions();
            this.totalClanXP = clanData.getTotalClanXP();
        }
    }
}
