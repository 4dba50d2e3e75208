/*
 * Executor backed by one of three delegates chosen by kind. Kind 0 uses a single-thread executor
 * built with NamedThreadFactory kind 0, kind 1 a LooperHandler on the main looper, and kind 2 a
 * supplied Handler. execute hands each task to that delegate.
 */
package app.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

import support.LooperHandler;

public final class ThreadExecutor implements Executor {

    public final Object delegate;
    public final int kind;

    public static volatile ThreadExecutor mainInstance;

    public ThreadExecutor(int kind) {
        this.kind = kind;
        switch (kind) {
            case 1:
                this.delegate = new LooperHandler(Looper.getMainLooper(), 4, false);
                Looper.getMainLooper();
                return;
            default:
                this.delegate = Executors.newSingleThreadExecutor(new NamedThreadFactory(0));
                return;
        }
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (this.kind) {
            case 0:
                ((ExecutorService) this.delegate).execute(runnable);
                return;
            case 1:
                ((LooperHandler) this.delegate).post(runnable);
                return;
            default:
                Handler handler = (Handler) this.delegate;
                runnable.getClass();
                // Handler.post returns false when the message cannot be queued, typically because
                // the looper is quitting, and that is reported as a RejectedExecutionException.
                if (!handler.post(runnable)) {
                    throw new RejectedExecutionException(((Handler) this.delegate) + " is shutting down");
                }
                return;
        }
    }

    public ThreadExecutor(Handler handler) {
        this.kind = 2;
        this.delegate = handler;
    }
}
