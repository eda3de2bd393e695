package de.alvotix.erinnerungsorte.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs use cases in the background, on threads of one pool that every instance shares.
 */
public class JobExecutor implements ThreadExecutor {

    private static final ExecutorService POOL = Executors.newCachedThreadPool();

    @Override
    public void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
