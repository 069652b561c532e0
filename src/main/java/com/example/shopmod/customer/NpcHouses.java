/*
 * Turns a style index into a list of blocks with positions for an NPC house. Styles 0–19 are
 * cottages and 20–24 are apartment blocks. Small style-indexed helpers choose the footprint,
 * storey count, roof kind and block palette from fixed tables. plan() combines them into walls,
 * storey floors, a roof, a north-facing door with a canopy and a few interior blocks, all offset
 * from the origin. The list is only built here, never placed. Any style outside 0–24 makes the
 * array lookups throw.
 */
package com.example.shopmod.customer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Procedural houses for NPCs.  25 styles: 20 cottages followed by
 * 5 Khrushchevka-style apartment blocks.
 */
public final class NpcHouses {

    /**
     * Valid style indices are 0 to STYLE_COUNT − 1. Khrushchevka styles take the last five.
     */
    public static final int STYLE_COUNT = 25;

    private NpcHouses() {}

    /** One block to place at an absolute position. */
    public record Placed(BlockPos pos, BlockState state) {}

    // 10 cottage facade palettes.
    private static final Block[] C_WALL = {
        Blocks.f_50705_, Blocks.f_50741_, Blocks.f_50742_, Blocks.f_50745_,
        Blocks.f_50652_, Blocks.f_50222_, Blocks.f_50076_, Blocks.f_50062_,
        Blocks.f_50287_, Blocks.f_220843_
    };
    /**
     * Index style % 10 pairs each accent with the same-index wall. The accent fills corners and
     * the Khrushchevka ground row.
     */
    private static final Block[] C_ACCENT = {
        Blocks.f_49999_, Blocks.f_50000_, Blocks.f_50001_, Blocks.f_50004_,
        Blocks.f_49999_, Blocks.f_50225_, Blocks.f_50222_, Blocks.f_50064_,
        Blocks.f_50000_, Blocks.f_49999_
    };
    /**
     * Slabs supply the roof trim, the pyramid pinnacle and the door canopy.
     */
    private static final Block[] C_SLAB = {
        Blocks.f_50398_, Blocks.f_50399_, Blocks.f_50400_, Blocks.f_50403_,
        Blocks.f_50409_, Blocks.f_50411_, Blocks.f_50410_, Blocks.f_50406_,
        Blocks.f_50398_, Blocks.f_220849_
    };
    private static final Block[] C_DOOR = {
        Blocks.f_50154_, Blocks.f_50484_, Blocks.f_50485_, Blocks.f_50488_,
        Blocks.f_50154_, Blocks.f_50154_, Blocks.f_50154_, Blocks.f_50154_,
        Blocks.f_50484_, Blocks.f_50154_
    };
    /**
     * Chosen by style % 4. For example, style 6 gives {7,7} and style 3 gives {6,5}.
     */
    private static final int[][] COTTAGE_SIZES = { {5,5},{5,7},{7,7},{6,5} };

    /**
     * Khrushchevka palettes are indexed by style − 20, so style 24 is the last valid one.
     */
    private static final Block[] K_WALL = {
        Blocks.f_50498_, Blocks.f_50497_, Blocks.f_50470_, Blocks.f_50222_, Blocks.f_50542_
    };
    private static final Block[] K_ACCENT = {
        Blocks.f_50497_, Blocks.f_50222_, Blocks.f_50222_, Blocks.f_50225_, Blocks.f_50498_
    };

    public static boolean isKhrushchevka(int style) { return style >= 20; }

    // ── geometry dispatch ──────────────────────────────────────────────────

    /** {width, depth} footprint including the walls. */
    public static int[] dims(int style) {
        if (isKhrushchevka(style)) return new int[]{9, 5};
        // A new array is returned, so callers cannot alter the shared size table.
        int[] s = COTTAGE_SIZES[style % COTTAGE_SIZES.length];
        return new int[]{s[0], s[1]};
    }

    public static int height(int style) {
        // Example for style 1: one storey, a pyramid roof and a 5×7 footprint give 1·3 + 5/2 + 2 =
        // 7. Style 0 has two storeys and a flat roof, giving 2·3 + 2 = 8.
        int fl = floors(style);
        // storeys plus either the stepped pyramid roof or the flat roof
        return fl * 3 + (pyramidRoof(style) ? Math.min(dims(style)[0], dims(style)[1]) / 2 + 2 : 2);
    }

    public static Block wallBlock(int style) {
        return isKhrushchevka(style) ? K_WALL[style - 20] : C_WALL[style % C_WALL.length];
    }

    private static Block accent(int style) {
        return isKhrushchevka(style) ? K_ACCENT[style - 20] : C_ACCENT[style % C_ACCENT.length];
    }

    private static Block slab(int style) {
        return isKhrushchevka(style) ? Blocks.f_50405_ : C_SLAB[style % C_SLAB.length];
    }

    private static Block door(int style) {
        return isKhrushchevka(style) ? Blocks.f_50488_ : C_DOOR[style % C_DOOR.length];
    }

    /** Khrushchevka has 3-5 storeys; cottages have 1 or 2. */
    private static int floors(int style) {
        // Khrushchevka styles 20 to 24 give 3, 4, 5, 3 and 4 storeys. Cottages whose style is a
        // multiple of 3 get two storeys.
        return isKhrushchevka(style) ? 3 + ((style - 20) % 3) : ((style % 3) == 0 ? 2 : 1);
    }

    /** Odd cottage styles get a stepped pyramid roof; the rest a flat roof. */
    private static boolean pyramidRoof(int style) {
        return !isKhrushchevka(style) && (style % 2) == 1;
    }

    // ── blueprint ──────────────────────────────────────────────────────────

    public static List<Placed> plan(int style, BlockPos o) {
        // Positions are offsets from o. The body covers dx 0..w−1 and dz 0..d−1, the foundation
        // sits at y = −1, and the flat-roof trim and canopy reach one block beyond the footprint.
        List<Placed> out = new ArrayList<>();
        int[] wd = dims(style);
        int w = wd[0], d = wd[1];
        int fl = floors(style);
        BlockState wall = wallBlock(style).m_49966_();
        BlockState acc  = accent(style).m_49966_();
        BlockState pane = Blocks.f_50185_.m_49966_();
        BlockState slb  = slab(style).m_49966_();
        Block doorBlock = door(style);
        // Each storey is three blocks tall, so two storeys give walls from y = 0 to 5.
        int wallTop = fl * 3 - 1;
        // The door column is the middle of the front wall, rounded down: x 2 for width 5, x 4 for
        // width 9.
        int doorX = w / 2;

        // foundation under the interior
        for (int dx = 1; dx < w - 1; dx++)
            for (int dz = 1; dz < d - 1; dz++)
                out.add(new Placed(o.m_7918_(dx, -1, dz), Blocks.f_50705_.m_49966_()));

        // walls
        for (int y = 0; y <= wallTop; y++) {
            for (int dx = 0; dx < w; dx++)
                for (int dz = 0; dz < d; dz++) {
                    // Only perimeter cells are walls, and the interior stays hollow apart from the
                    // storey floors.
                    boolean edge = dx == 0 || dx == w - 1 || dz == 0 || dz == d - 1;
                    if (!edge) continue;
                    boolean corner = (dx == 0 || dx == w - 1) && (dz == 0 || dz == d - 1);
                    // The door branch outranks windows, so the Khrushchevka front cell at the door
                    // column on y = 1 stays a door.
                    if (dz == 0 && dx == doorX && y <= 1) {
                        // two-block door in the north wall
                        DoubleBlockHalf half = y == 0 ? DoubleBlockHalf.LOWER : DoubleBlockHalf.UPPER;
                        out.add(new Placed(o.m_7918_(dx, y, dz),
                            doorBlock.m_49966_()
                                .m_61124_(DoorBlock.f_52726_, Direction.NORTH)
                                .m_61124_(DoorBlock.f_52730_, half)));
                    } else {
                        // The order decides the block: corners are always the accent, then the
                        // Khrushchevka ground row, then a window on the middle row of each storey
                        // (y % 3 == 1), then plain wall.
                        BlockState b = corner ? acc
                            : (y == 0 && isKhrushchevka(style)) ? acc   // plinth band
                            : (y % 3 == 1 && isWindow(style, w, d, dx, dz)) ? pane
                            : wall;
                        out.add(new Placed(o.m_7918_(dx, y, dz), b));
                    }
                }

            // floor between storeys, with a block on top at its centre
            if (y > 0 && y % 3 == 0 && y < wallTop) {
                // Storey floors sit at y = 3, 6 and so on below wallTop. For example, three
                // storeys with wallTop 8 get floors at 3 and 6.
                for (int dx = 1; dx < w - 1; dx++)
                    for (int dz = 1; dz < d - 1; dz++)
                        out.add(new Placed(o.m_7918_(dx, y, dz), wall));
                out.add(new Placed(o.m_7918_(w / 2, y + 1, d / 2), Blocks.f_50081_.m_49966_()));
            }
        }

        // roof: odd styles taper to a peak, others get a flat roof
        // with a one-block slab overhang on every side.
        int roofY = wallTop + 1;
        if (pyramidRoof(style)) {
            int lastY = roofY;
            // Each layer shrinks by one block on every side until either dimension would reach
            // zero. A 5×7 footprint gives layers 5×7, 3×5 and 1×3, then a slab on top.
            for (int k = 0; w - 2 * k > 0 && d - 2 * k > 0; k++) {
                for (int dx = k; dx < w - k; dx++)
                    for (int dz = k; dz < d - k; dz++)
                        out.add(new Placed(o.m_7918_(dx, roofY + k, dz), wall));
                // lastY tracks the highest layer, so the pinnacle lands just above it.
                lastY = roofY + k;
            }
            out.add(new Placed(o.m_7918_(w / 2, lastY + 1, d / 2), slb)); // pinnacle
        } else {
            // The flat roof covers the whole footprint, walls included, at wallTop + 1.
            for (int dx = 0; dx < w; dx++)
                for (int dz = 0; dz < d; dz++)
                    out.add(new Placed(o.m_7918_(dx, roofY, dz), wall));
            // slab trim around the flat roof edge
            for (int dx = -1; dx <= w; dx++) {
                // The north and south runs span dx −1..w, corners included, so the east and west
                // runs below only cover dz 0..d−1 and no corner is listed twice.
                out.add(new Placed(o.m_7918_(dx, roofY, -1), slb));
                out.add(new Placed(o.m_7918_(dx, roofY, d), slb));
            }
            for (int dz = 0; dz < d; dz++) {
                out.add(new Placed(o.m_7918_(-1, roofY, dz), slb));
                out.add(new Placed(o.m_7918_(w, roofY, dz), slb));
            }
        }

        // door canopy (front, one above the doorway)
        out.add(new Placed(o.m_7918_(doorX, 2, -1), slb));

        // interior
        out.add(new Placed(o.m_7918_(1, 0, d - 2), Blocks.f_50091_.m_49966_()));
        // Ground-floor furnishings sit against the back and front walls inside the corners, so
        // every footprint width fits them.
        out.add(new Placed(o.m_7918_(2, 0, d - 2), Blocks.f_50094_.m_49966_()));
        out.add(new Placed(o.m_7918_(w - 2, 0, d - 2), Blocks.f_50087_.m_49966_()));
        out.add(new Placed(o.m_7918_(w - 2, 0, 1), Blocks.f_50618_.m_49966_()));
        // Only footprints at least 7 wide, the 7×7 cottage and the 9-wide blocks, have room for
        // two more items beside the front-right one.
        if (w >= 7) {
            out.add(new Placed(o.m_7918_(w - 3, 0, 1), Blocks.f_50078_.m_49966_()));
            out.add(new Placed(o.m_7918_(w - 4, 0, 1), Blocks.f_50619_.m_49966_()));
        }
        // This marks the ground-floor centre. Each upper storey has its own centre block at floor
        // height plus one.
        out.add(new Placed(o.m_7918_(w / 2, 0, d / 2), Blocks.f_50681_.m_49966_()));

        return out;
    }

    /** Window placement rule.  Khrushchevkas get a row of windows on the long
     *  faces; cottages a single window on the back and on each side. */
    private static boolean isWindow(int style, int w, int d, int dx, int dz) {
        boolean northSouth = dz == 0 || dz == d - 1;
        boolean eastWest = dx == 0 || dx == w - 1;
        // Corners are never windows.
        if (northSouth && eastWest) return false;
        if (isKhrushchevka(style)) {
            // Khrushchevka front and back faces get windows at even interior columns, 2, 4 and 6
            // for width 9. The side faces get one at the middle depth.
            if (northSouth) return dx % 2 == 0 && dx > 0 && dx < w - 1;
            return dz == d / 2;
        }
        // Cottages get one back window at the middle column and one per side at the middle depth.
        // The front face returns false, so it has none.
        if (dz == d - 1) return dx == w / 2;   // back face
        if (eastWest) return dz == d / 2;      // one small side window
        return false;
    }
}
