/*
 * The two orders in which queued tasks can be taken: first in, first out, or newest first.
 */
package com.lb.library.image.queue;

public enum QueueOrder {
    FIFO, LIFO
}
