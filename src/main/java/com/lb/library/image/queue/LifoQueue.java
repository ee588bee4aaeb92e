/*
 * A blocking deque that a thread pool can use as its work queue.
 */
package com.lb.library.image.queue;

import java.util.concurrent.LinkedBlockingDeque;

/**
 * The pool offers every task at the head, so the newest task runs first.
 */
public class LifoQueue<E> extends LinkedBlockingDeque<E> {

    /**
     * Only offer is redirected to the head, and it is the method the pool uses to queue tasks.
     * Taking from the head then returns the newest task first.
     */
    @Override
    public boolean offer(E e) {
        return offerFirst(e);
    }
}
