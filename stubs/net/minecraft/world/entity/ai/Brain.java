// Stand-in for Minecraft 1.20.1: a mob's memories (kept, not acted on, here).
package net.minecraft.world.entity.ai;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.world.entity.ai.memory.MemoryModuleType;

public class Brain<E> {
    private final Map<MemoryModuleType<?>, Object> memories = new HashMap<>();

    public <U> void m_21879_(MemoryModuleType<U> type, U value) { memories.put(type, value); }
}
