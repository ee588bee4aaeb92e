/*
 * A one-way flag: once cancelled, it has no way back to the uncancelled state.
 */
package com.lb.library;

/**
 * Cancellation flag shared between the main thread, which cancels, and the pool threads, which
 * poll it.
 */
public final class CancelSignal {
    /**
     * Volatile, so a cancel made on one thread is seen by the polling threads without any locking.
     */
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
