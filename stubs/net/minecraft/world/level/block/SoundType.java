// Stand-in for Minecraft 1.20.1: a block's sounds.
package net.minecraft.world.level.block;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

/**
 * A single step sound also serves as the place sound, while Minecraft keeps five separate sounds.
 */
public class SoundType {
    public static final SoundType f_56742_ = new SoundType(1f, 1f, SoundEvents.f_12442_);

    private final float volume, pitch;
    private final SoundEvent step;

    public SoundType(float volume, float pitch, SoundEvent step) { this.volume = volume; this.pitch = pitch; this.step = step; }

    public float m_56774_() { return pitch; }
    public SoundEvent m_56776_() { return step; }
    /** getPlaceSound (one sound for all here) */
    public SoundEvent m_56777_() { return step; }
}
