package host;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.client.event.RenderNameTagEvent;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.ItemTooltipEvent;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.registries.ForgeRegistries;
import org.lwjgl.glfw.GLFW;

/**
 * Stand-in host: the console's client lines (screen, click, scroll, type, key, close, hud,
 * tooltip, modlist config), run on the client side of the integrated game: the console's main thread, as
 * client work (server replies are handled once the line is done, as the game's client handles
 * packets between frames). Part of the host stand-in, not a game.
 */
final class ClientActions {
    /** How far the HUD looks for entities to draw (health bars, nameplates), in blocks. */
    private static final double RENDER_RANGE = 32;

    private ClientActions() {}

    /** Runs one client line; false when the verb is not one of these. */
    static boolean run(Host host, String verb, String arg) {
        switch (verb) {
            case "screen", "click", "scroll", "type", "key", "close", "hud", "tooltip", "modlist" -> { }
            default -> {
                return false;
            }
        }
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) {
            System.out.println("No player: log one in with 'login <name>'");
            return true;
        }
        NetworkDirection.clientWork(() -> {
            switch (verb) {
                case "screen" -> printScreen(mc, arg);
                case "click" -> click(mc, arg);
                case "scroll" -> scroll(mc, arg);
                case "type" -> withScreen(mc, s -> say(s.standInType(arg) ? "typed " + arg : "nothing took the text"));
                case "key" -> key(mc, arg);
                case "close" -> withScreen(mc, Screen::m_7379_);
                case "hud" -> hud(host, mc);
                case "tooltip" -> tooltip(mc, arg);
                case "modlist" -> modlist(mc, arg);
                default -> { }
            }
        });
        return true;
    }

    /** Prints what the client shows, indented, where players' messages go (tests read it there). */
    private static void say(String text) {
        Chat.sink.accept("  " + text);
    }

    private static void withScreen(Minecraft mc, java.util.function.Consumer<Screen> action) {
        if (mc.f_91080_ == null) {
            say("no screen open");
        } else {
            action.accept(mc.f_91080_);
        }
    }

    /**
     * Prints the open screen: its class and title, the text it draws (with where each starts, to
     * click), its widgets. {@code screen <x> <y>} draws it with the mouse there (hover tooltips).
     */
    private static void printScreen(Minecraft mc, String arg) {
        withScreen(mc, s -> {
            int[] mouse = xy(arg);
            s.standInRender(mouse == null ? -1 : mouse[0], mouse == null ? -1 : mouse[1]);
            say("[" + s.getClass().getSimpleName() + "] " + s.standInTitle().getString());
            for (String line : s.standInTextAt()) say("| " + line);
            for (String widget : s.standInWidgets()) say("* " + widget);
        });
    }

    /** {@code click <label>} or {@code click <x> <y>}. */
    private static void click(Minecraft mc, String arg) {
        withScreen(mc, s -> {
            int[] at = xy(arg);
            if (!(at != null ? s.standInClickAt(at[0], at[1]) : s.standInClick(arg))) say("nothing took the click on " + arg);
        });
    }

    /**
     * {@code scroll <lines> [x y]}: a frame with the mouse at the screen's centre (or x, y), then
     * the mouse wheel there (negative scrolls down).
     */
    private static void scroll(Minecraft mc, String arg) {
        withScreen(mc, s -> {
            String[] words = arg.trim().split("\\s+", 2);
            int[] at = words.length > 1 ? xy(words[1]) : new int[] {s.f_96543_ / 2, s.f_96544_ / 2};
            if (!words[0].matches("-?\\d+(\\.\\d+)?") || at == null) {
                say("usage: scroll <lines> [x y]");
                return;
            }
            s.standInRender(at[0], at[1]);
            if (!s.m_6050_(at[0], at[1], Double.parseDouble(words[0]))) {
                say("nothing scrolled");
            }
        });
    }

    /** "x y" as two ints, or null. */
    private static int[] xy(String arg) {
        String[] xy = arg.trim().split("\\s+");
        if (xy.length != 2 || !xy[0].matches("-?\\d+") || !xy[1].matches("-?\\d+")) return null;
        return new int[] {Integer.parseInt(xy[0]), Integer.parseInt(xy[1])};
    }

    /**
     * A key press: with a screen open the screen gets it (Escape closes it); otherwise the key
     * mappings count it, InputEvent.Key is posted and a client tick runs, as the game polls its
     * mappings; E then opens the inventory if nothing else opened. {@code key f3} toggles the debug screen as the game's keyboard handler does.
     */
    private static void key(Minecraft mc, String name) {
        if (name.equalsIgnoreCase("f3")) {
            mc.f_91066_.f_92063_ = !mc.f_91066_.f_92063_;
            say("debug screen " + (mc.f_91066_.f_92063_ ? "shown" : "hidden"));
            return;
        }
        if (mc.f_91080_ != null) {
            int code = InputConstants.keyCode(name);
            if (code < 0) {
                say("unknown key " + name);
            } else {
                mc.f_91080_.standInKey(code);
            }
            return;
        }
        int code = KeyMapping.press(name);
        if (code < 0) {
            say("unknown key " + name);
            return;
        }
        Host.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        Host.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        if (code == GLFW.GLFW_KEY_E && mc.f_91080_ == null) mc.m_91152_(new InventoryScreen(mc.f_91074_));
    }

    /**
     * One frame of the HUD and the world: the GUI overlays, the world's render stage, each living
     * entity near the player drawn (RenderLivingEvent.Post) and the nameplates a listener changed.
     */
    private static void hud(Host host, Minecraft mc) {
        LocalPlayer local = mc.f_91074_;
        // The client player rides the client's copy of what the server player rides, as the
        // game's passengers packet would have told it.
        Entity vehicle = host.current() == null ? null : host.current().m_20202_();
        Entity seen = vehicle == null ? null : mc.f_91073_.m_6815_(vehicle.m_19879_());
        if (local.m_20202_() != seen) {
            local.m_8127_();
            if (seen != null) local.startRiding(seen);
        }
        List<String> lines = new ArrayList<>(mc.f_91065_.renderHud());
        Vec3 eye = new Vec3(local.m_20185_(), local.m_20186_() + 1.62, local.m_20189_());
        Host.post(new RenderLevelStageEvent(RenderLevelStageEvent.Stage.AFTER_ENTITIES, new PoseStack(), new Camera(eye), 1.0f));
        lines.addAll(mc.f_91062_.standInTakeWorldText());
        for (Entity entity : nearby(host, mc)) {
            if (entity instanceof LivingEntity living) {
                Host.post(new RenderLivingEvent.Post<>(living, new PoseStack(), new MultiBufferSource.BufferSource(), 15728880, 1.0f));
                for (String text : mc.f_91062_.standInTakeWorldText()) lines.add(living.m_7755_().getString() + ": " + text);
            }
            if (entity instanceof Player) continue;
            Component name = entity.m_5446_();
            RenderNameTagEvent event = new RenderNameTagEvent(entity, name);
            Host.post(event);
            if (event.getContent() != null && !event.getContent().getString().equals(name.getString())) {
                lines.add("nameplate: " + event.getContent().getString());
            }
        }
        if (lines.isEmpty()) say("(nothing drawn)");
        for (String line : lines) say("| " + line);
    }

    /**
     * The entities the client would draw near the player: those of the client level (the ones
     * the server's packets put there) and those of the player's server level, as the client
     * would track them; client copies first.
     */
    private static List<Entity> nearby(Host host, Minecraft mc) {
        List<Entity> out = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        LocalPlayer local = mc.f_91074_;
        if (local.m_20202_() != null) {
            out.add(local.m_20202_());
            ids.add(local.m_20202_().m_19879_());
        }
        ServerPlayer self = host.current();
        List<Entity> all = new ArrayList<>(mc.f_91073_.getAllEntities());
        if (self != null) all.addAll(self.m_9236_().getAllEntities());
        for (Entity e : all) {
            if (e == self || e == local || e.m_213877_() || ids.contains(e.m_19879_())) continue;
            Entity from = self != null ? self : local;
            if (from.m_20280_(e) <= RENDER_RANGE * RENDER_RANGE) {
                out.add(e);
                ids.add(e.m_19879_());
            }
        }
        return out;
    }

    /** The tooltip of an item as the player hovering it sees it: name (and its colour), the item's own lines, then the lines the tooltip event adds. */
    private static void tooltip(Minecraft mc, String arg) {
        ResourceLocation id = ResourceLocation.m_135820_(arg.contains(":") ? arg : "minecraft:" + arg);
        if (id == null) {
            say("bad item id " + arg);
            return;
        }
        ItemStack stack = new ItemStack(ForgeRegistries.ITEMS.getValue(id));
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41786_());
        stack.m_41720_().m_7373_(stack, mc.f_91073_, lines, TooltipFlag.NORMAL);
        ItemTooltipEvent event = new ItemTooltipEvent(stack, mc.f_91074_, lines);
        Host.post(event);
        Host.post(new RenderTooltipEvent.Pre(stack));
        for (int i = 0; i < event.getToolTip().size(); i++) {
            Component line = event.getToolTip().get(i);
            String colour = i == 0 && line instanceof MutableComponent m ? "  " + m.standInStyle() : "";
            // The section-sign codes that the game renders as formatting are dropped, as in chat.
            say("| " + line.getString().replaceAll("\u00a7.", "") + colour);
        }
    }

    /** {@code modlist config}: the mod list's Config button, opening the mod's config screen over no screen. */
    private static void modlist(Minecraft mc, String arg) {
        if (!arg.equals("config")) {
            say("usage: modlist config");
            return;
        }
        ConfigScreenHandler.getScreenFactory().ifPresentOrElse(
            factory -> mc.m_91152_(factory.apply(mc, mc.f_91080_)),
            () -> say("the mod has no config screen"));
    }
}
