package com.mojang.blaze3d.platform;

/** Stand-in for NativeImage: an ARGB pixel array in memory. Part of the host stand-in, not a game. */
public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private int[] pixels;

    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** setPixelRGBA */
    public void m_84988_(int x, int y, int color) {
        if (x < 0 || y < 0 || x >= width || y >= height) throw new IllegalArgumentException("pixel out of bounds: " + x + "," + y);
        pixels[y * width + x] = color;
    }

    public void close() {
        pixels = new int[0];
    }
}
