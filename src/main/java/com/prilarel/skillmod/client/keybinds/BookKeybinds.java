/*
 * Declares two client key mappings, one for the skill codex and one for the slayer book, and
 * registers them on the mod event bus. A nested handler on the Forge bus checks the mappings in
 * two places: on each key input event and at the end of each client tick. Both paths call the same
 * open helpers. Each helper only logs and passes a fixed command string to the local player's
 * f_108617_.
 */
package com.prilarel.skillmod.client.keybinds;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is client-only and on the mod bus, so registerKeybinds below receives the
 * registration event. The checks live in the nested class because they need Forge bus events.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class BookKeybinds {

    private static final Logger LOGGER = LoggerFactory.getLogger(BookKeybinds.class);

    // Key mappings for the books
    public static final KeyMapping OPEN_SKILL_CODEX = new KeyMapping(
        "key.vulireskillmod.open_skill_codex",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_K, // Default key: K
        "key.categories.vulireskillmod"
    );

    /**
     * This uses the same category string as the codex mapping, so both keys are grouped under one
     * heading.
     */
    public static final KeyMapping OPEN_SLAYER_BOOK = new KeyMapping(
        "key.vulireskillmod.open_slayer_book",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_J, // Default key: J
        "key.categories.vulireskillmod"
    );

    @SubscribeEvent
    public static void registerKeybinds(RegisterKeyMappingsEvent event) {
        event.register(OPEN_SKILL_CODEX);
        event.register(OPEN_SLAYER_BOOK);
    }

    @Mod.EventBusSubscriber(modid = "vulireskillmod", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
    public static class KeyInputHandler {

        @SubscribeEvent
        public static void onKeyInput(InputEvent.Key event) {
            Minecraft minecraft = Minecraft.m_91087_();

            // The open helpers dereference f_91074_, so nothing is checked until it is set.
            if (minecraft.f_91074_ == null) {
                return;
            }

            // Check for skill codex key press
            if (OPEN_SKILL_CODEX.m_90859_()) {
                openSkillCodex(minecraft.f_91074_);
            }

            // Check for slayer book key press
            if (OPEN_SLAYER_BOOK.m_90859_()) {
                openSlayerBook(minecraft.f_91074_);
            }
        }

        @SubscribeEvent
        public static void onClientTick(TickEvent.ClientTickEvent event) {
            // Client tick events arrive in a start and an end phase, and filtering to END keeps
            // the keys from being checked twice per tick.
            if (event.phase != TickEvent.Phase.END) {
                return;
            }

            Minecraft minecraft = Minecraft.m_91087_();
            if (minecraft.f_91074_ == null) {
                return;
            }

            // Also check the key presses on each client tick
            if (OPEN_SKILL_CODEX.m_90859_()) {
                // These are the same mappings checked in onKeyInput, so a press can reach an open
                // helper from either path. The debug lines show which path fired.
                LOGGER.debug("Skill Codex keybind triggered via ClientTick");
                openSkillCodex(minecraft.f_91074_);
            }

            if (OPEN_SLAYER_BOOK.m_90859_()) {
                LOGGER.debug("Slayer Book keybind triggered via ClientTick");
                openSlayerBook(minecraft.f_91074_);
            }
        }

        private static void openSkillCodex(LocalPlayer player) {
            // Send the command to open the GUI
            LOGGER.debug("Opening Skill Codex via keybind...");
            player.f_108617_.m_246623_("skillbook");
        }

        private static void openSlayerBook(LocalPlayer player) {
            // Send the command to open the GUI
            LOGGER.debug("Opening Slayer Book via keybind...");
            player.f_108617_.m_246623_("slayerbook");
        }
    }
}
