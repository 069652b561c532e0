// Stand-in for Minecraft 1.20.1: an entity's values that the server copies to the client.
package net.minecraft.network.syncher;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    private final Entity entity;
    private final Map<Integer, Item<?>> items = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) { this.entity = entity; }

    /** defineId: one id space for all classes keeps the ids apart. */
    public static <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        // One counter serves all classes and has no ceiling, while Minecraft numbers each class
        // after its superclass and throws past 254.
        return new EntityDataAccessor<>(NEXT_ID.getAndIncrement(), serializer);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (items.containsKey(key.m_135015_())) throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + "!");
        items.put(key.m_135015_(), new Item<>(key, value));
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        Item<?> it = items.get(key.m_135015_());
        if (it == null) throw new IllegalArgumentException("Unknown data key " + key.m_135015_() + " for " + entity);
        return (T) it.value;
    }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) { m_276349_(key, value, false); }

    @SuppressWarnings("unchecked")
    public <T> void m_276349_(EntityDataAccessor<T> key, T value, boolean force) {
        Item<T> it = (Item<T>) items.get(key.m_135015_());
        if (it == null) throw new IllegalArgumentException("Unknown data key " + key.m_135015_() + " for " + entity);
        if (force || !Objects.equals(it.value, value)) {
            it.value = value;
            // No dirty flag is set; Minecraft also marks the item and the whole set dirty for the
            // next sync.
            entity.m_7350_(key);
        }
    }

    /** What the connection copies: the values by id. */
    public Map<Integer, Object> values() {
        Map<Integer, Object> out = new LinkedHashMap<>();
        items.forEach((id, it) -> out.put(id, it.value));
        return out;
    }

    /** assignValues on the client copy: changed values are set and announced. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void assign(Map<Integer, Object> values) {
        values.forEach((id, v) -> {
            Item it = items.get(id);
            if (it != null && !Objects.equals(it.value, v)) { it.value = v; entity.m_7350_(it.key); }
        });
    }

    private static final class Item<T> {
        final EntityDataAccessor<T> key;
        T value;
        Item(EntityDataAccessor<T> key, T value) { this.key = key; this.value = value; }
    }
}
