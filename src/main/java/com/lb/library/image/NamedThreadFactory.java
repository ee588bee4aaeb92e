/*
 * Names each worker thread "ExecutorManager:" plus a counter that starts at 1, so the pool's
 * threads show as ExecutorManager:1, ExecutorManager:2 and so on.
 */
package com.lb.library.image;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

final class NamedThreadFactory implements ThreadFactory {

	final TaskExecutor executor;
	private final AtomicInteger counter;

	NamedThreadFactory(TaskExecutor executor) {
		super();
		this.executor = executor;
		this.counter = new AtomicInteger(1);
	}

	@Override
	public final Thread newThread(Runnable r) {
		return new Thread(r, "ExecutorManager" + ":" + counter.getAndIncrement());
	}

}
