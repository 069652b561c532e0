// Stand-in for Forge 47: a setup event whose queued work runs after it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    /**
     * The future is already complete before the work runs, unlike Forge.
     */
    public CompletableFuture<Void> enqueueWork(Runnable r) { work.add(r); return CompletableFuture.completedFuture(null); }

    public void runQueuedWork() { work.forEach(Runnable::run); work.clear(); }
}
