// Stand-in for Minecraft 1.20.1: every state a block can take.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final List<S> states = new ArrayList<>();
    private final Map<Map<Property<?>, Comparable<?>>, S> byValues = new HashMap<>();

    @SuppressWarnings("unchecked")
    private StateDefinition(O owner, List<Property<?>> properties) {
        this.owner = owner;
        this.properties = properties;
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        // Properties are combined in the order they were added, while Minecraft orders them by
        // name, so m_61056_ can list the states in another order.
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos)
                for (Comparable<?> v : p.m_6908_()) { Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c); m.put(p, v); next.add(m); }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> c : combos) {
            S s = (S) new BlockState((Block) owner, c, (StateDefinition<Block, BlockState>) this);
            states.add(s);
            byValues.put(c, s);
        }
    }

    /** any: the first state */
    public S m_61090_() { return states.get(0); }
    public List<S> m_61056_() { return states; }
    public Property<?> m_61081_(String name) {
        for (Property<?> p : properties) if (p.m_61708_().equals(name)) return p;
        return null;
    }
    S lookup(Map<Property<?>, Comparable<?>> values) { return byValues.get(values); }
    O owner() { return owner; }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * Adding two properties with the same name raises no error here, unlike Minecraft, which
         * throws IllegalArgumentException.
         */
        public Builder<O, S> m_61104_(Property<?>... props) { properties.addAll(List.of(props)); return this; }

        public StateDefinition<O, S> create() { return new StateDefinition<>(owner, properties); }
    }
}
