// Stand-in for the game's Window class: a window size and GUI scale, no native window (handle 0).
package com.mojang.blaze3d.platform;

public class Window {
    private int width;
    private int height;
    private double guiScale = 2.0D;

    public Window(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    // getWindow: the native handle; 0 as there is no native window
    public long m_85439_() {
        return 0L;
    }

    // getWidth
    public int m_85441_() {
        return width;
    }

    // getHeight
    public int m_85442_() {
        return height;
    }

    // getScreenWidth
    public int m_85443_() {
        // This is the same value as m_85441_ here, whereas the game keeps the window size and the
        // framebuffer size apart, and they can differ.
        return width;
    }

    // getScreenHeight
    public int m_85444_() {
        return height;
    }

    // getGuiScaledWidth
    public int m_85445_() {
        int scaled = (int) (width / guiScale);
        return width / guiScale > scaled ? scaled + 1 : scaled;
    }

    // getGuiScaledHeight
    public int m_85446_() {
        int scaled = (int) (height / guiScale);
        return height / guiScale > scaled ? scaled + 1 : scaled;
    }

    // getGuiScale
    public double m_85449_() {
        return guiScale;
    }

    // setGuiScale
    public void m_85378_(double scale) {
        this.guiScale = scale;
    }
}
