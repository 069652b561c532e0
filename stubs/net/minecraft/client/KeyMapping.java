// Stand-in for Minecraft 1.20.1 (with Forge's constructor): a key binding; presses are counted until consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.client.settings.KeyConflictContext;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name, category;
    private final int key;
    private int clickCount;
    private boolean down;

    public KeyMapping(String name, int key, String category) { this(name, KeyConflictContext.UNIVERSAL, InputConstants.Type.KEYSYM, key, category); }
    public KeyMapping(String name, KeyConflictContext ctx, InputConstants.Type type, int key, String category) {
        this.name = name; this.key = key; this.category = category;
        ALL.add(this);
    }

    public int key() { return key; }
    /**
     * Always false here; Minecraft's is true while the key is held.
     */
    public boolean m_90857_() { return down; }
    public boolean m_90859_() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
    /** A press of the key: counted, down until released. */
    public void click() { clickCount++; }
}
