/*
 * Adds a 40 by 20 "Clan" button to the inventory screen on the client and keeps it at a fixed
 * offset from the panel. Screen init builds the button and stores it in a shared static field.
 * Every pre-render pass of an inventory screen reuses that field to place it again at the same
 * offset from the panel's top-left corner. A click runs openClanManagement, which passes "clan" to
 * m_246623_ only when f_91074_ is non-null.
 */
package com.prilarel.skillmod.client.events;


import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "vulireskillmod", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class InventoryScreenHandler {
	/**
	 * Written by addClanButton on every inventory screen init and read by onScreenRender; it is
	 * null until the first inventory screen opens, which is why the render handler checks it.
	 */
	private static Button clanButton;

	@SubscribeEvent
	public static void onScreenRender(ScreenEvent.Render.Pre event) {
		// The recipe book shifts the panel without re-initialising the screen, so follow it here.
		if (clanButton != null && event.getScreen() instanceof InventoryScreen inventoryScreen) {
			// The offsets 125 and 10 must match those in addClanButton, or the button would jump
			// between init and the first drawn frame.
			clanButton.m_264152_(inventoryScreen.getGuiLeft() + 125, inventoryScreen.getGuiTop() + 10);
		}
	}

	@SubscribeEvent
	public static void onScreenInit(ScreenEvent.Init.Post event) {
		if (event.getScreen() instanceof InventoryScreen inventoryScreen) {
			addClanButton(event, inventoryScreen);
		}
	}

	private static void addClanButton(ScreenEvent.Init.Post event, InventoryScreen inventoryScreen) {
		int x = inventoryScreen.getGuiLeft() + 125;
		int y = inventoryScreen.getGuiTop() + 10;
		clanButton = Button
				.m_253074_(Component.m_237113_("Clan"),
						button -> openClanManagement())
				.m_252987_(x, y, 40, 20)
				.m_253136_();
		// The event adds the button to the screen's drawn widgets and to its children, which
		// receive the clicks.
		event.addListener(clanButton);
	}

	private static void openClanManagement() {
		Minecraft minecraft = Minecraft.m_91087_();
		if (minecraft.f_91074_ != null) {
			minecraft.f_91074_.f_108617_.m_246623_("clan");
		}
	}
}
