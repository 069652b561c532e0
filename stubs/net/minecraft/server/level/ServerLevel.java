// Stand-in for Minecraft 1.20.1 (with Forge's tick events): a server level, saved as NBT in its folder.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level implements ServerLevelAccessor {
    /** Chunks within this many chunks of a player are kept loaded. */
    public static final int VIEW_CHUNKS = 2;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);
    private final DimensionDataStorage dataStorage;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<Long> seenChunks = new HashSet<>();
    private final File folder;
    private BlockPos spawn;
    private boolean raining;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> key, DimensionType type, BlockState[] layers, File folder, BlockPos spawn) {
        super(key, type, layers, false);
        this.server = server; this.folder = folder; this.spawn = spawn;
        this.dataStorage = new DimensionDataStorage(new File(folder, "data"));
    }

    @Override public MinecraftServer m_7654_() { return server; }
    @Override public ServerLevel m_6018_() { return this; }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public StructureTemplateManager m_215082_() { return server.m_236738_(); }
    public long m_7328_() { return server.seed(); }
    public BlockPos m_220360_() { return spawn; }
    public void m_8615_(long time) { dayTime = time; }
    /**
     * Only the raining flag is kept in this stub; Minecraft also stores the clear and rain
     * durations and the thundering flag.
     */
    public void m_8606_(int clear, int rain, boolean raining, boolean thundering) { this.raining = raining; }
    boolean wasChunkSeen(long key) { return seenChunks.contains(key); }
    void markChunkSeen(long key) { seenChunks.add(key); }
    @Override public boolean m_7232_(int cx, int cz) { return chunkSource.m_5563_(cx, cz); }
    @Override public boolean m_46749_(BlockPos pos) { return m_7232_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    // ── players and entities ──
    @Override public List<ServerPlayer> m_6907_() { return players; }
    public void addPlayer(ServerPlayer p) { if (!players.contains(p)) players.add(p); entities.put(p.m_19879_(), p); loadChunksAround(p); }
    public void removePlayer(ServerPlayer p) { players.remove(p); entities.remove(p.m_19879_()); }
    public Iterable<Entity> m_8583_() { return new ArrayList<>(entities.values()); }
    public Entity m_8791_(UUID id) {
        if (id == null) return null;
        for (Entity e : entities.values()) if (e.m_20148_().equals(id)) return e;
        return null;
    }

    // ── sounds and particles go to the players of this level ──
    @Override
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Every player in this level gets the sound whatever the distance; Minecraft sends it only
        // to players within 16 blocks, or 16 times the volume when that is above 1.
        for (ServerPlayer p : players)
            if (p != except) p.f_8906_.toClient(sound, () -> net.minecraft.client.Minecraft.m_91087_().playSoundFromServer(sound, x, y, z));
    }

    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Every player in this level gets the particles whatever the distance, and the spread and
        // speed arguments are dropped; Minecraft sends them only to players within 32 blocks.
        for (ServerPlayer p : players)
            p.f_8906_.toClient(particle, () -> net.minecraft.client.Minecraft.m_91087_().particlesFromServer(particle, x, y, z, count));
        // Minecraft returns how many players the particles were sent to, not the particle count.
        return count;
    }

    // ── ticking ──
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this));
        gameTime++;
        if (m_6042_().fixedTime().isEmpty()) dayTime++;
        if (!players.isEmpty() && players.stream().allMatch(p -> p.m_5803_() && p.m_36318_() >= 100)) {
            dayTime = (dayTime / 24000 + 1) * 24000;
            for (ServerPlayer p : new ArrayList<>(players)) if (p.m_5803_()) p.m_6145_(false, false);
        }
        tickEntities();
        tickBlockEntities();
        spawnNaturally();
        for (ServerPlayer p : new ArrayList<>(players)) loadChunksAround(p);
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this));
    }

    /** The overworld's natural spawns, plainly: now and then one mob on the floor 24 to 32 blocks from each player
     *  (a zombie at night, a pig by day) while few stand near, each through Forge's FinalizeSpawn. */
    private void spawnNaturally() {
        if (!m_46472_().equals(f_46428_) || gameTime % 400 != 0) return;
        boolean night = dayTime % 24000 >= 13000 && dayTime % 24000 < 23000;
        for (ServerPlayer p : new ArrayList<>(players)) {
            if (m_45976_(Mob.class, p.m_20191_().m_82400_(32)).size() >= 4) continue;
            double angle = f_46441_.m_188500_() * Math.PI * 2, dist = 24 + f_46441_.m_188500_() * 8;
            Mob mob = (night ? EntityType.f_20501_ : EntityType.f_20510_).m_20615_(this);
            mob.m_6034_(p.m_20185_() + Math.cos(angle) * dist, m_141937_() + layers().length, p.m_20189_() + Math.sin(angle) * dist);
            if (finalizeSpawn(mob, MobSpawnType.NATURAL)) m_7967_(mob);
        }
    }

    /** Forge's FinalizeSpawn for a mob about to join this level: false when a handler keeps it out. */
    public boolean finalizeSpawn(Mob mob, MobSpawnType type) {
        MobSpawnEvent.FinalizeSpawn ev = new MobSpawnEvent.FinalizeSpawn(mob, this, type);
        MinecraftForge.EVENT_BUS.post(ev);
        if (ev.isSpawnCancelled()) return false;
        if (!ev.isCanceled()) mob.m_6518_(this, new DifficultyInstance(), type, null, null);
        return true;
    }

    private void loadChunksAround(ServerPlayer p) {
        ChunkPos c = new ChunkPos(p.m_20183_());
        for (int dx = -VIEW_CHUNKS; dx <= VIEW_CHUNKS; dx++)
            for (int dz = -VIEW_CHUNKS; dz <= VIEW_CHUNKS; dz++) chunkSource.m_62227_(c.f_45578_ + dx, c.f_45579_ + dz, true);
    }

    /** What changed since the last call, for the connection to copy to the clients. */
    public Set<BlockPos> takeChangedBlocks() { Set<BlockPos> s = new HashSet<>(changedBlocks); changedBlocks.clear(); return s; }
    public Set<BlockPos> takeChangedBlockEntities() { Set<BlockPos> s = new HashSet<>(changedBlockEntities); changedBlockEntities.clear(); return s; }

    // ── saving ──
    public void save() {
        dataStorage.m_78151_();
        CompoundTag root = new CompoundTag();
        ListTag blockList = new ListTag();
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            CompoundTag t = new CompoundTag();
            t.m_128356_("Pos", e.getKey().m_121878_());
            t.m_128365_("State", NbtUtils.m_129202_(e.getValue()));
            blockList.add(t);
        }
        root.m_128365_("Blocks", blockList);
        ListTag bes = new ListTag();
        for (BlockEntity be : blockEntities.values()) bes.add(be.m_187480_());
        root.m_128365_("BlockEntities", bes);
        ListTag ents = new ListTag();
        for (Entity e : entities.values()) {
            if (e instanceof Player || e.m_213877_()) continue;
            CompoundTag t = new CompoundTag();
            if (EntityType.m_20613_(e.m_6095_()) != null && e.m_20223_(t)) ents.add(t);
        }
        root.m_128365_("Entities", ents);
        root.m_128356_("Time", gameTime);
        root.m_128356_("DayTime", dayTime);
        root.m_128365_("SeenChunks", new LongArrayTag(new ArrayList<>(seenChunks)));
        try {
            folder.mkdirs();
            NbtIo.m_128944_(root, new File(folder, "blocks.dat"));
        } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    public void load() {
        File f = new File(folder, "blocks.dat");
        if (!f.exists()) return;
        CompoundTag root;
        try { root = NbtIo.m_128937_(f); } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
        ListTag bl = root.m_128437_("Blocks", 10);
        for (int i = 0; i < bl.size(); i++) {
            CompoundTag t = bl.m_128728_(i);
            blocks.put(BlockPos.m_122022_(t.m_128454_("Pos")), NbtUtils.m_247651_(m_246945_(null), t.m_128469_("State")));
        }
        ListTag bes = root.m_128437_("BlockEntities", 10);
        for (int i = 0; i < bes.size(); i++) {
            CompoundTag t = bes.m_128728_(i);
            BlockPos pos = new BlockPos(t.m_128451_("x"), t.m_128451_("y"), t.m_128451_("z"));
            BlockState st = m_8055_(pos);
            if (!(st.m_60734_() instanceof EntityBlock eb)) continue;
            BlockEntity be = eb.m_142194_(pos, st);
            if (be == null) continue;
            be.m_142466_(t);
            m_151523_(be);
        }
        ListTag ents = root.m_128437_("Entities", 10);
        for (int i = 0; i < ents.size(); i++) {
            CompoundTag t = ents.m_128728_(i);
            EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(t.m_128461_("id")));
            Entity e = type == null ? null : type.m_20615_(this);
            if (e == null) continue;
            e.m_20258_(t);
            m_7967_(e);
        }
        gameTime = root.m_128454_("Time");
        dayTime = root.m_128454_("DayTime");
        for (long c : root.m_128467_("SeenChunks")) seenChunks.add(c);
    }
}
