// Stand-in for Minecraft 1.20.1: a level's saved data, read from and written to <folder>/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final File folder;

    public DimensionDataStorage(File folder) { this.folder = folder; }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> factory, String name) {
        T t = m_164858_(load, name);
        if (t != null) return t;
        t = factory.get();
        m_164855_(name, t);
        return t;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> load, String name) {
        SavedData d = cache.get(name);
        if (d == null && !cache.containsKey(name)) {
            File f = file(name);
            if (f.exists()) {
                // A read error throws here, where Minecraft logs it and gives null; a missing file
                // is checked again on each call because null is not cached.
                try { d = load.apply(NbtIo.m_128937_(f).m_128469_("data")); }
                catch (IOException e) { throw new java.io.UncheckedIOException("Error loading saved data: " + name, e); }
                cache.put(name, d);
            }
        }
        return (T) d;
    }

    public void m_164855_(String name, SavedData data) { cache.put(name, data); }

    public void m_78151_() { cache.forEach((name, d) -> { if (d != null) d.m_77757_(file(name)); }); }

    private File file(String name) { return new File(folder, name + ".dat"); }
}
