/*
 * Creates threads whose type and setup depend on kind. Kind 0 gives a maximum-priority named
 * thread, 1 a BackgroundThread, 2 a plain thread running the task inside a DelayedAction, and 3 a
 * daemon heartbeat thread numbered from a shared counter. Kind 4 gives a WorkerThread, and any
 * other kind gives the event-loop thread.
 */
package app.task;

import common.DelayedAction;

import engine.EngineSocket;

import events.EventLoopThread;

import java.util.concurrent.ThreadFactory;

import support.BackgroundThread;

import worker.WorkerThread;

public final class NamedThreadFactory implements ThreadFactory {

    public final int kind;

    public NamedThreadFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Thread newThread(Runnable runnable) {
        switch (this.kind) {
            case 1:
                return new BackgroundThread(runnable);
            case 2:
                return new Thread(new DelayedAction(this, runnable, 4, false));
            case 3:
                Thread thread = new Thread(runnable, "engine.io-client.heartbeat-" + EngineSocket.heartbeatThreadCount.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            case 4:
                return new WorkerThread(runnable);
            default:
                // The new thread is also stored in EventLoopThread.thread, which CountedRunnable
                // clears on teardown. It inherits its daemon status from the creating thread.
                EventLoopThread.thread = new EventLoopThread(runnable);
                EventLoopThread.thread.setName("EventThread");
                EventLoopThread.thread.setDaemon(Thread.currentThread().isDaemon());
                return EventLoopThread.thread;
            case 0:
                Thread thread2 = new Thread(runnable);
                thread2.setPriority(Thread.MAX_PRIORITY);
                thread2.setName("CameraX-camerax_high_priority");
                return thread2;
        }
    }
}
