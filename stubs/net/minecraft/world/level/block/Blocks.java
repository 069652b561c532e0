// Stand-in for Minecraft 1.20.1: the vanilla blocks the mod and its players use.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraftforge.registries.ForgeRegistries;

public final class Blocks {
    private static <B extends Block> B reg(String name, B block) {
        ForgeRegistries.BLOCKS.register(new ResourceLocation(name), block);
        return block;
    }
    /**
     * Blocks from this helper are plain full cubes of strength 1.5, so chests, slabs, logs,
     * furnaces and the rest below lack their own shapes, states, strengths and behaviour, unlike
     * in the game.
     */
    private static Block reg(String name) { return reg(name, new Block(Properties.m_284310_().m_60978_(1.5f))); }

    public static final Block f_50016_ = reg("air", new Block(Properties.m_284310_().air()));
    public static final Block f_50069_ = reg("stone");
    public static final Block f_50493_ = reg("dirt");
    public static final Block f_50440_ = reg("grass_block");
    public static final Block f_50752_ = reg("bedrock");
    public static final Block f_50652_ = reg("cobblestone");
    public static final Block f_50705_ = reg("oak_planks");
    public static final Block f_50741_ = reg("spruce_planks");
    public static final Block f_50742_ = reg("birch_planks");
    public static final Block f_50745_ = reg("dark_oak_planks");
    public static final Block f_49999_ = reg("oak_log");
    public static final Block f_50000_ = reg("spruce_log");
    public static final Block f_50001_ = reg("birch_log");
    public static final Block f_50004_ = reg("dark_oak_log");
    public static final Block f_50062_ = reg("sandstone");
    public static final Block f_50064_ = reg("cut_sandstone");
    public static final Block f_50065_ = reg("note_block");
    public static final Block f_50066_ = reg("white_bed", new BedBlock(Properties.m_284310_().m_60978_(0.2f)));
    public static final Block f_50076_ = reg("bricks");
    public static final Block f_50078_ = reg("bookshelf");
    public static final Block f_50081_ = reg("torch", new Block(Properties.m_284310_().m_60910_().m_60966_().m_60953_(s -> 14)));
    public static final Block f_50087_ = reg("chest");
    public static final Block f_50091_ = reg("crafting_table");
    public static final Block f_50094_ = reg("furnace");
    public static final Block f_50154_ = reg("oak_door", new DoorBlock(Properties.m_284310_().m_60978_(3f)));
    public static final Block f_50484_ = reg("spruce_door", new DoorBlock(Properties.m_284310_().m_60978_(3f)));
    public static final Block f_50485_ = reg("birch_door", new DoorBlock(Properties.m_284310_().m_60978_(3f)));
    public static final Block f_50488_ = reg("dark_oak_door", new DoorBlock(Properties.m_284310_().m_60978_(3f)));
    public static final Block f_50216_ = reg("oak_trapdoor", new TrapDoorBlock(Properties.m_284310_().m_60978_(3f)));
    /**
     * A full-cube shape here, where the game's glass pane is a thin connecting pane.
     */
    public static final Block f_50185_ = reg("glass_pane", new Block(Properties.m_284310_().m_60978_(0.3f).m_60955_()));
    public static final Block f_50222_ = reg("stone_bricks");
    public static final Block f_50225_ = reg("chiseled_stone_bricks");
    public static final Block f_50287_ = reg("terracotta");
    public static final Block f_220843_ = reg("packed_mud");
    public static final Block f_50330_ = reg("redstone_block");
    public static final Block f_50398_ = reg("oak_slab");
    public static final Block f_50399_ = reg("spruce_slab");
    public static final Block f_50400_ = reg("birch_slab");
    public static final Block f_50403_ = reg("dark_oak_slab");
    public static final Block f_50405_ = reg("stone_slab");
    public static final Block f_50406_ = reg("smooth_stone_slab");
    public static final Block f_50409_ = reg("cobblestone_slab");
    public static final Block f_50410_ = reg("brick_slab");
    public static final Block f_50411_ = reg("stone_brick_slab");
    public static final Block f_220849_ = reg("mud_brick_slab");
    public static final Block f_50470_ = reg("smooth_stone");
    public static final Block f_50497_ = reg("light_gray_concrete");
    public static final Block f_50498_ = reg("gray_concrete");
    public static final Block f_50542_ = reg("white_concrete");
    public static final Block f_50618_ = reg("barrel");
    public static final Block f_50619_ = reg("smoker");
    public static final Block f_50681_ = reg("lantern", new Block(Properties.m_284310_().m_60978_(3.5f).m_60953_(s -> 15)));
}
