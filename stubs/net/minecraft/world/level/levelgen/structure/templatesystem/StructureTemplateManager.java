// Stand-in for Minecraft 1.20.1: structure templates read from data/<ns>/structures/<name>.nbt.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> cache = new HashMap<>();

    public Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return cache.computeIfAbsent(id, k -> {
            String path = "data/" + k.m_135827_() + "/structures/" + k.m_135815_() + ".nbt";
            // Reads only the classpath, while Minecraft also checks the world's generated folder
            // and data packs.
            try (InputStream in = StructureTemplateManager.class.getClassLoader().getResourceAsStream(path)) {
                if (in == null) return Optional.empty();
                StructureTemplate t = new StructureTemplate();
                t.m_248062_(NbtIo.m_128939_(in));
                return Optional.of(t);
            } catch (IOException e) {
                return Optional.empty();
            }
        });
    }
}
