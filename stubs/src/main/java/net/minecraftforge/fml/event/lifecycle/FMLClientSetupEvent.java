// Stand-in for the mod loader's FMLClientSetupEvent class: mod-bus client setup; keeps enqueued work until the loader runs it.
package net.minecraftforge.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Extends Event directly here. Forge's FMLClientSetupEvent extends ParallelDispatchEvent and
 * belongs to a mod container.
 */
public class FMLClientSetupEvent extends net.minecraftforge.eventbus.api.Event {
    private final List<Runnable> work = new ArrayList<>();
    private final List<CompletableFuture<Void>> futures = new ArrayList<>();

    public FMLClientSetupEvent() {
    }

    public CompletableFuture<Void> enqueueWork(Runnable runnable) {
        CompletableFuture<Void> f = new CompletableFuture<>();
        work.add(runnable);
        futures.add(f);
        return f;
    }

    public int pendingWork() {
        return work.size();
    }

    /** Loader hook: runs the enqueued work in order (after the event was posted), as the main thread does. */
    public void runEnqueuedWork() {
        List<Runnable> todo = new ArrayList<>(work);
        List<CompletableFuture<Void>> fs = new ArrayList<>(futures);
        work.clear();
        futures.clear();
        for (int i = 0; i < todo.size(); i++) {
            try {
                todo.get(i).run();
                fs.get(i).complete(null);
            } catch (RuntimeException e) {
                fs.get(i).completeExceptionally(e);
                throw e;
            }
        }
    }
}
