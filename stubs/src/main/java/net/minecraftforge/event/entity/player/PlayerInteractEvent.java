package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Stand-in for Forge's PlayerInteractEvent: right clicks with a hand on an entity, block or the air. Part of the host stand-in, not a game. */
public class PlayerInteractEvent extends PlayerEvent {
    private final InteractionHand hand;
    /**
     * Forge stores the target's or the player's block position for entity and item clicks; this
     * stub passes null there, so getPos gives null for EntityInteract, EntityInteractSpecific and
     * RightClickItem.
     */
    private final BlockPos pos;
    private InteractionResult cancellationResult = InteractionResult.PASS;

    /**
     * Forge's constructor also takes the clicked face, giving getFace and getSide; this stub keeps
     * neither.
     */
    public PlayerInteractEvent(Player player, InteractionHand hand, BlockPos pos) {
        super(player);
        this.hand = hand;
        this.pos = pos;
    }

    public InteractionHand getHand() { return hand; }

    public BlockPos getPos() { return pos; }

    /** The stack in the hand used. */
    public ItemStack getItemStack() { return getEntity().m_21120_(hand); }

    public Level getLevel() { return getEntity().m_9236_(); }

    /** What the interaction returns when the event is cancelled. */
    public InteractionResult getCancellationResult() { return cancellationResult; }

    public void setCancellationResult(InteractionResult result) { this.cancellationResult = result; }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class EntityInteract extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteract(Player player, InteractionHand hand, Entity target) {
            super(player, hand, null);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class EntityInteractSpecific extends PlayerInteractEvent {
        private final Entity target;

        public EntityInteractSpecific(Player player, InteractionHand hand, Entity target) {
            super(player, hand, null);
            this.target = target;
        }

        public Entity getTarget() { return target; }
    }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock(Player player, InteractionHand hand, BlockPos pos) {
            super(player, hand, pos);
        }
    }

    @net.minecraftforge.eventbus.api.Cancelable
    public static class RightClickItem extends PlayerInteractEvent {
        public RightClickItem(Player player, InteractionHand hand) {
            super(player, hand, null);
        }
    }
}
