// Stand-in for Minecraft 1.20.1: a dimension's blocks, block entities and entities, kept in memory.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final BlockState[] layers;
    protected final Map<BlockPos, BlockState> blocks = new HashMap<>();
    protected final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    protected final Map<Integer, Entity> entities = new LinkedHashMap<>();
    protected final Set<BlockPos> changedBlocks = new HashSet<>(), changedBlockEntities = new HashSet<>();
    private final DamageSources damageSources = new DamageSources();
    protected long gameTime, dayTime;

    protected Level(ResourceKey<Level> dimension, DimensionType type, BlockState[] layers, boolean clientSide) {
        this.dimension = dimension; this.dimensionType = type; this.layers = layers; this.f_46443_ = clientSide;
    }

    public ResourceKey<Level> m_46472_() { return dimension; }
    public DimensionType m_6042_() { return dimensionType; }
    public BlockState[] layers() { return layers; }
    @Override public boolean m_5776_() { return f_46443_; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    public MinecraftServer m_7654_() { return null; }
    public DamageSources m_269111_() { return damageSources; }
    public int m_141937_() { return dimensionType.minY(); }
    public int m_151558_() { return dimensionType.minY() + dimensionType.height(); }
    public long m_46467_() { return gameTime; }
    public long m_46468_() { return dayTime; }
    public void setTimes(long game, long day) { gameTime = game; dayTime = day; }
    /**
     * Every position counts as loaded here, whereas the game answers from the chunks actually
     * loaded.
     */
    public boolean m_46749_(BlockPos pos) { return true; }
    public boolean m_7232_(int cx, int cz) { return true; }
    /**
     * A new chunk object is made on each call, rather than the loaded chunk the game returns.
     */
    public LevelChunk m_46745_(BlockPos pos) { return new LevelChunk(this, new ChunkPos(pos)); }
    public HolderGetter<Block> m_246945_(ResourceKey<? extends Registry<Block>> registry) { return id -> ForgeRegistries.BLOCKS.getValue(id); }

    // ── blocks ──
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        if (s != null) return s;
        // Unplaced positions come from the per-height layers, offset from the dimension's minimum
        // Y; outside them plain air is returned, where the game gives void air above or below
        // build height.
        int i = pos.m_123342_() - dimensionType.minY();
        return i >= 0 && i < layers.length ? layers[i] : Blocks.f_50016_.m_49966_();
    }

    public Map<BlockPos, BlockState> placedBlocks() { return blocks; }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        // The flags are ignored, so no neighbour updates, shape updates, lighting or client sync
        // happen here, unlike the game's setBlock.
        if (pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_()) return false;
        BlockPos p = pos.m_7949_();
        BlockState old = m_8055_(p);
        if (old == state) return false;
        blocks.put(p, state);
        changedBlocks.add(p);
        if (old.m_60734_() != state.m_60734_()) {
            old.m_60734_().m_6810_(old, this, p, state, false);
            state.m_60734_().m_6807_(state, this, p, old, false);
        }
        if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(p);
            if (be == null) {
                be = eb.m_142194_(p, state);
                if (be != null) m_151523_(be);
            } else be.m_155250_(state);
        }
        return true;
    }

    public void m_7260_(BlockPos pos, BlockState old, BlockState now, int flags) { changedBlockEntities.add(pos.m_7949_()); }
    public void m_6289_(BlockPos pos, Block block) {}
    public void m_46796_(int type, BlockPos pos, int data) {}

    // ── block entities ──
    @Override public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public void m_151523_(BlockEntity be) {
        be.m_142339_(this);
        be.m_6339_();
        BlockEntity old = blockEntities.put(be.m_58899_(), be);
        if (old != null && old != be) old.m_7651_();
        be.onLoad();
    }
    public void m_46747_(BlockPos pos) { BlockEntity be = blockEntities.remove(pos); if (be != null) be.m_7651_(); }
    public Collection<BlockEntity> blockEntities() { return blockEntities.values(); }
    public void blockEntityChanged(BlockPos pos) {}

    @SuppressWarnings({"unchecked", "rawtypes"})
    protected void tickBlockEntities() {
        for (BlockEntity be : new ArrayList<>(blockEntities.values())) {
            if (be.m_58901_()) continue;
            BlockState st = m_8055_(be.m_58899_());
            if (!(st.m_60734_() instanceof EntityBlock eb)) continue;
            BlockEntityTicker t = eb.m_142354_(this, st, be.m_58903_());
            if (t != null) t.m_155252_(this, be.m_58899_(), st, be);
        }
    }

    // ── entities ──
    public boolean m_7967_(Entity e) {
        if (e.m_213877_()) return false;
        e.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(e, this))) return false;
        entities.put(e.m_19879_(), e);
        return true;
    }
    public void onEntityRemoved(Entity e) { if (entities.get(e.m_19879_()) == e) entities.remove(e.m_19879_()); }
    public Entity m_6815_(int id) { return entities.get(id); }
    public Collection<Entity> entities() { return entities.values(); }
    public abstract List<? extends Player> m_6907_();
    public Player m_46003_(java.util.UUID id) {
        for (Player p : m_6907_()) if (p.m_20148_().equals(id)) return p;
        return null;
    }

    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities.values())) {
            if (e.m_213877_() || e.m_9236_() != this) continue;
            e.setOldPosAndRot();
            e.f_19797_++;
            e.m_8119_();
        }
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities.values())
            if (type.isInstance(e) && !e.m_213877_() && e.m_20191_().m_82381_(box) && filter.test(type.cast(e))) out.add(type.cast(e));
        return out;
    }

    /** getNearestPlayer: the closest living non-spectator within the distance (any distance when negative). */
    public Player m_45930_(Entity from, double dist) { return m_45924_(from.m_20185_(), from.m_20186_(), from.m_20189_(), dist, false); }
    /**
     * The final boolean is ignored here; in the game, true also skips creative-mode players.
     */
    public Player m_45924_(double x, double y, double z, double dist, boolean creativeToo) {
        Player best = null;
        double bestD = Double.MAX_VALUE;
        for (Player p : m_6907_()) {
            if (p.m_5833_() || !p.m_6084_()) continue;
            double d = p.m_20275_(x, y, z);
            if ((dist < 0 || d < dist * dist) && d < bestD) { best = p; bestD = d; }
        }
        return best;
    }

    // ── sky and rays ──
    public boolean m_45527_(BlockPos pos) {
        // Scans for any non-air block above; the game asks sky light instead, so glass overhead
        // blocks the sky here but not in the game.
        for (int y = pos.m_123342_(); y < m_151558_(); y++) if (!m_8055_(new BlockPos(pos.m_123341_(), y, pos.m_123343_())).m_60795_()) return false;
        return true;
    }

    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), d = ctx.m_45693_().m_82546_(from);
        double len = d.m_82553_();
        // Samples the ray every 0.05 blocks against each shape's bounding box, ignores the
        // context's block and fluid modes and always reports the UP face, unlike the game's exact
        // traversal that reports the face struck.
        int steps = Math.max(1, (int) Math.ceil(len / 0.05));
        for (int i = 0; i <= steps; i++) {
            Vec3 p = from.m_82549_(d.m_82490_((double) i / steps));
            BlockPos bp = BlockPos.m_274561_(p.f_82479_, p.f_82480_, p.f_82481_);
            VoxelShape s = m_8055_(bp).m_60812_(this, bp);
            if (!s.m_83281_() && s.m_83215_().m_82386_(bp.m_123341_(), bp.m_123342_(), bp.m_123343_()).m_82390_(p))
                return new BlockHitResult(p, Direction.UP, bp, false);
        }
        return BlockHitResult.m_82426_(ctx.m_45693_(), Direction.UP, BlockPos.m_274561_(ctx.m_45693_().f_82479_, ctx.m_45693_().f_82480_, ctx.m_45693_().f_82481_));
    }

    // ── sounds and particles (a server level hands them to the players, a client level plays them) ──
    public abstract void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch);
    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(except, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {}
    public void m_245747_(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delayed) {
        m_7785_(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch, delayed);
    }
    public void m_7106_(ParticleOptions p, double x, double y, double z, double dx, double dy, double dz) {}

    @Override public String toString() { return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]"; }
}
