/*
 * Holds one leaderboard page for a skill, the viewer's optional rank and the total player count,
 * next to the viewer's 36 inventory slots. The server-side values go straight into the full
 * constructor. The FriendlyByteBuf constructor rebuilds them from a buffer whose read order must
 * match the order the writer used.
 */
package com.prilarel.skillmod.gui;

import com.prilarel.skillmod.leaderboard.LeaderboardEntry;
import com.prilarel.skillmod.registry.ModMenuTypes;
import com.prilarel.skillmod.skills.Skill;

import java.util.ArrayList;
import java.util.List;
import java.util.OptionalInt;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;

public class LeaderboardMenu extends AbstractContainerMenu {
    
    private final List<LeaderboardEntry> leaderboardData;
    private final Skill currentSkill;
    private final OptionalInt playerRank;
    private final int totalPlayers;
    private final ContainerLevelAccess access;
    
    public LeaderboardMenu(int containerId, Inventory playerInventory, FriendlyByteBuf buf) {
        // Arguments are evaluated left to right, so the buffer is read in this order: entry count
        // and entries, skill name, a boolean saying whether a rank follows, the rank if present,
        // then the total player count. With no block position available, this path uses
        // ContainerLevelAccess.f_39287_.
        this(containerId, playerInventory, ContainerLevelAccess.f_39287_, 
             readLeaderboardData(buf), Skill.valueOf(buf.m_130277_()), 
             buf.readBoolean() ? OptionalInt.of(buf.readInt()) : OptionalInt.empty(),
             buf.readInt());
    }
    
    public LeaderboardMenu(int containerId, Inventory playerInventory, ContainerLevelAccess access, 
                          List<LeaderboardEntry> leaderboardData, Skill currentSkill, 
                          OptionalInt playerRank, int totalPlayers) {
        super((MenuType<?>) ModMenuTypes.LEADERBOARD_MENU.get(), containerId);
        this.access = access;
        this.leaderboardData = leaderboardData;
        this.currentSkill = currentSkill;
        this.playerRank = playerRank;
        this.totalPlayers = totalPlayers;
        
        // Add player inventory slots
        addPlayerInventory(playerInventory);
    }
    
    private static List<LeaderboardEntry> readLeaderboardData(FriendlyByteBuf buf) {
        // The size comes first on the wire; a zero or negative size yields an empty list.
        int size = buf.readInt();
        List<LeaderboardEntry> data = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            data.add(new LeaderboardEntry(buf.m_130260_()));
        }
        return data;
    }
    
    private void addPlayerInventory(Inventory playerInventory) {
        // Player main inventory
        for (int i = 0; i < 3; ++i) {
            for (int j = 0; j < 9; ++j) {
                // Inventory indices 9 to 35 fill three rows of nine at 18-pixel spacing; for i =
                // 2, j = 8 the slot uses index 35 at x = 152, y = 120.
                this.m_38897_(new Slot(playerInventory, j + i * 9 + 9, 8 + j * 18, 84 + i * 18));
            }
        }
        
        // Player hotbar
        for (int k = 0; k < 9; ++k) {
            // Hotbar indices 0 to 8 sit on a row at y = 142 and are added after the main grid, so
            // menu slots 27 to 35 map to inventory slots 0 to 8.
            this.m_38897_(new Slot(playerInventory, k, 8 + k * 18, 142));
        }
    }
    
    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
    
    @Override
    public boolean m_6875_(Player player) {
        return m_38889_(this.access, player, Blocks.f_50016_);
    }
    
    public List<LeaderboardEntry> getLeaderboardData() {
        return leaderboardData;
    }
    
    public Skill getCurrentSkill() {
        return currentSkill;
    }
    
    public OptionalInt getPlayerRank() {
        return playerRank;
    }
    
    public int getTotalPlayers() {
        return totalPlayers;
    }
}
