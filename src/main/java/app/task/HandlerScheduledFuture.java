/*
 * Presents a one-shot callable due at triggerAtMillis as a RunnableScheduledFuture. Result,
 * completion and cancellation queries go to a CancelableFuture built in the constructor from a
 * PreCheckoutCallback, and run supplies the value. Both run and DispatchTask kind 0 claim the
 * Completion in runnableRef with getAndSet(null). So a stored completion is consumed at most once:
 * either the callable fills it or the posted runnable is removed from the handler.
 */
package app.task;

import android.os.Handler;

import futures.CancelableFuture;
import futures.Completion;

import java.util.concurrent.Callable;
import java.util.concurrent.Delayed;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

public final class HandlerScheduledFuture implements RunnableScheduledFuture {

    public final Callable callable;
    public final CancelableFuture delegate;
    public final AtomicReference runnableRef = new AtomicReference<>(null);
    public final long triggerAtMillis;

    public HandlerScheduledFuture(Handler handler, long triggerAtMillis, Callable callable) {
        this.triggerAtMillis = triggerAtMillis;
        this.callable = callable;
        this.delegate = FutureAdapter.getFuture(new PreCheckoutCallback(this, handler, callable, 0));
    }

    @Override
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return this.delegate.cancel(mayInterruptIfRunning);
    }

    @Override
    public final int compareTo(Object other) {
        // Orders by remaining delay: a task due in 100 ms compares below one due in 300 ms.
        Delayed delayed = (Delayed) other;
        TimeUnit timeUnit = TimeUnit.MILLISECONDS;
        return Long.compare(getDelay(timeUnit), delayed.getDelay(timeUnit));
    }

    @Override
    public final Object get() throws InterruptedException, ExecutionException {
        return this.delegate.future.get();
    }

    @Override
    public final long getDelay(TimeUnit timeUnit) {
        // Uses wall-clock time, so the delay turns negative once the trigger has passed. convert
        // truncates, so 1500 ms remaining reads as 1 in SECONDS.
        return timeUnit.convert(this.triggerAtMillis - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
    }

    @Override
    public final boolean isCancelled() {
        return this.delegate.isCancelled();
    }

    @Override
    public final boolean isDone() {
        return this.delegate.future.isDone();
    }

    @Override
    public final boolean isPeriodic() {
        return false;
    }

    @Override
    public final void run() {
        // A null completion means it was already claimed, and run then does nothing. Exceptions
        // from the callable complete the future exceptionally instead of escaping.
        Completion completion = (Completion) this.runnableRef.getAndSet(null);
        if (completion != null) {
            try {
                completion.set(this.callable.call());
            } catch (Exception e2) {
                completion.setException(e2);
            }
        }
    }

    @Override
    public final Object get(long timeout, TimeUnit timeUnit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.delegate.future.get(timeout, timeUnit);
    }
}
