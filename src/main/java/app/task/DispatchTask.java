/*
 * Packs many small callbacks into one Runnable. kind picks a branch in run, and target holds the
 * object that branch casts and acts on, so pairing a kind with the wrong target type fails with
 * ClassCastException. Branches cover socket reconnect, open, ping-timeout and transport-upgrade
 * steps, journal cache cleanup, draining a SequentialExecutor, and UI work such as scrollbar
 * fade-out, sheet settling and list auto-scroll. Some branches schedule more work on the event
 * loop through DelayedAction or nextTick, and kind 24 reposts itself every animation frame.
 */
package app.task;

import android.animation.ValueAnimator;
import android.os.Handler;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import api.ApiClient;

import app.concurrent.DispatchHolder;
import app.login.PhotoFragment;

import async.AsyncFuture;

import autoscroll.ListAutoScroller;
import autoscroll.ScrollRamp;

import cache.JournalCache;

import camera.CameraLog;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import common.CallbackTask;
import common.DelayedAction;
import common.PairHolder;

import connection.ApiClientConnection;
import connection.ApiListener;

import dialog.DialogHost;

import drag.SideSheetHelper;

import engine.CallbackHolder;
import engine.DropDownFragment;
import engine.EngineSocket;
import engine.ProbeState;
import engine.SocketTask;

import events.EventLoopThread;

import fastscroll.FastScrollHelper;

import java.io.IOException;
import java.util.WeakHashMap;
import java.util.logging.Logger;

import packet.EnginePacket;

import request.Request;

import sheet.SideSheetState;

import socket.ReconnectTask;
import socket.SocketClient;
import socket.SocketManager;
import socket.SocketSubscriptions;

import stream.Buffers;
import stream.NullSink;

import support.ApiCall;

import transport.PollingTransport;
import transport.WebSocketTransport;

import views.ParentFragment;

import widget.ListPopup;
import widget.MenuPresenter;

public final class DispatchTask implements Runnable {

    public final Object target;
    public final int kind;

    public DispatchTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                PreCheckoutCallback callback = (PreCheckoutCallback) this.target;
                // getAndSet(null) claims the pending completion. The runnable is removed from the
                // handler only if the completion was still unclaimed, that is,
                // HandlerScheduledFuture.run has not taken it, so run and this cleanup never both
                // act.
                if (((HandlerScheduledFuture) callback.future).runnableRef.getAndSet(null) != null) {
                    ((Handler) callback.handler).removeCallbacks((HandlerScheduledFuture) callback.future);
                }
                return;
            }
            case 1:
                // An Error escaping the drain resets the executor to idle (1) under the queue lock
                // before it is rethrown, so a later execute call submits a fresh runner instead of
                // only queuing.
                try {
                    drainQueue();
                    return;
                } catch (Error e) {
                    synchronized (((SequentialExecutor) this.target).queue) {
                        ((SequentialExecutor) this.target).state = 1;
                    }
                    throw e;
                }
            case 2: {
                View view = ((TextInputLayout) this.target).I.M;
                view.performClick();
                view.jumpDrawablesToCurrentState();
                return;
            }
            case 3: {
                Object pending;
                // The pending value is read and replaced with LiveData.k while the lock on a is
                // held; k(pending) is called only after the lock is released.
                synchronized (((LiveData) this.target).a) {
                    pending = ((LiveData) this.target).f;
                    ((LiveData) this.target).f = LiveData.k;
                }
                ((LiveData) this.target).k(pending);
                return;
            }
            case 4:
                ((AsyncFuture) this.target).cancel(true);
                return;
            case 5: {
                PairHolder holder = (PairHolder) this.target;
                holder.second = null;
                holder.first = null;
                return;
            }
            case 6:
                // The stored exception is wrapped as unchecked, so it escapes on whichever thread
                // runs this task.
                throw new RuntimeException((Exception) this.target);
            case 7: {
                Request request = (Request) this.target;
                // getClass acts as a null check: a null request throws NullPointerException before
                // perform is called.
                request.getClass();
                request.perform();
                return;
            }
            case 8: {
                SocketManager manager = (SocketManager) ((ReconnectTask) this.target).manager;
                // skipReconnect is checked before and again after reconnect_attempt is emitted, so
                // a change made during the emit cancels this attempt.
                if (manager.skipReconnect) {
                    return;
                }
                SocketManager.logger.fine("attempting reconnect");
                manager.emit("reconnect_attempt", manager.backoff.attempts);
                if (manager.skipReconnect) {
                    return;
                }
                // The follow-up, a CallbackTask of kind 7 holding this task, goes to the event
                // loop together with the manager inside a DelayedAction of kind 5.
                CallbackTask callbackTask = new CallbackTask(7, this);
                EventLoopThread.exec(new DelayedAction(manager, callbackTask, 5, false));
                return;
            }
            case 9: {
                SocketClient client = (SocketClient) this.target;
                // Opening is skipped when the client is already connected or its manager is
                // reconnecting.
                if (client.connected) {
                    return;
                }
                SocketManager manager = client.manager;
                if (manager.reconnecting) {
                    return;
                }
                // Subscriptions are created once and kept for later open attempts.
                if (client.subscriptions == null) {
                    client.subscriptions = new SocketSubscriptions(client, manager);
                }
                SocketManager openingManager = ((SocketClient) this.target).manager;
                openingManager.getClass();
                EventLoopThread.exec(new DelayedAction(openingManager, null, 5, false));
                SocketClient openedClient = (SocketClient) this.target;
                // When the manager's readyState is already 3, onOpen runs at once; otherwise
                // nothing more happens here.
                if (3 == openedClient.manager.readyState) {
                    SocketClient.onOpen(openedClient);
                    return;
                }
                return;
            }
            case 10: {
                JournalCache cache = (JournalCache) this.target;
                // All cleanup holds the cache's monitor and is skipped when the cache is
                // uninitialized or closed.
                synchronized (cache) {
                    boolean stopped = !cache.initialized | cache.closed;
                    if (stopped) {
                        return;
                    }
                    try {
                        // A trim failure is only recorded; the journal rebuild check still runs.
                        cache.trimToSize();
                    } catch (IOException e) {
                        ((JournalCache) this.target).mostRecentTrimFailed = true;
                    }
                    try {
                        // After a successful rebuild, redundantOpCount restarts at 0.
                        if (((JournalCache) this.target).journalRebuildRequired()) {
                            ((JournalCache) this.target).rebuildJournal();
                            ((JournalCache) this.target).redundantOpCount = 0;
                        }
                    } catch (IOException e2) {
                        // When the rebuild fails, the failure is flagged and the writer is
                        // replaced by a buffer over a NullSink.
                        JournalCache failedCache = (JournalCache) this.target;
                        failedCache.mostRecentRebuildFailed = true;
                        failedCache.journalWriter = Buffers.buffer(new NullSink());
                    }
                }
                return;
            }
            case 11: {
                EngineSocket socket = ((SocketTask) this.target).socket;
                // On ping timeout the socket is closed unless its readyState is already 4.
                if (socket.readyState != 4) {
                    socket.onClose("ping timeout", null);
                }
                return;
            }
            case 12: {
                ProbeState state = (ProbeState) ((CallbackHolder) this.target).callback;
                // The upgrade is abandoned if the probe has already failed or the socket's
                // readyState is 4.
                if (state.failed[0] || 4 == state.socket.readyState) {
                    return;
                }
                EngineSocket.logger.fine("changing transport and sending upgrade packet");
                // Order matters here. Cleanup runs and the socket switches to the probed transport
                // before the upgrade packet is queued on the event loop. transports[0] is cleared
                // only after it has been passed to the upgrade event.
                state.cleanup[0].run();
                EngineSocket.setTransport(state.socket, state.transports[0]);
                EnginePacket[] packets = {new EnginePacket(null, "upgrade")};
                DropDownFragment transport = state.transports[0];
                transport.getClass();
                EventLoopThread.exec(new DelayedAction(transport, packets, 10, false));
                state.socket.emit("upgrade", state.transports[0]);
                state.transports[0] = null;
                EngineSocket socket = state.socket;
                socket.upgrading = false;
                socket.flush();
                return;
            }
            case 13: {
                PollingTransport polling = (PollingTransport) this.target;
                polling.writable = true;
                polling.emit("drain");
                return;
            }
            case 14:
                ((DispatchTask) ((CallbackHolder) this.target).callback).run();
                return;
            case 15: {
                WebSocketTransport webSocket = (WebSocketTransport) ((DispatchHolder) this.target).value;
                Logger logger = WebSocketTransport.logger;
                webSocket.readyState = 3;
                webSocket.emit("close");
                return;
            }
            case 16: {
                // Here target is the kind 17 task from the case below, so the transport is that
                // task's target. As in the polling case, writable is set before drain is emitted.
                WebSocketTransport webSocket = (WebSocketTransport) ((DispatchTask) this.target).target;
                webSocket.writable = true;
                webSocket.emit("drain");
                return;
            }
            case 17:
                // Defers the drain to the event loop's next tick by wrapping this task in a kind
                // 16 task.
                EventLoopThread.nextTick(new DispatchTask(16, this));
                return;
            case 18: {
                FastScrollHelper scroller = (FastScrollHelper) this.target;
                ValueAnimator valueAnimator = scroller.showHideAnimator;
                // Only states 1 and 2 start a fade-out, and any other state returns untouched.
                // State 1 first cancels the running animator, while state 2 goes straight on. For
                // example, in state 1 at an animated value of 0.6, the animator is cancelled and
                // restarted from 0.6 to 0 over 500 ms, and the state becomes 3.
                int animationState = scroller.animationState;
                if (animationState == 1) {
                    valueAnimator.cancel();
                } else if (animationState != 2) {
                    return;
                }
                scroller.animationState = 3;
                valueAnimator.setFloatValues((Float) valueAnimator.getAnimatedValue(), 0.0f);
                valueAnimator.setDuration(500L);
                valueAnimator.start();
                return;
            }
            case 19:
                ((StaggeredGridLayoutManager) this.target).A0();
                return;
            case 20: {
                SideSheetState sheetState = (SideSheetState) this.target;
                sheetState.settlingPosted = false;
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) sheetState.behavior;
                SideSheetHelper helper = bottomSheetBehavior.M;
                // While the helper keeps settling, settleTo is called again with the same target.
                // Once settling ends or there is no helper, C(targetState) is called only when L
                // equals 2.
                if (helper == null || !helper.continueSettling()) {
                    if (bottomSheetBehavior.L == 2) {
                        bottomSheetBehavior.C(sheetState.targetState);
                        return;
                    }
                    return;
                }
                sheetState.settleTo(sheetState.targetState);
                return;
            }
            case 21: {
                ListPopup popup = (ListPopup) this.target;
                popup.hoverRunnable = null;
                popup.drawableStateChanged();
                return;
            }
            case 22: {
                SearchView$SearchAutoComplete complete = (SearchView$SearchAutoComplete) this.target;
                // The soft keyboard is requested only while L is true, and L is then set to false,
                // so each setting of L shows the keyboard at most once here.
                if (complete.L) {
                    ((InputMethodManager) complete.getContext().getSystemService("input_method"))
                            .showSoftInput(complete, 0);
                    complete.L = false;
                }
                return;
            }
            case 23: {
                ActionMenuView menuView = ((Toolbar) this.target).G;
                // The overflow menu is shown only when both the menu view and its presenter exist;
                // otherwise nothing happens.
                if (menuView != null) {
                    MenuPresenter presenter = menuView.c0;
                    if (presenter != null) {
                        presenter.showOverflowMenu();
                    }
                }
                return;
            }
            case 24: {
                ListAutoScroller autoScroller = (ListAutoScroller) this.target;
                ListPopup targetView = autoScroller.targetView;
                ScrollRamp ramp = autoScroller.ramp;
                // Each run is one auto-scroll frame; the task reposts itself on the target view
                // every animation frame until animating is cleared.
                if (!autoScroller.animating) {
                    return;
                }
                if (autoScroller.needsReset) {
                    // A reset restarts the ramp at the current animation time, with no stop time
                    // and a stopValue of 0.5.
                    autoScroller.needsReset = false;
                    long startTime = ramp.startTime = AnimationUtils.currentAnimationTimeMillis();
                    ramp.stopTime = -1L;
                    ramp.lastUpdateTime = startTime;
                    ramp.stopValue = 0.5f;
                }
                // Scrolling stops once a set stopTime plus rampDownDuration has passed, or when
                // shouldAnimate returns false.
                if (ramp.stopTime > 0L && AnimationUtils.currentAnimationTimeMillis() > ramp.stopTime + ramp.rampDownDuration
                        || !autoScroller.shouldAnimate()) {
                    autoScroller.animating = false;
                    return;
                }
                if (autoScroller.needsCancel) {
                    autoScroller.needsCancel = false;
                    // The first frame after needsCancel sends action 3, ACTION_CANCEL, at zero
                    // coordinates to the target view so that view abandons its own touch gesture.
                    long uptimeMillis = SystemClock.uptimeMillis();
                    MotionEvent event = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                    targetView.onTouchEvent(event);
                    event.recycle();
                }
                // A lastUpdateTime of 0 means the ramp was never started, so no delta can be
                // computed.
                if (ramp.lastUpdateTime == 0L) {
                    throw new RuntimeException("Cannot compute scroll delta before calling start()");
                }
                long now = AnimationUtils.currentAnimationTimeMillis();
                float value = ramp.valueAt(now);
                long elapsed = now - ramp.lastUpdateTime;
                ramp.lastUpdateTime = now;
                // The factor 4v - 4v² is 0 when v is 0 or 1 and peaks at 1 when v is 0.5. With 16
                // ms elapsed, v 0.5 and targetVelocityY 2, the delta is 16 × 1 × 2 = 32 pixels;
                // with v 0.25 the factor is 0.75 and the delta is 24. The int cast truncates
                // toward zero.
                int delta = (int) (elapsed * (value * 4.0f + -4.0f * value * value) * ramp.targetVelocityY);
                autoScroller.listView.scrollListBy(delta);
                WeakHashMap viewMap = ParentFragment.viewMap;
                targetView.postOnAnimation(this);
                return;
            }
            case 25:
                ((SideSheetHelper) this.target).setDragState(0);
                return;
            case 26:
                ((ApiClientConnection) this.target).refresh();
                return;
            case 27: {
                ApiClient client = ((ApiClientConnection) ((CallbackTask) this.target).target).client;
                // The disconnect message names the client's runtime class.
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            }
            case 28:
                // throw null raises a NullPointerException on the running thread.
                throw null;
            default: {
                // Every kind not matched above is treated as a dialog dismissal, so any unlisted
                // kind needs a DialogHost target.
                DialogHost host = (DialogHost) this.target;
                host.dismissListener.onDismiss(host.dialog);
                return;
            }
        }
    }

    /**
     * Builds a kind 28 task targeting call; running it throws NullPointerException.
     */
    public DispatchTask(ApiListener listener, ApiCall call) {
        this.kind = 28;
        this.target = call;
    }

    /**
     * Builds a kind 7 task that performs request when run.
     */
    public DispatchTask(Request request, PhotoFragment photoFragment) {
        this.kind = 7;
        this.target = request;
    }

    // Runs the queued tasks of the SequentialExecutor until the queue is empty.
    public void drainQueue() {
        // started makes only the first pass claim the executor. If another runner already holds
        // state 4, the method returns at once; otherwise it increments runCount and takes state 4.
        boolean started = false;
        boolean interrupted = false;
        try {
            while (true) {
                Runnable runnable;
                synchronized (((SequentialExecutor) this.target).queue) {
                    if (!started) {
                        if (((SequentialExecutor) this.target).state == 4) {
                            return;
                        }
                        ((SequentialExecutor) this.target).runCount++;
                        ((SequentialExecutor) this.target).state = 4;
                        started = true;
                    }
                    runnable = (Runnable) ((SequentialExecutor) this.target).queue.poll();
                    // An empty queue ends the run and sets state 1 under the same lock. A
                    // concurrent execute therefore sees either running and only queues, or idle
                    // and submits a new runner.
                    if (runnable == null) {
                        ((SequentialExecutor) this.target).state = 1;
                        return;
                    }
                }
                // Each task starts with the interrupt flag cleared, so a leftover interrupt does
                // not reach the next task; the finally block restores the flag if any interrupt
                // was seen.
                interrupted |= Thread.interrupted();
                try {
                    runnable.run();
                } catch (RuntimeException e2) {
                    CameraLog.error("SequentialExecutor", "Exception while executing runnable " + runnable, e2);
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }
}
