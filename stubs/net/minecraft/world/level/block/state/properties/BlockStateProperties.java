// Stand-in for Minecraft 1.20.1: shared block state properties.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public final class BlockStateProperties {
    /** horizontal facing */
    public static final DirectionProperty f_61374_ = DirectionProperty.m_156018_("facing", Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);
    /** double block half */
    public static final EnumProperty<DoubleBlockHalf> f_61401_ = EnumProperty.m_61587_("half", DoubleBlockHalf.class);
    /** open */
    public static final BooleanProperty f_61446_ = BooleanProperty.m_61465_("open");
}
