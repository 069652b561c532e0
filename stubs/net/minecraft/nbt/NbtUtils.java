// Stand-in for Minecraft 1.20.1: block states as NBT.
package net.minecraft.nbt;

import java.util.Map;
import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag t = new CompoundTag();
        t.m_128359_("Name", state.m_60734_().id().toString());
        if (!state.m_61148_().isEmpty()) {
            CompoundTag props = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> e : state.m_61148_().entrySet())
                props.m_128359_(e.getKey().m_61708_(), ((Property) e.getKey()).m_6940_((Comparable) e.getValue()));
            t.m_128365_("Properties", props);
        }
        return t;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        Block block = tag.m_128441_("Name") ? blocks.lookup(new ResourceLocation(tag.m_128461_("Name"))) : null;
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState st = block.m_49966_();
        CompoundTag props = tag.m_128469_("Properties");
        for (String key : props.m_128431_()) {
            // Unknown properties or values are skipped silently; vanilla also skips them but logs
            // a warning.
            Property p = block.m_49965_().m_61081_(key);
            Object v = p == null ? null : p.parse(props.m_128461_(key));
            if (v != null) st = st.m_61124_(p, (Comparable) v);
        }
        return st;
    }
}
