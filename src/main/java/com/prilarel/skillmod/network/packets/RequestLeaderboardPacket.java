package com.prilarel.skillmod.network.packets;

import com.prilarel.skillmod.gui.LeaderboardMenu;
import com.prilarel.skillmod.leaderboard.LeaderboardEntry;
import com.prilarel.skillmod.leaderboard.LeaderboardManager;
import com.prilarel.skillmod.skills.Skill;

import java.util.List;
import java.util.OptionalInt;
import java.util.function.Supplier;

import javax.annotation.Nonnull;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;

/**
 * Network packet sent from the client to request leaderboard data. The server will compile and send
 * the requested data back to the player by opening the leaderboard GUI.
 */
public class RequestLeaderboardPacket {
  private final Skill skill;

  /** Constructor for when the client creates the packet to send to the server. */
  public RequestLeaderboardPacket(Skill skill) {
    this.skill = skill;
  }

  /** Constructor for when the server receives the packet from the client. */
  public RequestLeaderboardPacket(FriendlyByteBuf buf) {
    // The skill travels as its enum name. A name not in Skill makes valueOf throw
    // IllegalArgumentException.
    this.skill = Skill.valueOf(buf.m_130277_());
  }

  /** Serializes the packet's data to be sent over the network. */
  public void toBytes(FriendlyByteBuf buf) {
    buf.m_130070_(skill.name());
  }

  /**
   * Handles the packet logic on the server side. This is where the server gathers all the
   * leaderboard data and sends it to the player.
   */
  public boolean handle(Supplier<NetworkEvent.Context> supplier) {
    NetworkEvent.Context context = supplier.get();
    context.enqueueWork(
        () -> {
          // This code runs on the server.
          ServerPlayer player = context.getSender();
          if (player != null) {
            // 1. Get the leaderboard manager instance.
            LeaderboardManager leaderboardManager = LeaderboardManager.getInstance(player.m_20194_());

            // 2. Get the Top 50 players for the requested skill.
            List<LeaderboardEntry> topPlayers = leaderboardManager.getTopPlayers(skill, 50);

            // 3. Get the current player's rank and the skill player count.
            OptionalInt playerRank = leaderboardManager.getPlayerRank(player.m_20148_(), skill);
            // topPlayers, playerRank and totalPlayers are computed once. The same values go to the
            // server-side menu and into the client buffer, so both sides see one snapshot.
            int totalPlayers = leaderboardManager.getSkillPlayerCount(skill);

            // 4. Create a MenuProvider to construct the GUI on the server side.
            MenuProvider menuProvider =
                new MenuProvider() {
                  // This is used as the screen title.
                  @Override
                  public Component m_5446_() {
                    return Component.m_237113_(skill.getDisplayName() + " Leaderboard");
                  }

                  @Override
                  public AbstractContainerMenu m_7208_(
                      int containerId, @Nonnull Inventory playerInventory, @Nonnull Player p) {
                    // Create the LeaderboardMenu with all the required data.
                    return new LeaderboardMenu(
                        containerId,
                        playerInventory,
                        ContainerLevelAccess.m_39289_(p.m_9236_(), p.m_20183_()),
                        topPlayers,
                        skill,
                        playerRank,
                        totalPlayers);
                  }
                };

            // 5. Open the GUI on the client using NetworkHooks.
            // This sends the necessary data to the client to open the screen.
            NetworkHooks.openScreen(
                player,
                menuProvider,
                buf -> {
                  // Write all the top player data to the network buffer.
                  buf.writeInt(topPlayers.size());
                  // The client reads this buffer in fixed order: an int count, one NBT tag per
                  // entry, the skill name, a presence flag, the rank only if present, then the
                  // total. Changing one side without the other misaligns every later field. The
                  // count is at most 50, the limit passed to getTopPlayers.
                  for (LeaderboardEntry entry : topPlayers) {
                    buf.m_130079_(entry.serializeNBT());
                  }

                  // Write the player's data to the network buffer.
                  buf.m_130070_(skill.name());
                  // The flag goes first so that an absent rank writes no int at all.
                  buf.writeBoolean(playerRank.isPresent());
                  if (playerRank.isPresent()) {
                    buf.writeInt(playerRank.getAsInt());
                  }
                  buf.writeInt(totalPlayers);
                });
          }
        });
    return true;
  }
}
