package net.minecraftforge.client.event;

/** Stand-in for InputEvent: keyboard input on the client. Part of the host stand-in, not a game. */
public class InputEvent extends net.minecraftforge.eventbus.api.Event {
    /** A key was pressed, repeated or released (GLFW key code and action). */
    public static class Key extends InputEvent {
        private final int key;

        public Key(int key, int scanCode, int action, int modifiers) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}
