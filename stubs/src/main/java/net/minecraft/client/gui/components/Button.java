/*
 * A widget whose left click runs its OnPress callback; its Builder places it at 0,0 with a size of
 * 150 by 20 unless bounds are given.
 */
package net.minecraft.client.gui.components;

import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** Stand-in for Button: a widget whose click calls its OnPress; it draws its label. Part of the host stand-in, not a game. */
public class Button extends AbstractWidget {
    public interface OnPress { void m_93750_(Button button); }

    /** Builds the narration text; narration is not modelled. */
    public interface CreateNarration { Component m_253695_(Supplier<Component> defaultNarration); }

    /** DEFAULT_NARRATION */
    protected static final CreateNarration f_252438_ = Supplier::get;

    protected final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress, CreateNarration narration) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** builder */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** onPress */
    public void m_5691_() {
        onPress.m_93750_(this);
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        m_5691_();
    }

    /** renderWidget: the label, centred. */
    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Only the label is drawn here, whereas the game's button also draws its background
        // texture behind the label.
        graphics.m_280653_(Minecraft.m_91087_().f_91062_, m_6035_(), m_252754_() + f_93618_ / 2, m_252907_() + (f_93619_ - 8) / 2, f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress, f_252438_);
        }
    }
}
