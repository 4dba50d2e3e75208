/*
 * Wraps a runnable and, unless kind is 0, releases one use of the shared event-loop thread after
 * it runs. Kind 0 only runs the task. Every other kind decrements EventLoopThread.counter under
 * the class lock, whether the task returns or throws. The call that takes the counter from 1 to 0
 * shuts down the shared service and clears the service and thread fields.
 */
package app.task;

import events.EventLoopThread;

import java.util.logging.Level;

public final class CountedRunnable implements Runnable {

    public final int kind;
    public final Runnable runnable;

    public CountedRunnable(Runnable runnable, int kind) {
        this.kind = kind;
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                this.runnable.run();
                return;
            default:
                try {
                    this.runnable.run();
                } catch (Throwable th) {
                    try {
                        // A failure is logged at SEVERE, then rethrown after the counter is
                        // released, so callers still see it.
                        EventLoopThread.logger.log(Level.SEVERE, "Task threw exception", th);
                        throw th;
                    } catch (Throwable th2) {
                        synchronized (EventLoopThread.class) {
                            int i = EventLoopThread.counter;
                            EventLoopThread.counter = i - 1;
                            if (i == 1) {
                                EventLoopThread.service.shutdown();
                                EventLoopThread.service = null;
                                EventLoopThread.thread = null;
                            }
                            throw th2;
                        }
                    }
                }
                // Normal completion releases the counter the same way as the failure path above.
                synchronized (EventLoopThread.class) {
                    int i = EventLoopThread.counter;
                    EventLoopThread.counter = i - 1;
                    if (i == 1) {
                        EventLoopThread.service.shutdown();
                        EventLoopThread.service = null;
                        EventLoopThread.thread = null;
                    }
                }
                return;
        }
    }
}
