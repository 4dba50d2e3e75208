/*
 * Static helpers for futures: reading a finished value without losing interrupts, making
 * already-done futures and attaching listeners that pass one future's outcome on to a callback,
 * completion or transform. addCancelHandler forwards the outcome through a kind-0 DelayedAction.
 */
package app.async;

import adapter.Completion;
import adapter.CompletionFuture;

import app.task.DirectExecutor;
import app.task.DispatchTask;
import app.task.NavController;
import app.ui.animation.AnswerListener;

import future.CancellableTask;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

public abstract class Futures {
    /**
     * Copies the input list, so later edits to the caller's list are not seen.
     */
    public static ListResultFuture newListFuture(ArrayList futures) {
        return new ListResultFuture(new ArrayList(futures), true, NavController.directExecutor());
    }

    /**
     * Meant for futures that are already complete; the value or ExecutionException comes from
     * getUninterruptibly.
     */
    public static Object getDoneValue(Future future) throws ExecutionException {
        boolean isDone = future.isDone();
        android.support.v4.media.session.a_2.l("Future was expected to be done, " + future, isDone);
        return getUninterruptibly(future);
    }

    /**
     * Retries get() after each InterruptedException, remembers it, and sets the thread's interrupt
     * flag again before returning or rethrowing, so the interrupt is not lost.
     */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;
        while (true) {
            Object result;
            try {
                result = future.get();
            } catch (InterruptedException ignored) {
                interrupted = true;
                continue;
            } catch (Throwable t) {
                if (interrupted) {
                    Thread.currentThread().interrupt();
                }
                throw t;
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
            return result;
        }
    }

    /**
     * A null value returns the shared EMPTY instance instead of allocating a new one.
     */
    public static DoneFuture immediateValue(Object value) {
        if (value == null) {
            return DoneFuture.EMPTY;
        }
        return new DoneFuture(0, value);
    }

    /**
     * A task that is already done is returned unchanged; a pending one is wrapped in a new future
     * built from an AnswerListener of kind 1.
     */
    public static CancellableTask wrapIfPending(CancellableTask cancellableTask) {
        cancellableTask.getClass();
        if (cancellableTask.isDone()) {
            return cancellableTask;
        }
        return NavController.getFuture(new AnswerListener(1, cancellableTask));
    }

    /**
     * The future's outcome reaches the completion through a kind-0 DelayedAction wrapping a
     * CallbackHolder. With addCancel, a kind-4 DispatchTask holding the future is also added to
     * the completion's own future, if it has one.
     */
    public static void addCancelHandler(boolean addCancel, CancellableTask future, Completion completion, DirectExecutor directExecutor) {
        future.getClass();
        directExecutor.getClass();
        CallbackHolder callback = new CallbackHolder(1, completion);
        future.addListener(new DelayedAction(future, callback, 0), directExecutor);
        if (addCancel) {
            DispatchTask cancelTask = new DispatchTask(4, future);
            DirectExecutor executor = NavController.directExecutor();
            CompletionFuture completionFuture = completion.future;
            if (completionFuture != null) {
                completionFuture.addListener(cancelTask, executor);
            }
        }
    }

    /**
     * The TransformFuture is both returned and registered as the source's listener on the given
     * executor.
     */
    public static TransformFuture addCallback(CancellableTask future, FutureTransform callback, Executor executor) {
        TransformFuture transform = new TransformFuture(callback, future);
        future.addListener(transform, executor);
        return transform;
    }
}
