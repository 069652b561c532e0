// Stand-in for Minecraft 1.20.1: an effect on an entity for a while.
package net.minecraft.world.effect;

public class MobEffectInstance {
    private final MobEffect effect;
    private int duration;
    private final int amplifier;

    public MobEffectInstance(MobEffect effect, int duration) { this(effect, duration, 0); }
    public MobEffectInstance(MobEffect effect, int duration, int amplifier) { this(effect, duration, amplifier, false, true, true); }
    /**
     * Ambient, visible and showIcon are dropped here; the game keeps them on the instance.
     */
    public MobEffectInstance(MobEffect effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect; this.duration = duration; this.amplifier = amplifier;
    }

    public MobEffect m_19544_() { return effect; }
    /** tick: true while the effect lasts */
    public boolean tick() { return --duration > 0; }
    @Override public String toString() { return effect + " x " + (amplifier + 1) + ", Duration: " + duration; }
}
