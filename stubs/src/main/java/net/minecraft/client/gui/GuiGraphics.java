package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Vector3f;

import net.minecraft.client.Minecraft;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * Stand-in for GuiGraphics: instead of pixels it records, in order, each string drawn (without
 * formatting codes) that would be seen (not empty, inside the window and the scissor area), and
 * each tooltip line. Fills, textures and items draw nothing.
 * Part of the host stand-in, not a game.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final List<String> drawn = new ArrayList<>();
    /** Where each drawn string starts on the screen (after the pose), as "x,y". */
    private final List<String> drawnAt = new ArrayList<>();
    /** Scissor areas (x1, y1, x2, y2), innermost first. */
    private final Deque<int[]> scissor = new ArrayDeque<>();

    /** Stand-in: the strings drawn so far, in order. */
    public List<String> drawnText() {
        return List.copyOf(drawn);
    }

    /** Stand-in: the strings drawn so far, each with where it starts, e.g. {@code Attack @120,64}. */
    public List<String> drawnTextAt() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < drawn.size(); i++) out.add(drawn.get(i) + " @" + drawnAt.get(i));
        return out;
    }

    private int text(Font font, String text, int x, int y, boolean shadow) {
        String plain = Font.strip(text);
        if (!plain.isBlank() && seen(x, y, x + font.m_92895_(text), y + font.f_92710_)) {
            Vector3f at = pose.m_85850_().m_252922_().transformPosition(x, y, 0, new Vector3f());
            drawn.add(plain);
            drawnAt.add((int) at.x + "," + (int) at.y);
        }
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** Whether the rectangle, moved by the pose, overlaps the window and the scissor area. */
    private boolean seen(int x1, int y1, int x2, int y2) {
        Vector3f a = pose.m_85850_().m_252922_().transformPosition(x1, y1, 0, new Vector3f());
        Vector3f b = pose.m_85850_().m_252922_().transformPosition(x2, y2, 0, new Vector3f());
        Window window = Minecraft.m_91087_().m_91268_();
        int[] area = scissor.isEmpty() ? new int[] {0, 0, window.m_85445_(), window.m_85446_()} : scissor.peek();
        return Math.max(a.x, b.x) > area[0] && Math.min(a.x, b.x) < area[2]
                && Math.max(a.y, b.y) > area[1] && Math.min(a.y, b.y) < area[3];
    }

    /** pose */
    public PoseStack m_280168_() {
        return pose;
    }

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    /** drawString(Font, String, x, y, color, shadow) */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text(font, text, x, y, shadow);
    }

    /** drawString(Font, String, x, y, color) with shadow */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    /** drawString(Font, Component, x, y, color, shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), x, y, shadow);
    }

    /** drawString(Font, Component, x, y, color) with shadow */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** drawCenteredString(Font, String, x, y, color) */
    public void m_280137_(Font font, String text, int x, int y, int color) {
        m_280488_(font, text, x - font.m_92895_(text) / 2, y, color);
    }

    /** drawCenteredString(Font, Component, x, y, color) */
    public void m_280653_(Font font, Component text, int x, int y, int color) {
        m_280430_(font, text, x - font.m_92852_(text) / 2, y, color);
    }

    /** blit(texture, x, y, u, v, width, height) */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
    }

    /** renderComponentTooltip: each line is recorded (tooltips are moved to fit the window). */
    public void m_280666_(Font font, List<Component> lines, int mouseX, int mouseY) {
        for (Component line : lines) {
            drawn.add(Font.strip(line.getString()));
            drawnAt.add(mouseX + "," + mouseY);
        }
    }

    /** enableScissor: only text inside this area (and any outer one) is seen until disabled. */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        int[] outer = scissor.peek();
        scissor.push(outer == null ? new int[] {x1, y1, x2, y2}
                : new int[] {Math.max(x1, outer[0]), Math.max(y1, outer[1]), Math.min(x2, outer[2]), Math.min(y2, outer[3])});
    }

    /** disableScissor */
    public void m_280618_() {
        if (scissor.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissor.pop();
    }
}
