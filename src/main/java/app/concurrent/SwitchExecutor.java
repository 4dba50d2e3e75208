/*
 * Runs tasks on a back end chosen at construction by mode: a Handler or a two-thread pool. The int
 * constructor gives mode 2 the pool and other modes a main-looper Handler; the Handler constructor
 * fixes mode 1. In mode 1, a null runnable is rejected, and a failed post (Handler.post returns
 * false once its looper is quitting) throws RejectedExecutionException. Mode 0 ignores a failed
 * post.
 */
package app.concurrent;

import tasks.WorkerFactory;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public final class SwitchExecutor implements Executor {
    public final Object delegate;
    public static volatile SwitchExecutor mainInstance;
    public final int mode;

    public SwitchExecutor(int mode) {
        this.mode = mode;
        switch (mode) {
            case 2:
                this.delegate = Executors.newFixedThreadPool(2, new WorkerFactory(0));
                break;
            default:
                this.delegate = new Handler(Looper.getMainLooper());
        }
    }

    public SwitchExecutor(Handler handler) {
        this.mode = 1;
        this.delegate = handler;
    }

    @Override
    public final void execute(Runnable runnable) {
        switch (mode) {
            case 1:
                runnable.getClass();
                Handler handler = (Handler) this.delegate;
                if (!handler.post(runnable)) {
                    throw new RejectedExecutionException(handler + " is shutting down");
                }
                break;
            case 0:
                ((Handler) this.delegate).post(runnable);
                break;
            default:
                ((ExecutorService) this.delegate).execute(runnable);
        }
    }
}
