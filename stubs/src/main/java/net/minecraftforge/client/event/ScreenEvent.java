package net.minecraftforge.client.event;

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
        protected Init(Screen screen) {
            super(screen);
        }

        /** After the screen's init() made its widgets. */
        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }

    public static class Render extends ScreenEvent {
        protected Render(Screen screen) {
            super(screen);
        }

        /** After the screen rendered. */
        public static class Post extends Render {
            public Post(Screen screen) {
                super(screen);
            }
        }
    }
}
