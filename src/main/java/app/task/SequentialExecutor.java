/*
 * Runs submitted tasks one at a time, in order, on a wrapped executor by submitting a single
 * DispatchTask runner that drains the shared queue. While the runner is queued or running, new
 * submissions are only enqueued; otherwise the runner is submitted again. Every state change holds
 * the queue's monitor.
 */
package app.task;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class SequentialExecutor implements Executor {

    public final Executor executor;
    public long runCount = 0;
    public final ArrayDeque queue = new ArrayDeque<>();

    public final DispatchTask runner = new DispatchTask(1, this);
    // 1 idle, 2 queuing, 3 queued, 4 running
    public int state = 1;

    public SequentialExecutor(Executor executor) {
        executor.getClass();
        this.executor = executor;
    }

    @Override
    public final void execute(Runnable runnable) {
        runnable.getClass();
        long submittedRunCount;
        CountedRunnable task;
        synchronized (this.queue) {
            int currentState = this.state;
            if (currentState == 4 || currentState == 3) {
                this.queue.add(runnable);
                return;
            }
            submittedRunCount = this.runCount;
            // A fresh wrapper gives this entry its own identity, so removeLastOccurrence below
            // removes exactly this entry if submission fails.
            task = new CountedRunnable(runnable, 0);
            this.queue.add(task);
            this.state = 2;
        }
        boolean removed = false;
        try {
            this.executor.execute(this.runner);
        } catch (RuntimeException | Error e) {
            synchronized (this.queue) {
                int currentState = this.state;
                if ((currentState == 1 || currentState == 2) && this.queue.removeLastOccurrence(task)) {
                    removed = true;
                }
                // If the entry could not be removed, the runner already took it, so a
                // RejectedExecutionException is swallowed; any other failure is rethrown.
                if ((e instanceof RejectedExecutionException) && !removed) {
                    return;
                } else {
                    throw e;
                }
            }
        }
        if (this.state == 2) {
            synchronized (this.queue) {
                // State moves from 2 to 3 only while runCount is unchanged, which means the runner
                // has not started; a runner that has started increments runCount and owns the
                // state.
                if (this.runCount == submittedRunCount) {
                    if (this.state == 2) {
                        this.state = 3;
                    }
                }
            }
        }
    }
}
