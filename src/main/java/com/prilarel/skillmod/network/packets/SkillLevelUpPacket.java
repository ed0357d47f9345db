package com.prilarel.skillmod.network.packets;

import com.prilarel.skillmod.config.ClientConfigManager;
import com.prilarel.skillmod.skills.Skill;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Packet sent from server to client to notify about skill level ups and unlocked items/blocks. This
 * tells the client when a player has leveled up and shows what new items/blocks they can now use.
 */
public class SkillLevelUpPacket {

  /**
   * A single entry for a newly unlocked item or block.
   *
   * @param id The registry id
   * @param isBlock Whether this entry is a block (false = item)
   */
  public record Entry(ResourceLocation id, boolean isBlock) {}

  private final Skill skill;
  private final int oldLevel;
  private final int newLevel;
  private final List<Entry> unlocks;

  public SkillLevelUpPacket(Skill skill, int oldLevel, int newLevel, List<Entry> unlocks) {
    this.skill = skill;
    this.oldLevel = oldLevel;
    this.newLevel = newLevel;
    // A null list becomes an empty one, so toBytes and the client handler iterate without null
    // checks.
    this.unlocks = unlocks != null ? unlocks : List.of();
  }

  public SkillLevelUpPacket(FriendlyByteBuf buf) {
    this.skill = Skill.valueOf(buf.m_130277_());
    this.oldLevel = buf.readInt();
    this.newLevel = buf.readInt();
    // The count is written at 426 with a matching buffer call, different from the level ints. Both
    // ends must keep the same pair.
    int count = buf.m_130242_();
    // The list is sized to the count and stays mutable here, unlike the List.of() used in the
    // other constructor.
    this.unlocks = new ArrayList<>(count);
    for (int i = 0; i < count; i++) {
      ResourceLocation id = buf.m_130281_();
      boolean isBlock = buf.readBoolean();
      unlocks.add(new Entry(id, isBlock));
    }
  }

  public void toBytes(FriendlyByteBuf buf) {
    buf.m_130070_(skill.name());
    buf.writeInt(oldLevel);
    buf.writeInt(newLevel);
    buf.m_130130_(unlocks.size());
    for (Entry e : unlocks) {
      buf.m_130085_(e.id);
      buf.writeBoolean(e.isBlock);
    }
  }

  public boolean handle(Supplier<NetworkEvent.Context> contextSupplier) {
    NetworkEvent.Context context = contextSupplier.get();
    context.enqueueWork(
        () -> {
          // When received on the server, the packet does nothing.
          if (context.getDirection().getReceptionSide().isClient()) {
            handleClientSide();
          }
        });
    return true;
  }

  /**
   * This is client-only, so it may only be reached through the client-side branch in handle.
   */
  @OnlyIn(Dist.CLIENT)
  private void handleClientSide() {
    Minecraft mc = Minecraft.m_91087_();
    // With no local player, nothing is shown, not even the sound.
    if (mc.f_91074_ == null) return;

    // Message
    Component message =
        Component.m_237113_("§6" + skill.getDisplayName() + " level up! ")
            .m_7220_(
                Component.m_237113_("(" + oldLevel + " → " + newLevel + ")")
                    .m_130940_(ChatFormatting.GOLD));

    mc.f_91074_.m_213846_(message);

    // Play the level-up sound
    if (mc.f_91073_ != null) {
      // Played at the player's position, at volume 0.5 and pitch 1.0.
      mc.f_91073_.m_7785_(
          mc.f_91074_.m_20185_(),
          mc.f_91074_.m_20186_(),
          mc.f_91074_.m_20189_(),
          SoundEvents.f_12275_,
          SoundSource.PLAYERS,
          0.5f,
          1.0f,
          false);
    }

    // Special message for reaching level 99
    if (newLevel == 99) {
      // 99 is checked before the multiple-of-ten rule, so it gets only the mastery line. For
      // example, 40 gives a milestone line, 99 gives only mastery, and 45 gives neither.
      Component maxMessage =
          Component.m_237113_("§6★ MASTERY ACHIEVED! ★")
              .m_7220_(
                  Component.m_237113_("\n§e" + skill.getDisplayName() + " is now level 99!"));
      mc.f_91074_.m_213846_(maxMessage);
    } else if (newLevel % 10 == 0) {
      Component milestoneMessage =
          Component.m_237113_("§e" + skill.getDisplayName() + " milestone reached: Level " + newLevel + "!");
      mc.f_91074_.m_213846_(milestoneMessage);
    }

    // Unlock list, if enabled in the client config
    if (!unlocks.isEmpty() && ClientConfigManager.shouldShowLevelUpUnlocks()) {
      // The header and list are skipped when nothing unlocked or the client config turns them off.
      mc.f_91074_.m_213846_(Component.m_237113_("§7Unlocked at level " + newLevel + ":"));

      for (Entry e : unlocks) {
        Component name = displayNameFor(e);
        // One line per unlock
        mc.f_91074_.m_213846_(Component.m_237113_("  §a✓ ").m_7220_(name));
      }
    }
  }

  @OnlyIn(Dist.CLIENT)
  private static Component displayNameFor(Entry e) {
    // isBlock picks the registry to look in. An id missing from that registry falls through to the
    // raw id text.
    if (e.isBlock) {
      Block block = ForgeRegistries.BLOCKS.getValue(e.id);
      if (block != null) return block.m_49954_();
    } else {
      Item item = ForgeRegistries.ITEMS.getValue(e.id);
      if (item != null) return Component.m_237115_(item.m_5524_());
    }
    // Fallback — show the raw resource location so we never crash on a missing id
    return Component.m_237113_(e.id.toString());
  }

  public Skill getSkill() {
    return skill;
  }

  public int getOldLevel() {
    return oldLevel;
  }

  public int getNewLevel() {
    return newLevel;
  }

  public List<Entry> getUnlocks() {
    return unlocks;
  }
}
