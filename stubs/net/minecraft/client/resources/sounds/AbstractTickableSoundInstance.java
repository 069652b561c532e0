// Stand-in for Minecraft 1.20.1: a sound that updates itself each tick.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractTickableSoundInstance extends AbstractSoundInstance {
    private boolean stopped;

    protected AbstractTickableSoundInstance(SoundEvent event, SoundSource source, RandomSource random) { super(event, source, random); }

    public abstract void m_7788_();
    /**
     * Always false here; Minecraft's stop() sets it.
     */
    public boolean m_7801_() { return stopped; }
}
