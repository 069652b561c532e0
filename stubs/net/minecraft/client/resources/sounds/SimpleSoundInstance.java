// Stand-in for Minecraft 1.20.1: a plain sound.
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class SimpleSoundInstance extends AbstractSoundInstance {
    public SimpleSoundInstance(SoundEvent event, SoundSource source, float volume, float pitch, double x, double y, double z) {
        super(event, source, RandomSource.m_216327_());
        f_119573_ = volume; f_119574_ = pitch; f_119575_ = x; f_119576_ = y; f_119577_ = z;
    }

    /** forUI */
    public static SimpleSoundInstance m_119755_(SoundEvent event, float pitch, float volume) {
        SimpleSoundInstance s = new SimpleSoundInstance(event, SoundSource.MASTER, volume, pitch, 0, 0, 0);
        s.f_119582_ = true;
        s.f_119580_ = SoundInstance.Attenuation.NONE;
        return s;
    }
}
