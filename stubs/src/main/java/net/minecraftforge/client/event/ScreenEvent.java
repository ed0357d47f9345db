package net.minecraftforge.client.event;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for ScreenEvent: events about a screen. Part of the host stand-in, not a game. */
public class ScreenEvent extends net.minecraftforge.eventbus.api.Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Init extends ScreenEvent {
        private final Consumer<GuiEventListener> add;

        protected Init(Screen screen, Consumer<GuiEventListener> add) {
            super(screen);
            this.add = add;
        }

        /** addListener: the widget joins the screen's children (and its renderables if it draws). */
        public void addListener(GuiEventListener listener) {
            add.accept(listener);
        }

        /** After the screen's init() made its widgets. */
        public static class Post extends Init {
            public Post(Screen screen, Consumer<GuiEventListener> add) {
                super(screen, add);
            }
        }
    }

    public static class Render extends ScreenEvent {
        protected Render(Screen screen) {
            super(screen);
        }

        /** Before the screen renders. */
        public static class Pre extends Render {
            public Pre(Screen screen) {
                super(screen);
            }
        }

        /** After the screen rendered. */
        public static class Post extends Render {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }
}
