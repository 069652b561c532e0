// Stand-in for Forge 47: runs code only on the given side (the game here is always the client).
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) { if (FMLEnvironment.dist == dist) toRun.get().run(); }
    public static void safeRunWhenOn(Dist dist, Supplier<SafeRunnable> toRun) { if (FMLEnvironment.dist == dist) toRun.get().run(); }
    public static <T> T unsafeCallWhenOn(Dist dist, Supplier<Callable<T>> toRun) {
        if (FMLEnvironment.dist != dist) return null;
        try { return toRun.get().call(); } catch (Exception e) { throw new RuntimeException(e); }
    }

    public interface SafeRunnable extends Runnable, java.io.Serializable {}
}
