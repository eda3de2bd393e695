package de.alvotix.erinnerungsorte.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs use cases in the background, one after another on a thread that every instance shares,
 * so that the results of two searches reach the screen in the order they were asked for.
 */
public class JobExecutor implements ThreadExecutor {

    private static final ExecutorService POOL = Executors.newSingleThreadExecutor();

    @Override
    public void execute(Runnable runnable) {
        POOL.execute(runnable);
    }
}
