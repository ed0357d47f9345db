package com.prilarel.skillmod;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.registries.ForgeRegistries;

import host.Host;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AchievementSlayerTest {

    static void kill(ConsoleSession s, String entity, int n) {
        ServerPlayer p = s.host.current();
        s.host.onServer(() -> {
            for (int i = 0; i < n; i++) {
                LivingEntity e = (LivingEntity) ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(entity)).create(s.host.server.m_129783_());
                Host.post(new LivingDeathEvent(e, DamageSources.INSTANCE.source(new ResourceLocation("minecraft:player"), p)));
            }
        });
    }

    static void breakBlock(ConsoleSession s, String block, int n) {
        ServerPlayer p = s.host.current();
        s.host.onServer(() -> {
            for (int i = 0; i < n; i++) {
                var state = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(block)).m_49966_();
                Host.post(new BlockEvent.BreakEvent(s.host.server.m_129783_(), new BlockPos(i, 64, 0), state, p, 0));
            }
        });
    }

    static void tick(ConsoleSession s, int n) {
        s.host.onServer(() -> {
            for (int i = 0; i < n; i++) {
                Host.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, s.host.server));
                s.host.server.tick();
                Host.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, s.host.server));
            }
        });
    }

    static void openBook(ConsoleSession s) {
        ServerPlayer p = s.host.current();
        s.host.onServer(() -> {
            var stack = new net.minecraft.world.item.ItemStack(com.prilarel.skillmod.registry.ModItems.SLAYER_BOOK.get());
            p.m_8061_(net.minecraft.world.entity.EquipmentSlot.MAINHAND, stack);
            stack.m_41720_().m_7203_(p.m_9236_(), p, net.minecraft.world.InteractionHand.MAIN_HAND);
        });
    }

    static void screen() {
        var sc = net.minecraft.client.Minecraft.m_91087_().f_91080_;
        System.out.println("SCREEN " + sc);
        if (sc != null) { System.out.println(sc.standInRender()); System.out.println(sc.standInWidgets()); }
    }

    static void click(String label) {
        System.out.println("click " + label + " -> " + net.minecraft.client.Minecraft.m_91087_().f_91080_.standInClick(label));
    }

    @Test
    void exploreSlayer(@TempDir Path runDir) {
        ConsoleSession s = new ConsoleSession(runDir);
        s.run("login AchB");
        int from = s.out.size();
        var data = com.prilarel.skillmod.slayer.SlayerManager.getSlayerData(s.host.current());
        data.getAvailableQuests().forEach(q -> System.out.println("Q " + q.getDifficulty() + " " + q.getQuestName() + " " + q.getTargetEntity() + " x" + q.getTargetCount() + " " + q.getRewards()));
        openBook(s);
        screen();
        click(data.getAvailableQuests().get(0).getQuestName());
        screen();
        var q = data.getActiveQuest();
        System.out.println("active " + q);
        if (q != null) {
            kill(s, "minecraft:skeleton", 2);
            kill(s, "minecraft:" + net.minecraft.world.entity.EntityType.m_20613_(q.getTargetEntity()).m_135815_(), q.getTargetCount());
            tick(s, 10);
        }
        screen();
        openBook(s); screen();
        click(data.getAvailableQuests().get(0).getQuestName());
        s.host.current().f_36078_ = 20;
        screen();
        click("Cancel");
        screen();
        System.out.println("levels " + s.host.current().f_36078_);
        s.out.subList(from, s.out.size()).forEach(System.out::println);
        s.run("stop");
    }

    @Test
    void explore(@TempDir Path runDir) {
        ConsoleSession s = new ConsoleSession(runDir);
        s.run("login AchA");
        int from = s.out.size();
        kill(s, "minecraft:zombie", 1);
        tick(s, 10);
        kill(s, "minecraft:zombie", 99);
        tick(s, 10);
        breakBlock(s, "minecraft:oak_log", 100);
        tick(s, 10);
        breakBlock(s, "minecraft:stone", 1000);
        tick(s, 10);
        s.out.subList(from, s.out.size()).stream().filter(l -> !l.contains("XP")  || l.contains("Lamp")).forEach(System.out::println);
        s.run("stop");
    }
}
