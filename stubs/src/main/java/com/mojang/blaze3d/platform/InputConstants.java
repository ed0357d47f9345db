package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/** Stand-in for InputConstants: key types and a lookup of key names to GLFW codes. Part of the host stand-in, not a game. */
public class InputConstants {
    public enum Type { KEYSYM, SCANCODE, MOUSE }

    /**
     * Stand-in lookup: "k" or "K" gives GLFW_KEY_K (letters and digits are their ASCII codes),
     * also enter, escape, tab, backspace, space, up, down, left, right; -1 if unknown.
     */
    public static int keyCode(String name) {
        String n = name.trim().toLowerCase();
        if (n.length() == 1 && Character.isLetterOrDigit(n.charAt(0))) return Character.toUpperCase(n.charAt(0));
        return switch (n) {
            case "enter", "return" -> GLFW.GLFW_KEY_ENTER;
            case "escape", "esc" -> GLFW.GLFW_KEY_ESCAPE;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            default -> -1;
        };
    }
}
