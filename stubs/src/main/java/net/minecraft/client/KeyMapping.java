package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import org.lwjgl.glfw.GLFW;

/** Stand-in for KeyMapping: a named key binding that counts presses. Part of the host stand-in, not a game. */
public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Type type;
    private final int keyCode;
    private final String category;
    private int clickCount;

    public KeyMapping(String name, InputConstants.Type type, int keyCode, String category) {
        this.name = name;
        this.type = type;
        this.keyCode = keyCode;
        this.category = category;
        ALL.add(this);
    }

    /** consumeClick: true once per press not yet consumed. */
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public String getName() {
        return name;
    }

    /**
     * Stand-in for a key press on the keyboard, as the console's {@code key <name>} does: the
     * name is a mapping name ("key.vulireskillmod.open_clan_gui"), its last part
     * ("open_clan_gui") or a key ("g", "enter"). Every mapping bound to that key counts a click,
     * then {@code InputEvent.Key} (press) is posted on the Forge bus. Returns the key code, or -1
     * if the name matches nothing.
     */
    public static int press(String nameOrKey) {
        int code = -1;
        for (KeyMapping m : ALL) {
            if (m.name.equals(nameOrKey) || m.name.endsWith("." + nameOrKey)) code = m.keyCode;
        }
        if (code < 0) code = InputConstants.keyCode(nameOrKey);
        if (code < 0) return -1;
        for (KeyMapping m : ALL) {
            if (m.type == InputConstants.Type.KEYSYM && m.keyCode == code) m.clickCount++;
        }
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key(code, 0, GLFW.GLFW_PRESS, 0));
        return code;
    }
}
