// Stand-in for Minecraft 1.20.1: the game window (a fixed 854x480 at GUI scale 2 here).
package com.mojang.blaze3d.platform;

public class Window {
    private final int width = 854, height = 480, scale = 2;

    public int m_85441_() { return width; }
    public int m_85442_() { return height; }
    public int m_85445_() { return width / scale; }
    public int m_85446_() { return height / scale; }
}
