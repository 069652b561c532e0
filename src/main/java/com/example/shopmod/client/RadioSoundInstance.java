/*
 * A radio sound fixed at the centre of a block. Each tick it recomputes f_119573_ from the
 * player's distance and the radio's own volume setting. RadioSoundManager creates these instances
 * and changes their volume through setRadioVolume.
 */
package com.example.shopmod.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractTickableSoundInstance;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;

public class RadioSoundInstance extends AbstractTickableSoundInstance {
    private final BlockPos pos;
    /**
     * The setter clamps this value to 0..1, but the constructor stores it as given.
     */
    private float radioVolume; // 0..1 set by radio's volume setting
    private static final double MAX_DISTANCE = 32.0; // blocks from radio where sound becomes 0

    public RadioSoundInstance(SoundEvent event, BlockPos pos, float radioVolume) {
        super(event, SoundSource.RECORDS, RandomSource.m_216327_());
        this.pos = pos;
        this.radioVolume = radioVolume;
        // The +0.5 offsets put the source at the block centre, matching the distance measured in
        // the tick method.
        this.f_119575_ = pos.m_123341_() + 0.5;
        this.f_119576_ = pos.m_123342_() + 0.5;
        this.f_119577_ = pos.m_123343_() + 0.5;
        this.f_119573_ = 1.0f;
        this.f_119574_ = 1.0f;
        this.f_119578_ = false;
        this.f_119579_ = 0;
        this.f_119580_ = SoundInstance.Attenuation.LINEAR;
    }

    public BlockPos getPos() { return pos; }

    public void setRadioVolume(float v) { this.radioVolume = Math.max(0f, Math.min(1f, v)); }

    @Override
    public void m_7788_() {
        Minecraft mc = Minecraft.m_91087_();
        // With no player, the sound is muted for that tick instead of measured.
        if (mc.f_91074_ == null) { this.f_119573_ = 0f; return; }

        double dx = pos.m_123341_() + 0.5 - mc.f_91074_.m_20185_();
        double dy = pos.m_123342_() + 0.5 - mc.f_91074_.m_20186_();
        double dz = pos.m_123343_() + 0.5 - mc.f_91074_.m_20189_();
        double dist = Math.sqrt(dx*dx + dy*dy + dz*dz);

        // At a distance of 8 the falloff is 1 - 8/32 = 0.75; with radioVolume 0.5 the result is
        // 0.375. From 32 blocks on, it is 0.
        if (dist >= MAX_DISTANCE) {
            this.f_119573_ = 0f;
        } else {
            // linear falloff from 1 at distance 0 to 0 at MAX_DISTANCE
            float v = (float)(1.0 - dist / MAX_DISTANCE);
            this.f_119573_ = Math.max(0f, Math.min(1f, v)) * radioVolume;
        }
    }
}
