// Stand-in for Minecraft 1.20.1: a server level's loaded chunks; loading one fires Forge's ChunkEvent.Load.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.ChunkEvent;

public class ServerChunkCache {
    private final ServerLevel level;
    private final Map<Long, LevelChunk> loaded = new HashMap<>();

    public ServerChunkCache(ServerLevel level) { this.level = level; }

    public ChunkAccess m_62227_(int x, int z, boolean load) {
        long key = ChunkPos.m_45589_(x, z);
        LevelChunk c = loaded.get(key);
        if (c == null && load) {
            // A missing chunk is made empty in memory, not read from disk or generated as in
            // Minecraft, and none is ever unloaded.
            c = new LevelChunk(level, new ChunkPos(x, z));
            loaded.put(key, c);
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(c, level, !level.wasChunkSeen(key)));
            level.markChunkSeen(key);
        }
        return c;
    }

    public boolean m_5563_(int x, int z) { return loaded.containsKey(ChunkPos.m_45589_(x, z)); }
}
