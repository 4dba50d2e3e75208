/*
 * Creates three executors together: a CPU pool sized to twice the processor count plus one (4
 * processors give 9 threads), a two-thread IO pool sharing the same thread factory, and a
 * main-thread SwitchExecutor.
 */
package app.concurrent;

import imaging.ThreadPool;

import app.task.NamedThreadFactory;

public final class TaskExecutors {
    public final ThreadPool cpuPool;
    public final ThreadPool ioPool;
    public final SwitchExecutor mainExecutor;
    public static final int THREAD_COUNT = Runtime.getRuntime().availableProcessors() * 2 + 1;

    public TaskExecutors() {
        NamedThreadFactory threadFactory = new NamedThreadFactory(2);
        this.cpuPool = new ThreadPool(THREAD_COUNT, threadFactory);
        this.ioPool = new ThreadPool(2, threadFactory);
        this.mainExecutor = new SwitchExecutor(0);
    }
}
