package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Forge's PlayerEvent and its nested player events. Part of the host stand-in, not a game. */
public class PlayerEvent extends net.minecraftforge.event.entity.living.LivingEvent {
    private final Player player;

    public PlayerEvent(Player player) {
        super(player);
        this.player = player;
    }

    @Override
    public Player getEntity() { return player; }

    /** Asks how fast the player breaks a block; handlers change the new speed. */
    @net.minecraftforge.eventbus.api.Cancelable
    public static class BreakSpeed extends PlayerEvent {
        /**
         * Forge's BreakSpeed also keeps the block position (getPosition); this stub has no
         * position.
         */
        private final BlockState state;
        private final float originalSpeed;
        private float newSpeed;

        public BreakSpeed(Player player, BlockState state, float original) {
            super(player);
            this.state = state;
            this.originalSpeed = original;
            this.newSpeed = original;
        }

        public BlockState getState() { return state; }

        public float getOriginalSpeed() { return originalSpeed; }

        public float getNewSpeed() { return newSpeed; }

        public void setNewSpeed(float newSpeed) { this.newSpeed = newSpeed; }
    }

    /** The new player made on respawn (or return from the End) and the old one it replaces. */
    public static class Clone extends PlayerEvent {
        private final Player original;
        private final boolean wasDeath;

        public Clone(Player newPlayer, Player oldPlayer, boolean wasDeath) {
            super(newPlayer);
            this.original = oldPlayer;
            this.wasDeath = wasDeath;
        }

        public Player getOriginal() { return original; }

        public boolean isWasDeath() { return wasDeath; }
    }

    /**
     * Forge's ItemCraftedEvent also holds the crafting grid (getInventory); this stub keeps only
     * the result stack.
     */
    public static class ItemCraftedEvent extends PlayerEvent {
        private final ItemStack crafting;

        public ItemCraftedEvent(Player player, ItemStack crafting) {
            super(player);
            this.crafting = crafting;
        }

        public ItemStack getCrafting() { return crafting; }
    }

    public static class ItemSmeltedEvent extends PlayerEvent {
        private final ItemStack smelting;

        public ItemSmeltedEvent(Player player, ItemStack smelting) {
            super(player);
            this.smelting = smelting;
        }

        public ItemStack getSmelting() { return smelting; }
    }

    public static class PlayerLoggedInEvent extends PlayerEvent {
        public PlayerLoggedInEvent(Player player) { super(player); }
    }

    public static class PlayerLoggedOutEvent extends PlayerEvent {
        public PlayerLoggedOutEvent(Player player) { super(player); }
    }

    /**
     * Forge's PlayerRespawnEvent also records whether the player is coming back from the End
     * (isEndConquered); this stub does not.
     */
    public static class PlayerRespawnEvent extends PlayerEvent {
        public PlayerRespawnEvent(Player player) { super(player); }
    }
}
