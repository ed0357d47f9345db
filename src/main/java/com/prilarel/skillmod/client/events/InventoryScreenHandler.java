package com.prilarel.skillmod.client.events;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Registered only on the client side, on the Forge event bus.
 */
@Mod.EventBusSubscriber(modid = "vulireskillmod", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public class InventoryScreenHandler {
	@SubscribeEvent
	public static void onScreenInit(ScreenEvent.Init.Post event) {
		// Only the player inventory screen gets the button; every other screen is left untouched.
		if (event.getScreen() instanceof InventoryScreen inventoryScreen) {
			addClanButton(inventoryScreen);
		}
	}

	private static void addClanButton(InventoryScreen inventoryScreen) {
		// Offsets are taken from the GUI's left and top edges, so the 40x20 button moves with the
		// panel wherever it is placed.
		int x = inventoryScreen.getGuiLeft() + 125;
		int y = inventoryScreen.getGuiTop() + 10;
		Button clanButton = Button
				.m_253074_(Component.m_237113_("Clan"),
						button -> openClanManagement())
				.m_252987_(x, y, 40, 20)
				.m_253136_();
		try {
			// Walk up the class hierarchy looking for the screen's widget list
			Field renderablesField = null;
			Class<?> currentClass = inventoryScreen.getClass();
			// At each class level "renderables" is tried before "children"; only when neither is
			// declared does the search move to the superclass.
			while ((currentClass != null) && (renderablesField == null)) {
				try {
					renderablesField = currentClass.getDeclaredField("renderables");
				} catch (NoSuchFieldException e) {
					try {
						renderablesField = currentClass.getDeclaredField("children");
					} catch (NoSuchFieldException e2) {
						currentClass = currentClass.getSuperclass();
					}
				}
			}
			if (renderablesField != null) {
				renderablesField.setAccessible(true);
				Object renderablesList = renderablesField.get(inventoryScreen);
				if (renderablesList instanceof List renderablesListAC) {
					renderablesListAC.add(clanButton);
				}
			} else {
				System.err.println("Could not find renderables field");
			}
		} catch (Exception e) {
			System.err.println("Failed to add clan button via renderables: " + e.getMessage());
			// Runs only when reflection threw, not when the field was simply absent, and it looks
			// only one class above the screen's own class.
			try {
				Field childrenField = inventoryScreen.getClass().getSuperclass().getDeclaredField("children");
				childrenField.setAccessible(true);
				Object childrenList = childrenField.get(inventoryScreen);
				if (childrenList instanceof List renderablesListAC) {
					renderablesListAC.add(clanButton);
				}
			} catch (Exception e2) {
				System.err.println("Fallback also failed: " + e2.getMessage());
			}
		}
	}

	private static void openClanManagement() {
		Minecraft minecraft = Minecraft.m_91087_();
		// Does nothing while f_91074_ is null.
		if (minecraft.f_91074_ != null) {
			minecraft.f_91074_.f_108617_.m_246623_("clan");
		}
	}
}
