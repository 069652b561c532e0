// Stand-in for Minecraft 1.20.1: what every block can be asked.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected final Properties f_60439_;

    protected BlockBehaviour(Properties properties) { this.f_60439_ = properties; }

    public Properties properties() { return f_60439_; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) { return Shapes.m_83144_(); }
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return f_60439_.hasCollision ? m_5940_(state, level, pos, ctx) : Shapes.m_83040_();
    }
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) { return m_5940_(state, level, pos, CollisionContext.m_82749_()); }
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return !f_60439_.canOcclude; }
    /**
     * Always 1.0 here; the game returns 0.2 for blocks with a full-cube collision shape.
     */
    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) { return 1.0f; }
    /**
     * The path type is ignored, so anything without collision is pathable for land, water and air
     * alike; the game checks the shape and fluid per type.
     */
    public boolean m_7357_(BlockState state, BlockGetter level, BlockPos pos, PathComputationType type) { return !f_60439_.hasCollision; }
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        return InteractionResult.PASS;
    }
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moving) {}
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (state.m_60734_() != newState.m_60734_()) level.m_46747_(pos);
    }

    public static class Properties {
        public boolean hasCollision = true, canOcclude = true, replaceable, isAir;
        public float destroyTime, explosionResistance;
        public SoundType soundType = SoundType.f_56742_;
        public ToIntFunction<BlockState> lightEmission = s -> 0;

        /** of */
        public static Properties m_284310_() { return new Properties(); }
        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_60966_() { return m_60978_(0f); }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public Properties m_60913_(float destroy, float resist) { destroyTime = destroy; explosionResistance = resist; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
        public Properties air() { isAir = true; replaceable = true; hasCollision = false; canOcclude = false; return this; }
    }
}
