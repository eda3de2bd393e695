/*
 * Marks an Executor type that adds no methods, so implementations only provide execute(Runnable).
 */
package de.alvotix.erinnerungsorte.common;

import java.util.concurrent.Executor;

public interface ThreadExecutor extends Executor {
}
