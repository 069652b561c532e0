// Stand-in for Minecraft 1.20.1: the particles the mod uses.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123784_ = new SimpleParticleType("minecraft:smoke");
    public static final ParticleType<BlockParticleOption> f_123794_ = new ParticleType<>("minecraft:block");
    public static final ParticleType<DustParticleOptions> f_123811_ = new ParticleType<>("minecraft:dust");
}
