/*
 * Contract for supplying an rx Scheduler; each implementation chooses the thread behind it.
 */
package de.alvotix.erinnerungsorte.common;

import rx.Scheduler;

public interface PostExecutionThread {

    Scheduler getScheduler();
}
