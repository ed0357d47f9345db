/*
 * Builds the mod's single Forge SimpleChannel, binds each packet class to a numeric id, a
 * direction, an encoder, a decoding constructor and a handler, and wraps the channel's send calls.
 * register() must run before any packet is sent or received, because the channel only knows the
 * classes added there. Ids come from the shared static counter through id(), so the sequence of
 * registrations fixes every packet's wire id, and client and server must build the same list. The
 * three helpers only choose a PacketDistributor target and pass the message to INSTANCE.
 */
package com.prilarel.skillmod.network;

import com.prilarel.skillmod.SkillMod;
import com.prilarel.skillmod.network.packets.AcceptQuestPacket;
import com.prilarel.skillmod.network.packets.CancelQuestPacket;
import com.prilarel.skillmod.network.packets.DamageNumberPacket;
import com.prilarel.skillmod.network.packets.RequestLeaderboardPacket;
import com.prilarel.skillmod.network.packets.SkillLevelUpPacket;
import com.prilarel.skillmod.network.packets.SkillXPGainPacket;
import com.prilarel.skillmod.network.packets.SyncClanDataPacket;
import com.prilarel.skillmod.network.packets.SyncPlayerSkillsPacket;
import com.prilarel.skillmod.network.packets.SyncSlayerDataPacket;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The mod's one network channel and the helpers that send on it.
 */
public class ModNetworking {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModNetworking.class);

    /**
     * Client and server must run the same version; bump it when any packet's layout changes.
     */
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Both acceptors use plain equals, so a peer is accepted only if it reports exactly the same
     * version string; any other string, such as "2" from a mismatched build, makes the connection
     * refuse the channel.
     */
    public static final SimpleChannel INSTANCE = NetworkRegistry.newSimpleChannel(
        new ResourceLocation(SkillMod.MODID, "main"),
        () -> PROTOCOL_VERSION,
        PROTOCOL_VERSION::equals,
        PROTOCOL_VERSION::equals
    );

    /**
     * Ids are handed out in registration order, so both sides must register the same packets in
     * the same order.
     */
    private static int packetId = 0;

    /**
     * Post-increment returns the current value and then advances, so the first call yields 0 and
     * the second 1. Call it only inside register(), since any extra call shifts every id assigned
     * after it.
     */
    private static int id() {
        return packetId++;
    }

    /**
     * Called once from common setup. Every packet of network/ and network/packets/ is registered
     * with the direction it travels in.
     */
    public static void register() {
        // ===== Client to server =====
        INSTANCE.messageBuilder(ClanCreationPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(ClanCreationPacket::toBytes).decoder(ClanCreationPacket::new)
            .consumerMainThread(ClanCreationPacket::handle).add();
        // ClanCreationPacket took id 0, so this is id 1. consumerMainThread takes a BiConsumer, so
        // handle's boolean return is discarded; the builder runs the handler on the main thread
        // and marks the packet handled itself.
        INSTANCE.messageBuilder(ClanDisbandPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(ClanDisbandPacket::toBytes).decoder(ClanDisbandPacket::new)
            .consumerMainThread(ClanDisbandPacket::handle).add();
        INSTANCE.messageBuilder(ClanInvitePacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(ClanInvitePacket::toBytes).decoder(ClanInvitePacket::new)
            .consumerMainThread(ClanInvitePacket::handle).add();
        INSTANCE.messageBuilder(KickMemberPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(KickMemberPacket::toBytes).decoder(KickMemberPacket::new)
            .consumerMainThread(KickMemberPacket::handle).add();
        INSTANCE.messageBuilder(PromoteMemberPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(PromoteMemberPacket::toBytes).decoder(PromoteMemberPacket::new)
            .consumerMainThread(PromoteMemberPacket::handle).add();
        INSTANCE.messageBuilder(DemoteMemberPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(DemoteMemberPacket::toBytes).decoder(DemoteMemberPacket::new)
            .consumerMainThread(DemoteMemberPacket::handle).add();
        INSTANCE.messageBuilder(RequestClanMembersPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(RequestClanMembersPacket::toBytes).decoder(RequestClanMembersPacket::new)
            .consumerMainThread(RequestClanMembersPacket::handle).add();
        INSTANCE.messageBuilder(RequestClanStatsPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(RequestClanStatsPacket::toBytes).decoder(RequestClanStatsPacket::new)
            .consumerMainThread(RequestClanStatsPacket::handle).add();
        INSTANCE.messageBuilder(RequestClanHallDataPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(RequestClanHallDataPacket::toBytes).decoder(RequestClanHallDataPacket::new)
            .consumerMainThread(RequestClanHallDataPacket::handle).add();
        // Request half of the chat-history exchange; its reply, ClanChatHistoryPacket, is
        // registered in the server-to-client group below.
        INSTANCE.messageBuilder(RequestClanChatHistoryPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(RequestClanChatHistoryPacket::toBytes).decoder(RequestClanChatHistoryPacket::new)
            .consumerMainThread(RequestClanChatHistoryPacket::handle).add();
        INSTANCE.messageBuilder(SendClanChatPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(SendClanChatPacket::toBytes).decoder(SendClanChatPacket::new)
            .consumerMainThread(SendClanChatPacket::handle).add();
        INSTANCE.messageBuilder(XPLampUsePacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(XPLampUsePacket::toBytes).decoder(XPLampUsePacket::new)
            .consumerMainThread(XPLampUsePacket::handle).add();
        INSTANCE.messageBuilder(AcceptQuestPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(AcceptQuestPacket::toBytes).decoder(AcceptQuestPacket::new)
            .consumerMainThread(AcceptQuestPacket::handle).add();
        INSTANCE.messageBuilder(CancelQuestPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(CancelQuestPacket::toBytes).decoder(CancelQuestPacket::new)
            .consumerMainThread(CancelQuestPacket::handle).add();
        // Last of the fifteen client-to-server packets, ids 0 to 14. Appending new packets after
        // the final registration keeps every existing id unchanged, while inserting one here
        // shifts all the ids below.
        INSTANCE.messageBuilder(RequestLeaderboardPacket.class, id(), NetworkDirection.PLAY_TO_SERVER)
            .encoder(RequestLeaderboardPacket::toBytes).decoder(RequestLeaderboardPacket::new)
            .consumerMainThread(RequestLeaderboardPacket::handle).add();

        // ===== Server to client =====
        INSTANCE.messageBuilder(OpenModernClanScreenPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(OpenModernClanScreenPacket::toBytes).decoder(OpenModernClanScreenPacket::new)
            .consumerMainThread(OpenModernClanScreenPacket::handle).add();
        // The server-to-client group starts at id 15 with OpenModernClanScreenPacket, so this one
        // is 16. The direction given to the builder is checked on receipt, so a packet arriving
        // from the opposite side is not handled.
        INSTANCE.messageBuilder(ClanMembersDataPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ClanMembersDataPacket::toBytes).decoder(ClanMembersDataPacket::new)
            .consumerMainThread(ClanMembersDataPacket::handle).add();
        INSTANCE.messageBuilder(ClanStatsDataPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ClanStatsDataPacket::toBytes).decoder(ClanStatsDataPacket::new)
            .consumerMainThread(ClanStatsDataPacket::handle).add();
        INSTANCE.messageBuilder(ClanHallDataPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ClanHallDataPacket::toBytes).decoder(ClanHallDataPacket::new)
            .consumerMainThread(ClanHallDataPacket::handle).add();
        // Reply to RequestClanChatHistoryPacket; its constructor copies the message list before
        // encoding.
        INSTANCE.messageBuilder(ClanChatHistoryPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ClanChatHistoryPacket::toBytes).decoder(ClanChatHistoryPacket::new)
            .consumerMainThread(ClanChatHistoryPacket::handle).add();
        INSTANCE.messageBuilder(ClanChatMessagePacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ClanChatMessagePacket::toBytes).decoder(ClanChatMessagePacket::new)
            .consumerMainThread(ClanChatMessagePacket::handle).add();
        // The only packet whose writer is named encode.
        INSTANCE.messageBuilder(ClanBankContentsPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(ClanBankContentsPacket::encode).decoder(ClanBankContentsPacket::new)
            .consumerMainThread(ClanBankContentsPacket::handle).add();
        // SyncClanDataPacket and the sync, XP, level-up and damage packets after it come from the
        // packets subpackage, yet they share this one counter and channel with the rest.
        INSTANCE.messageBuilder(SyncClanDataPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SyncClanDataPacket::toBytes).decoder(SyncClanDataPacket::new)
            .consumerMainThread(SyncClanDataPacket::handle).add();
        INSTANCE.messageBuilder(SyncPlayerSkillsPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SyncPlayerSkillsPacket::toBytes).decoder(SyncPlayerSkillsPacket::new)
            .consumerMainThread(SyncPlayerSkillsPacket::handle).add();
        INSTANCE.messageBuilder(SyncSlayerDataPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SyncSlayerDataPacket::toBytes).decoder(SyncSlayerDataPacket::new)
            .consumerMainThread(SyncSlayerDataPacket::handle).add();
        INSTANCE.messageBuilder(SkillXPGainPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SkillXPGainPacket::toBytes).decoder(SkillXPGainPacket::new)
            .consumerMainThread(SkillXPGainPacket::handle).add();
        INSTANCE.messageBuilder(SkillLevelUpPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(SkillLevelUpPacket::toBytes).decoder(SkillLevelUpPacket::new)
            .consumerMainThread(SkillLevelUpPacket::handle).add();
        INSTANCE.messageBuilder(DamageNumberPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(DamageNumberPacket::toBytes).decoder(DamageNumberPacket::new)
            .consumerMainThread(DamageNumberPacket::handle).add();
        // Registered last, so it gets id 28; the handler writes the mount level data into the
        // client entity's persistent data.
        INSTANCE.messageBuilder(MountLevelSyncPacket.class, id(), NetworkDirection.PLAY_TO_CLIENT)
            .encoder(MountLevelSyncPacket::toBytes).decoder(MountLevelSyncPacket::new)
            .consumerMainThread(MountLevelSyncPacket::handle).add();

        // After the 29 registrations, 15 in each of the first group and 14 in the second, packetId
        // is 29, which is both the next free id and the count logged.
        LOGGER.debug("Registered {} network packets", packetId);
    }

    public static <MSG> void sendToServer(MSG message) {
        // Sends over the client's own connection, so this is only meaningful from client-side
        // code.
        INSTANCE.sendToServer(message);
    }

    public static <MSG> void sendToPlayer(MSG message, ServerPlayer player) {
        // The supplier closes over the given player, so exactly one connection receives the
        // message.
        INSTANCE.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /**
     * Sends to every player tracking the entity; for a mount that includes its riders.
     */
    public static <MSG> void sendToTracking(Entity entity, MSG message) {
        // TRACKING_ENTITY reaches the players tracking the entity, not the entity itself, so when
        // the entity is a player, that player does not receive it.
        INSTANCE.send(PacketDistributor.TRACKING_ENTITY.with(() -> entity), message);
    }
}
