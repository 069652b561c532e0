// Stand-in for Minecraft 1.20.1: a sound being played on the client.
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundSource;

public interface SoundInstance {
    ResourceLocation m_7904_();
    SoundSource m_8070_();
    double m_7772_();
    double m_7780_();
    double m_7778_();

    enum Attenuation { NONE, LINEAR }
}
