/*
 * Wraps a ThreadPoolExecutor whose core and maximum sizes are equal, with a queue chosen by
 * QueueOrder: FIFO uses a LinkedBlockingDeque and any other order uses a LifoQueue. Because core
 * threads may time out, idle workers exit after 10 seconds and the pool can shrink to zero
 * threads.
 */
package com.lb.library.image;

import com.lb.library.image.queue.LifoQueue;
import com.lb.library.image.queue.QueueOrder;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor implements Executor {

	private final ThreadFactory threadFactory = new NamedThreadFactory(this);
	private BlockingQueue queue;
	private ThreadPoolExecutor pool;

	private TaskExecutor(int core, int max, QueueOrder order) {
		if (QueueOrder.FIFO == order)
			queue = new LinkedBlockingDeque();
		else
			queue = new LifoQueue();
		pool = new ThreadPoolExecutor(core, max, 10, TimeUnit.SECONDS, queue, threadFactory);
		pool.allowCoreThreadTimeOut(true);
	}

	public TaskExecutor(int size, QueueOrder order) {
		this(size, size, order);
	}

	@Override
	public final void execute(Runnable command) {
		pool.execute(command);
	}

}
