/*
 * Lets common block code pass a dirt-spot click to the client-only BroomSweepState.
 */
package com.example.shopmod.block;

import com.example.shopmod.client.BroomSweepState;

import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;

/** 客户端入口：点击脏污时交给 {@link BroomSweepState}。 */
public final class BroomSweepStateClientHook {
    private BroomSweepStateClientHook() {}

    public static void tryClickSpot(BlockPos pos) {
        // The double lambda keeps any reference to BroomSweepState from running unless
        // DistExecutor is on the client dist; elsewhere this does nothing.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> BroomSweepState.tryClickSpot(pos));
    }
}
