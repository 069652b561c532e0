// Stand-in for Minecraft 1.20.1: a sound with its place, volume and pitch.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public abstract class AbstractSoundInstance implements SoundInstance {
    protected final ResourceLocation f_119570_;
    protected final SoundSource f_119571_;
    protected float f_119573_ = 1f, f_119574_ = 1f;
    protected double f_119575_, f_119576_, f_119577_;
    protected boolean f_119578_, f_119582_;
    protected int f_119579_;
    protected SoundInstance.Attenuation f_119580_ = SoundInstance.Attenuation.LINEAR;

    /**
     * The random source is dropped in this stub; Minecraft keeps it in a field of the sound.
     */
    protected AbstractSoundInstance(SoundEvent event, SoundSource source, RandomSource random) {
        this.f_119570_ = event.m_11660_(); this.f_119571_ = source;
    }

    @Override public ResourceLocation m_7904_() { return f_119570_; }
    @Override public SoundSource m_8070_() { return f_119571_; }
    @Override public double m_7772_() { return f_119575_; }
    @Override public double m_7780_() { return f_119576_; }
    @Override public double m_7778_() { return f_119577_; }
}
