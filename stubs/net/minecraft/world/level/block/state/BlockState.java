// Stand-in for Minecraft 1.20.1: a block with its property values.
package net.minecraft.world.level.block.state;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;

    BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.owner = owner; this.values = Collections.unmodifiableMap(values); this.definition = definition;
    }

    public Block m_60734_() { return owner; }
    public boolean m_60713_(Block block) { return owner == block; }
    public boolean m_60795_() { return owner.isAirBlock(); }
    public Map<Property<?>, Comparable<?>> m_61148_() { return values; }
    public boolean m_61138_(Property<?> p) { return values.containsKey(p); }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> p) {
        T v = (T) values.get(p);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + p + " as it does not exist in " + this);
        return v;
    }

    /**
     * A value the property does not list gives null here, as lookup finds no state for it, unlike
     * Minecraft, which throws IllegalArgumentException; setting a property to its present value
     * gives the same state in both.
     */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> p, V value) {
        if (!values.containsKey(p)) throw new IllegalArgumentException("Cannot set property " + p + " as it does not exist in " + owner);
        Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
        m.put(p, value);
        return definition.lookup(m);
    }

    public RenderShape m_60799_() { return owner.m_7514_(this); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return owner.m_5939_(this, level, pos, CollisionContext.m_82749_()); }
    public float m_60800_(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; }
    public SoundType m_60827_() { return owner.properties().soundType; }
    public boolean m_247087_() { return m_60795_() || owner.properties().replaceable; }
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }

    @Override public String toString() {
        String id = "Block{" + owner.id() + "}";
        if (values.isEmpty()) return id;
        return id + values.entrySet().stream().map(e -> e.getKey().m_61708_() + "=" + name(e.getKey(), e.getValue()))
                .collect(Collectors.joining(",", "[", "]"));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static String name(Property p, Comparable v) { return p.m_6940_(v); }
}
