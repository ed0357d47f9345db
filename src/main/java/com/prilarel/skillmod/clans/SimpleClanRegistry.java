/*
 * Keeps clans in level saved data, each under a random UUID, together with case-insensitive name
 * and tag indexes and symmetric alliance and war sets. getInstance(level) gets the registry from
 * the level's data storage, which rebuilds it through load when saved data exists. The mutating
 * methods call the dirty mark so the storage later writes the registry back through m_7176_.
 * createClan and disbandClan keep the indexes in step with the clan map. createAlliance and
 * declareWar each clear the opposite relation before adding their own, so through these methods a
 * pair is never both allied and at war.
 */
package com.prilarel.skillmod.clans;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nonnull;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;

/**
 * Saved registry of clans, their name/tag lookups, alliances and wars.
 */
public class SimpleClanRegistry extends SavedData {
    /**
     * Name under which getInstance asks the level's data storage for this registry; changing it
     * means previously saved clans are no longer found.
     */
    private static final String DATA_NAME = "simple_clan_registry";
    
    // Storage maps
    private final Map<UUID, BasicClanInfo> clans = new ConcurrentHashMap<>();
    /**
     * Keys are the lowercased clan name, and every lookup lowercases its argument, so "Wolves" and
     * "wolves" resolve to the same clan.
     */
    private final Map<String, UUID> clanNameToId = new ConcurrentHashMap<>();
    /**
     * Same scheme as the name index: the key is the lowercased tag, so "WLF" and "wlf" collide.
     */
    private final Map<String, UUID> clanTagToId = new ConcurrentHashMap<>();
    
    // Alliance/war system (bidirectional)
    private final Map<UUID, Set<UUID>> clanAlliances = new ConcurrentHashMap<>();
    /**
     * Like the alliance map above, each war is stored under both clans' IDs, so areAtWar needs one
     * lookup whichever ID comes first; inner sets are plain HashSets created on first use.
     */
    private final Map<UUID, Set<UUID>> clanWars = new ConcurrentHashMap<>();
    
    // Instance management
    private static SimpleClanRegistry instance;
    
    // Basic clan info class
    public static class BasicClanInfo {
        /**
         * The ID and owner are fixed once built; disbandClan compares the requester against
         * ownerId.
         */
        private final UUID clanId;
        private final UUID ownerId;
        private String clanName;
        private String clanTag;
        private String motd;
        private long creationTime;
        /**
         * Only stored and saved here; nothing in this class checks member counts against it.
         */
        private int maxMembers = 50;
        private boolean isOpen = false;
        // Clan Hall/Base fields
        private boolean hasHall = false;
        /**
         * These hall defaults stay in place, with hasHall false, until setHallLocation or the
         * individual setters change them.
         */
        private String hallDimension = "minecraft:overworld";
        private double hallX = 0;
        private double hallY = 64;
        private double hallZ = 0;
        private int hallLevel = 1;
        private long hallUpgradeCost = 1000;
        
        /**
         * The motd is built from the name given here, so renaming later leaves the old name in it;
         * creationTime is wall-clock milliseconds at construction.
         */
        public BasicClanInfo(UUID clanId, UUID ownerId, String clanName, String clanTag) {
            this.clanId = clanId;
            this.ownerId = ownerId;
            this.clanName = clanName;
            this.clanTag = clanTag;
            this.motd = "Welcome to " + clanName + "!";
            this.creationTime = System.currentTimeMillis();
        }
        
        // Getters and setters
        public UUID getClanId() { return clanId; }
        public UUID getOwnerId() { return ownerId; }
        public String getClanName() { return clanName; }
        public void setClanName(String clanName) { this.clanName = clanName; }
        public String getClanTag() { return clanTag; }
        public void setClanTag(String clanTag) { this.clanTag = clanTag; }
        public String getMotd() { return motd; }
        public void setMotd(String motd) { this.motd = motd; }
        public long getCreationTime() { return creationTime; }
        public int getMaxMembers() { return maxMembers; }
        public void setMaxMembers(int maxMembers) { this.maxMembers = maxMembers; }
        public boolean isOpen() { return isOpen; }
        public void setOpen(boolean open) { this.isOpen = open; }
        
        // Clan Hall getters and setters
        public boolean hasHall() { return hasHall; }
        public void setHasHall(boolean hasHall) { this.hasHall = hasHall; }
        public String getHallDimension() { return hallDimension; }
        public void setHallDimension(String hallDimension) { this.hallDimension = hallDimension; }
        public double getHallX() { return hallX; }
        public void setHallX(double hallX) { this.hallX = hallX; }
        public double getHallY() { return hallY; }
        public void setHallY(double hallY) { this.hallY = hallY; }
        public double getHallZ() { return hallZ; }
        public void setHallZ(double hallZ) { this.hallZ = hallZ; }
        public int getHallLevel() { return hallLevel; }
        public void setHallLevel(int hallLevel) { this.hallLevel = hallLevel; }
        public long getHallUpgradeCost() { return hallUpgradeCost; }
        public void setHallUpgradeCost(long cost) { this.hallUpgradeCost = cost; }
        
        /**
         * Set clan hall location
         */
        public void setHallLocation(String dimension, double x, double y, double z) {
            // Setting a location also turns hasHall on, so no separate call is needed; hall level
            // and upgrade cost are left as they were.
            this.hasHall = true;
            this.hallDimension = dimension;
            this.hallX = x;
            this.hallY = y;
            this.hallZ = z;
        }
        
        /**
         * Each field goes under its own key, and the keys must match the ones fromNBT reads; a new
         * field needs a line in both methods or it is lost on reload.
         */
        public CompoundTag toNBT() {
            CompoundTag tag = new CompoundTag();
            tag.m_128362_("clanId", clanId);
            tag.m_128362_("ownerId", ownerId);
            tag.m_128359_("clanName", clanName);
            tag.m_128359_("clanTag", clanTag);
            tag.m_128359_("motd", motd);
            tag.m_128356_("creationTime", creationTime);
            tag.m_128405_("maxMembers", maxMembers);
            tag.m_128379_("isOpen", isOpen);
            // Clan Hall data
            tag.m_128379_("hasHall", hasHall);
            tag.m_128359_("hallDimension", hallDimension);
            tag.m_128347_("hallX", hallX);
            tag.m_128347_("hallY", hallY);
            tag.m_128347_("hallZ", hallZ);
            tag.m_128405_("hallLevel", hallLevel);
            tag.m_128356_("hallUpgradeCost", hallUpgradeCost);
            return tag;
        }
        
        /**
         * Goes through the constructor, then overwrites the generated motd and the fresh creation
         * time with the saved values, so a reload keeps the clan's original ones.
         */
        public static BasicClanInfo fromNBT(CompoundTag tag) {
            UUID clanId = tag.m_128342_("clanId");
            UUID ownerId = tag.m_128342_("ownerId");
            String clanName = tag.m_128461_("clanName");
            String clanTag = tag.m_128461_("clanTag");
            
            BasicClanInfo info = new BasicClanInfo(clanId, ownerId, clanName, clanTag);
            info.motd = tag.m_128461_("motd");
            info.creationTime = tag.m_128454_("creationTime");
            info.maxMembers = tag.m_128451_("maxMembers");
            info.isOpen = tag.m_128471_("isOpen");
            // Clan Hall data
            info.hasHall = tag.m_128471_("hasHall");
            info.hallDimension = tag.m_128461_("hallDimension");
            info.hallX = tag.m_128459_("hallX");
            info.hallY = tag.m_128459_("hallY");
            info.hallZ = tag.m_128459_("hallZ");
            info.hallLevel = tag.m_128451_("hallLevel");
            info.hallUpgradeCost = tag.m_128454_("hallUpgradeCost");
            
            return info;
        }
    }
    
    /**
     * Instances come only from the storage factory in getInstance (SimpleClanRegistry::new when
     * nothing is saved) or from load.
     */
    private SimpleClanRegistry() {
    }
    
    /**
     * Returns the level's registry, loaded from its data storage or created if none is saved, and
     * caches it for the level-less overload, so a server started later in the same game gets its own.
     */
    public static SimpleClanRegistry getInstance(ServerLevel level) {
        DimensionDataStorage storage = level.m_8895_();
        // The storage calls load with the saved tag when data exists, otherwise the constructor;
        // the static field is replaced on every call, so the level-less getter returns whichever
        // registry was fetched last.
        instance = storage.m_164861_(SimpleClanRegistry::load, SimpleClanRegistry::new, DATA_NAME);
        return instance;
    }
    
    // Alternative method for getting instance without level
    public static SimpleClanRegistry getInstance() {
        // Returns null until getInstance(level) has run at least once.
        return instance;
    }
    
    /**
     * Create a new clan and return its ID
     */
    public UUID createClan(UUID ownerId, String clanName, String clanTag) {
        // Validate clan name and tag uniqueness
        if (clanNameToId.containsKey(clanName.toLowerCase()) || clanTagToId.containsKey(clanTag.toLowerCase())) {
            // A null result means the name or tag is already used in any letter case, for example
            // "WOLVES" when "Wolves" exists; callers must check for null.
            return null;
        }
        
        // A fresh random ID; collisions with existing IDs are not checked.
        UUID clanId = UUID.randomUUID();
        BasicClanInfo clanInfo = new BasicClanInfo(clanId, ownerId, clanName, clanTag);
        
        clans.put(clanId, clanInfo);
        clanNameToId.put(clanName.toLowerCase(), clanId);
        clanTagToId.put(clanTag.toLowerCase(), clanId);
        
        // The indexes and the clan map are all filled before this, so the saved state includes
        // both.
        m_77762_(); // Mark for saving
        return clanId;
    }
    
    /**
     * Disband a clan
     */
    public boolean disbandClan(UUID clanId, UUID requesterId) {
        BasicClanInfo clan = clans.get(clanId);
        // Returns false without changes for an unknown clan or a requester other than the owner.
        if (clan == null) return false;
        
        // Check if requester is the owner
        if (!clan.getOwnerId().equals(requesterId)) return false;
        
        // Remove from all maps
        clans.remove(clanId);
        clanAlliances.remove(clanId);
        clanWars.remove(clanId);
        // Besides dropping the clan's own alliance and war entries, its ID is removed from every
        // other clan's sets, so no clan is left allied with or at war against a disbanded one.
        clanAlliances.values().forEach(allies -> allies.remove(clanId));
        clanWars.values().forEach(enemies -> enemies.remove(clanId));
        // The index keys are derived from the clan's current name and tag, lowercased the same way
        // createClan stored them.
        clanNameToId.remove(clan.getClanName().toLowerCase());
        clanTagToId.remove(clan.getClanTag().toLowerCase());
        
        m_77762_();
        return true;
    }
    
    /**
     * Get clan info by ID
     */
    public BasicClanInfo getClanInfo(UUID clanId) {
        return clans.get(clanId);
    }
    
    /**
     * Get clan by name
     */
    public BasicClanInfo getClanByName(String name) {
        // Lowercases the argument to match the index; returns null for an unknown name.
        UUID clanId = clanNameToId.get(name.toLowerCase());
        return clanId != null ? clans.get(clanId) : null;
    }
    
    /**
     * Get clan by tag
     */
    public BasicClanInfo getClanByTag(String tag) {
        UUID clanId = clanTagToId.get(tag.toLowerCase());
        return clanId != null ? clans.get(clanId) : null;
    }
    
    /**
     * Get all clans
     */
    public Collection<BasicClanInfo> getAllClans() {
        // The map's live values view, not a copy: it reflects later creates and disbands, unlike
        // getAllies and getEnemies.
        return clans.values();
    }
    
    /**
     * Check if clan exists
     */
    public boolean clanExists(UUID clanId) {
        return clans.containsKey(clanId);
    }
    
    public boolean isNameTaken(String clanName) {
        // Same lowercased check createClan uses to reject a name.
        return clanNameToId.containsKey(clanName.toLowerCase());
    }
    
    public boolean isTagTaken(String clanTag) {
        return clanTagToId.containsKey(clanTag.toLowerCase());
    }
    
    /**
     * Create bidirectional alliance between two clans
     */
    public boolean createAlliance(UUID clan1Id, UUID clan2Id) {
        // A clan cannot ally with itself.
        if (clan1Id.equals(clan2Id)) return false;
        
        BasicClanInfo clan1 = clans.get(clan1Id);
        BasicClanInfo clan2 = clans.get(clan2Id);
        // Both clans must exist; afterwards any war between them is cleared first. Repeating an
        // existing alliance changes nothing, since the sets ignore duplicates, but still marks the
        // data dirty.
        if (clan1 == null || clan2 == null) return false;
        
        // Remove any existing wars
        removeWar(clan1Id, clan2Id);
        
        // Add bidirectional alliance
        clanAlliances.computeIfAbsent(clan1Id, k -> new HashSet<>()).add(clan2Id);
        // Both directions are added so the relation reads the same from either clan.
        clanAlliances.computeIfAbsent(clan2Id, k -> new HashSet<>()).add(clan1Id);
        
        m_77762_();
        return true;
    }
    
    /**
     * Create bidirectional war between two clans
     */
    public boolean declareWar(UUID clan1Id, UUID clan2Id) {
        // A clan cannot declare war on itself.
        if (clan1Id.equals(clan2Id)) return false;
        
        BasicClanInfo clan1 = clans.get(clan1Id);
        BasicClanInfo clan2 = clans.get(clan2Id);
        // Both clans must exist; afterwards any alliance between them is removed so the pair ends
        // up only at war.
        if (clan1 == null || clan2 == null) return false;
        
        // Remove any existing alliances
        removeAlliance(clan1Id, clan2Id);
        
        // Add bidirectional war
        clanWars.computeIfAbsent(clan1Id, k -> new HashSet<>()).add(clan2Id);
        // As with alliances, the war is recorded under both IDs.
        clanWars.computeIfAbsent(clan2Id, k -> new HashSet<>()).add(clan1Id);
        
        m_77762_();
        return true;
    }
    
    /**
     * Remove alliance between two clans
     */
    public void removeAlliance(UUID clan1Id, UUID clan2Id) {
        // Either side may have no set yet, and that side is skipped; the data is marked dirty even
        // when nothing was removed, including when declareWar calls this.
        Set<UUID> allies1 = clanAlliances.get(clan1Id);
        Set<UUID> allies2 = clanAlliances.get(clan2Id);
        
        if (allies1 != null) allies1.remove(clan2Id);
        if (allies2 != null) allies2.remove(clan1Id);
        
        m_77762_();
    }
    
    /**
     * Remove war between two clans
     */
    public void removeWar(UUID clan1Id, UUID clan2Id) {
        // Handles missing sets the same way as removeAlliance; also called by createAlliance
        // before adding the alliance.
        Set<UUID> enemies1 = clanWars.get(clan1Id);
        Set<UUID> enemies2 = clanWars.get(clan2Id);
        
        if (enemies1 != null) enemies1.remove(clan2Id);
        if (enemies2 != null) enemies2.remove(clan1Id);
        
        m_77762_();
    }
    
    /**
     * Check if two clans are allies
     */
    public boolean areAllies(UUID clan1Id, UUID clan2Id) {
        // Checks only the first clan's set; this is enough because every add and remove here
        // touches both directions.
        Set<UUID> allies = clanAlliances.get(clan1Id);
        return allies != null && allies.contains(clan2Id);
    }
    
    /**
     * Check if two clans are at war
     */
    public boolean areAtWar(UUID clan1Id, UUID clan2Id) {
        Set<UUID> enemies = clanWars.get(clan1Id);
        return enemies != null && enemies.contains(clan2Id);
    }
    
    /**
     * Get all allies of a clan
     */
    public Set<UUID> getAllies(UUID clanId) {
        // A copy, so callers can modify it without affecting the registry; an unknown clan gives
        // an empty set.
        return new HashSet<>(clanAlliances.getOrDefault(clanId, new HashSet<>()));
    }
    
    /**
     * Get all enemies of a clan
     */
    public Set<UUID> getEnemies(UUID clanId) {
        return new HashSet<>(clanWars.getOrDefault(clanId, new HashSet<>()));
    }
    
    // SavedData implementation
    @Override
    public @Nonnull CompoundTag m_7176_(@Nonnull CompoundTag tag) {
        // Save clans
        ListTag clansTag = new ListTag();
        // Clans are written as a list of per-clan compounds from toNBT.
        for (BasicClanInfo clan : clans.values()) {
            clansTag.add(clan.toNBT());
        }
        tag.m_128365_("clans", clansTag);
        
        // Save name/tag mappings
        CompoundTag nameMapTag = new CompoundTag();
        // The name index is saved as its own compound whose keys are the lowercased names, each
        // holding a clan UUID; load reads it back as is.
        for (Map.Entry<String, UUID> entry : clanNameToId.entrySet()) {
            nameMapTag.m_128362_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("clanNames", nameMapTag);
        
        CompoundTag tagMapTag = new CompoundTag();
        for (Map.Entry<String, UUID> entry : clanTagToId.entrySet()) {
            tagMapTag.m_128362_(entry.getKey(), entry.getValue());
        }
        tag.m_128365_("clanTags", tagMapTag);
        
        // Save alliances
        CompoundTag alliancesTag = new CompoundTag();
        // Alliances are saved as one list per clan, keyed by the clan's UUID string, with each
        // entry a small compound holding the ally under "ally"; both directions are written.
        for (Map.Entry<UUID, Set<UUID>> entry : clanAlliances.entrySet()) {
            ListTag alliesList = new ListTag();
            for (UUID ally : entry.getValue()) {
                CompoundTag allyTag = new CompoundTag();
                allyTag.m_128362_("ally", ally);
                alliesList.add(allyTag);
            }
            alliancesTag.m_128365_(entry.getKey().toString(), alliesList);
        }
        tag.m_128365_("alliances", alliancesTag);
        
        // Save wars
        CompoundTag warsTag = new CompoundTag();
        // Wars use the same layout, with each enemy under "enemy".
        for (Map.Entry<UUID, Set<UUID>> entry : clanWars.entrySet()) {
            ListTag enemiesList = new ListTag();
            for (UUID enemy : entry.getValue()) {
                CompoundTag enemyTag = new CompoundTag();
                enemyTag.m_128362_("enemy", enemy);
                enemiesList.add(enemyTag);
            }
            warsTag.m_128365_(entry.getKey().toString(), enemiesList);
        }
        tag.m_128365_("wars", warsTag);
        
        return tag;
    }
    
    /**
     * Rebuilds a fresh registry from the tag written by m_7176_; a missing section simply
     * contributes nothing.
     */
    public static SimpleClanRegistry load(CompoundTag tag) {
        SimpleClanRegistry registry = new SimpleClanRegistry();
        
        // Load clans
        ListTag clansTag = tag.m_128437_("clans", 10); // 10 = CompoundTag
        for (int i = 0; i < clansTag.size(); i++) {
            CompoundTag clanTag = clansTag.m_128728_(i);
            BasicClanInfo clan = BasicClanInfo.fromNBT(clanTag);
            // The clan map is keyed by each saved clan's own ID, so a saved clan appears once
            // here.
            registry.clans.put(clan.getClanId(), clan);
        }
        
        // Load name/tag mappings
        CompoundTag nameMapTag = tag.m_128469_("clanNames");
        for (String key : nameMapTag.m_128431_()) {
            // The indexes are restored from their saved compounds, not rebuilt from the clan list,
            // so they are exactly what was last saved.
            registry.clanNameToId.put(key, nameMapTag.m_128342_(key));
        }
        
        CompoundTag tagMapTag = tag.m_128469_("clanTags");
        for (String key : tagMapTag.m_128431_()) {
            registry.clanTagToId.put(key, tagMapTag.m_128342_(key));
        }
        
        // Load alliances
        CompoundTag alliancesTag = tag.m_128469_("alliances");
        for (String key : alliancesTag.m_128431_()) {
            // Keys were written with UUID.toString, so parsing them back gives the same ID; a key
            // that is not a UUID makes UUID.fromString throw IllegalArgumentException.
            UUID clanId = UUID.fromString(key);
            ListTag alliesList = alliancesTag.m_128437_(key, 10);
            Set<UUID> allies = new HashSet<>();
            for (int i = 0; i < alliesList.size(); i++) {
                CompoundTag allyTag = alliesList.m_128728_(i);
                allies.add(allyTag.m_128342_("ally"));
            }
            // Each clan's set is replaced wholesale with a new HashSet holding the saved allies.
            registry.clanAlliances.put(clanId, allies);
        }
        
        // Load wars
        CompoundTag warsTag = tag.m_128469_("wars");
        for (String key : warsTag.m_128431_()) {
            // Same parsing as the alliance keys.
            UUID clanId = UUID.fromString(key);
            ListTag enemiesList = warsTag.m_128437_(key, 10);
            Set<UUID> enemies = new HashSet<>();
            for (int i = 0; i < enemiesList.size(); i++) {
                CompoundTag enemyTag = enemiesList.m_128728_(i);
                enemies.add(enemyTag.m_128342_("enemy"));
            }
            registry.clanWars.put(clanId, enemies);
        }
        
        // The new registry is returned to the data storage, which keeps it and passes it back from
        // later getInstance calls.
        return registry;
    }
}
