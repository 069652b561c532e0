// Stand-in for Minecraft 1.20.1: a kind of particle.
package net.minecraft.core.particles;

public class ParticleType<T extends ParticleOptions> {
    private final String id;

    public ParticleType(String id) { this.id = id; }

    @Override public String toString() { return id; }
}
