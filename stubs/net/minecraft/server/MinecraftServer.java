// Stand-in for Minecraft 1.20.1 (with Forge's server events): the server: its levels from the dimension JSONs, players, commands, ticks and saving.
package net.minecraft.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.Executor;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

public abstract class MinecraftServer implements Executor {
    private final Path worldDir;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final StructureTemplateManager structures = new StructureTemplateManager();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Map<UUID, Integer> ops = new HashMap<>();
    private Commands commands;
    private long seed;
    private int tickCount;
    private boolean stopped;

    protected MinecraftServer(Path worldDir) { this.worldDir = worldDir; }

    // ── start and stop ──
    public void start() {
        worldDir.toFile().mkdirs();
        CompoundTag levelDat = readLevelDat();
        seed = levelDat != null ? levelDat.m_128454_("Seed") : new java.util.Random().nextLong();
        createLevel(Level.f_46428_, overworldType(), overworldLayers());
        for (Map.Entry<ResourceLocation, JsonObject> e : DataResources.json("dimension").entrySet())
            createDimension(e.getKey(), e.getValue());
        ServerLifecycleHooks.setCurrentServer(this);
        commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.m_82094_()));
        for (ServerLevel l : levels.values()) l.load();
    }

    public void stop() {
        if (stopped) return;
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) playerList.m_11286_(p);
        saveAll();
        stopped = true;
        ServerLifecycleHooks.setCurrentServer(null);
    }
    public boolean m_129918_() { return stopped; }

    public void saveAll() {
        playerList.m_11302_();
        for (ServerLevel l : levels.values()) l.save();
        CompoundTag t = new CompoundTag();
        // Only a top-level Seed is written; Minecraft's level.dat keeps the seed in Data under
        // WorldGenSettings, with much else.
        t.m_128356_("Seed", seed);
        try {
            worldDir.toFile().mkdirs();
            NbtIo.m_128944_(t, worldDir.resolve("level.dat").toFile());
        } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    private CompoundTag readLevelDat() {
        File f = worldDir.resolve("level.dat").toFile();
        if (!f.exists()) return null;
        try { return NbtIo.m_128937_(f); } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
    }

    // ── levels ──
    private static DimensionType overworldType() { return new DimensionType(-64, 384, true, new ResourceLocation("overworld"), OptionalLong.empty()); }
    private static BlockState[] overworldLayers() {
        // The overworld is flat, four fixed layers, where Minecraft generates its terrain.
        return new BlockState[]{Blocks.f_50752_.m_49966_(), Blocks.f_50493_.m_49966_(), Blocks.f_50493_.m_49966_(), Blocks.f_50440_.m_49966_()};
    }

    private void createDimension(ResourceLocation id, JsonObject json) {
        ResourceLocation typeId = new ResourceLocation(json.get("type").getAsString());
        JsonObject t = DataResources.json("dimension_type").get(typeId);
        if (t == null) throw new IllegalStateException("Unknown dimension type " + typeId + " of " + id);
        DimensionType type = new DimensionType(t.get("min_y").getAsInt(), t.get("height").getAsInt(),
                t.has("has_skylight") && t.get("has_skylight").getAsBoolean(),
                new ResourceLocation(t.has("effects") ? t.get("effects").getAsString() : "overworld"),
                t.has("fixed_time") ? OptionalLong.of(t.get("fixed_time").getAsLong()) : OptionalLong.empty());
        List<BlockState> layers = new ArrayList<>();
        JsonObject gen = json.getAsJsonObject("generator");
        // Only flat settings.layers are read; any other generator leaves a level with no layers,
        // where Minecraft would run that generator.
        if (gen.has("settings") && gen.getAsJsonObject("settings").has("layers")) {
            JsonArray arr = gen.getAsJsonObject("settings").getAsJsonArray("layers");
            for (JsonElement el : arr) {
                JsonObject l = el.getAsJsonObject();
                Block b = ForgeRegistries.BLOCKS.getValue(new ResourceLocation(l.get("block").getAsString()));
                if (b == null) throw new IllegalStateException("Unknown block in layers of " + id + ": " + l.get("block"));
                for (int i = 0; i < l.get("height").getAsInt(); i++) layers.add(b.m_49966_());
            }
        }
        createLevel(ResourceKey.m_135785_(Registries.f_256858_, id), type, layers.toArray(new BlockState[0]));
    }

    private void createLevel(ResourceKey<Level> key, DimensionType type, BlockState[] layers) {
        ResourceLocation id = key.m_135782_();
        // Every level but the overworld goes under dimensions/<namespace>/<path>, while Minecraft
        // keeps the nether in DIM-1 and the end in DIM1.
        File folder = key == Level.f_46428_ ? worldDir.toFile() : worldDir.resolve("dimensions").resolve(id.m_135827_()).resolve(id.m_135815_()).toFile();
        BlockPos spawn = new BlockPos(0, type.minY() + layers.length, 0);
        levels.put(key, new ServerLevel(this, key, type, layers, folder, spawn));
    }

    public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key); }
    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public PlayerList m_6846_() { return playerList; }
    public StructureTemplateManager m_236738_() { return structures; }
    public Path m_129843_(LevelResource r) { return worldDir.resolve(r.id()).normalize(); }
    public long seed() { return seed; }

    // ── commands ──
    public Commands m_129892_() { return commands; }
    /**
     * Op levels live only in memory; Minecraft also keeps them in ops.json.
     */
    public void op(UUID player, int level) { ops.put(player, level); }
    public int m_129944_(ServerPlayer p) { return ops.getOrDefault(p.m_20148_(), 0); }
    public CommandSourceStack sourceFor(ServerPlayer p) { return new CommandSourceStack(this, p.m_284548_(), p.m_20182_(), p, m_129944_(p)); }

    // ── ticking ──
    /** Work handed to the server runs before its next tick. */
    @Override public synchronized void execute(Runnable r) { tasks.add(r); }
    private synchronized Runnable nextTask() { return tasks.poll(); }

    public void tickServer() {
        // Handed-in work always waits for this loop, even when it comes from the server thread,
        // where Minecraft's event loop runs it at once.
        for (Runnable r; (r = nextTask()) != null; ) r.run();
        for (ServerPlayer p : new ArrayList<>(playerList.m_11314_())) p.f_8906_.f_9742_.runServerQueue();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        for (ServerLevel l : new ArrayList<>(levels.values())) l.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        tickCount++;
    }

    /** The data files of the loaded mods: data/<ns>/<kind>/<name>.json. */
    static final class DataResources {
        static Map<ResourceLocation, JsonObject> json(String kind) {
            Map<ResourceLocation, JsonObject> out = new LinkedHashMap<>();
            for (String path : net.minecraft.server.packs.resources.ResourceManager.listResources("data", kind, ".json")) {
                String[] parts = path.split("/", 4);
                try (InputStream in = MinecraftServer.class.getClassLoader().getResourceAsStream(path)) {
                    String name = parts[3].substring(0, parts[3].length() - 5);
                    out.put(new ResourceLocation(parts[1], name), JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
                } catch (IOException e) { throw new java.io.UncheckedIOException(e); }
            }
            return out;
        }
    }
}
