// Stand-in for Minecraft 1.20.1 (with Forge's tick events): the client's copy of the level the player is in.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

public class ClientLevel extends Level {
    private final BlockPos spawn;
    private int particles;

    public ClientLevel(ResourceKey<Level> key, DimensionType type, BlockState[] layers, BlockPos spawn) {
        super(key, type, layers, true);
        this.spawn = spawn;
    }

    public BlockPos spawnPos() { return spawn; }

    @Override
    public List<AbstractClientPlayer> m_6907_() {
        List<AbstractClientPlayer> out = new ArrayList<>();
        for (Entity e : entities.values()) if (e instanceof AbstractClientPlayer p) out.add(p);
        return out;
    }
    public Iterable<Entity> m_104735_() { return new ArrayList<>(entities.values()); }
    public DimensionSpecialEffects m_104583_() { return DimensionSpecialEffects.forType(m_6042_()); }
    public void m_104627_(int id, Entity e) { e.m_20234_(id); e.setLevel(this); entities.put(id, e); }
    public void m_104739_(int id, Entity.RemovalReason reason) { Entity e = entities.remove(id); if (e != null) e.m_142687_(reason); }

    /** A block set by the server's copy: block entities are made here as on the server. */
    public void setFromServer(BlockPos pos, BlockState state) { m_7731_(pos, state, 0); changedBlocks.clear(); }

    public void m_7462_() { Minecraft.m_91087_().m_91399_(); }

    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.START, this));
        gameTime++;
        if (m_6042_().fixedTime().isEmpty()) dayTime++;
        tickEntities();
        tickBlockEntities();
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.CLIENT, TickEvent.Phase.END, this));
    }

    // ── sounds and particles are played here ──
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        if (except == Minecraft.m_91087_().f_91074_) m_7785_(x, y, z, sound, source, volume, pitch, false);
    }
    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        // Prints the sound's name and position instead of playing it through the game's sound
        // manager.
        Minecraft.m_91087_().m_91106_().say(String.format("[sound] %s @ %.1f %.1f %.1f", sound.m_11660_(), x, y, z));
    }
    /**
     * Particles are only counted here, while the game hands each one to its particle engine to
     * draw.
     */
    @Override public void m_7106_(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) { particles++; }
}
