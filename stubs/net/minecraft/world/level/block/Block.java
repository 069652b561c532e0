// Stand-in for Minecraft 1.20.1: a block type.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraftforge.registries.ForgeRegistries;

public class Block extends BlockBehaviour implements net.minecraft.world.level.ItemLike {
    private static final List<BlockState> STATE_IDS = new ArrayList<>();

    protected final StateDefinition<Block, BlockState> f_49792_;
    private BlockState defaultState;

    public Block(Properties properties) {
        super(properties);
        StateDefinition.Builder<Block, BlockState> b = new StateDefinition.Builder<>(this);
        m_7926_(b);
        f_49792_ = b.create();
        // State ids follow construction order here and include blocks that are never registered,
        // while Minecraft numbers the states of registered blocks when registration happens, so
        // ids can differ.
        synchronized (STATE_IDS) { STATE_IDS.addAll(f_49792_.m_61056_()); }
        m_49959_(f_49792_.m_61090_());
    }

    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {}

    protected final void m_49959_(BlockState state) { defaultState = state; }
    public final BlockState m_49966_() { return defaultState; }
    public StateDefinition<Block, BlockState> m_49965_() { return f_49792_; }

    /** getId / stateById */
    public static int m_49956_(BlockState state) { synchronized (STATE_IDS) { return Math.max(0, STATE_IDS.indexOf(state)); } }
    public static BlockState m_49803_(int id) { synchronized (STATE_IDS) { return id >= 0 && id < STATE_IDS.size() ? STATE_IDS.get(id) : Blocks.f_50016_.m_49966_(); } }

    /** updateFromNeighbourShapes: no neighbour shapes here, the state stays. */
    public static BlockState m_49931_(BlockState state, LevelAccessor level, BlockPos pos) { return state; }

    public BlockState m_5573_(BlockPlaceContext ctx) { return m_49966_(); }
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {}

    @Override public Item m_5456_() { return Item.byBlock(this); }
    public boolean isAirBlock() { return f_60439_.isAir; }
    public ResourceLocation id() { ResourceLocation k = ForgeRegistries.BLOCKS.getKey(this); return k == null ? new ResourceLocation("unregistered") : k; }
    @Override public String toString() { return "Block{" + id() + "}"; }
}
