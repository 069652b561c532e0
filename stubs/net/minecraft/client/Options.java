// Stand-in for Minecraft 1.20.1: the client's options.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    public boolean f_92062_;
    public final KeyMapping f_92095_ = new KeyMapping("key.use", GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    public final KeyMapping f_92094_ = new KeyMapping("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory");
    /**
     * Fixed defaults, never loaded from or saved to options.txt as the game's Options does.
     */
    private final OptionInstance<Integer> renderDistance = new OptionInstance<>(12);
    private final OptionInstance<Integer> fov = new OptionInstance<>(70);

    public OptionInstance<Integer> m_231984_() { return renderDistance; }
    public OptionInstance<Integer> m_231837_() { return fov; }
}
