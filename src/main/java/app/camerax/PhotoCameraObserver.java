/*
 * Keeps a BoundCamera's use cases in step with an activity's lifecycle: start attaches them, stop
 * detaches them, destroy removes them, and pause or resume events toggle the camera's active state
 * on its executor. A paused flag guarded by lock lets pause() and resume() override start and stop
 * until it is lifted. enableExtensions switches the bound camera to the default extension
 * configuration.
 */
package app.camerax;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.OnLifecycleEvent;

import binding.BoundCamera;

import camera2.CameraInternal;

import com.pelvazo.visitormanagement.views.PhotoActivity;

import core.CameraStateCallback;

import impl.ExtensionConfig;
import impl.ExtensionOptions;
import impl.ExtensionSpecs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tasks.ActiveStateTask;

public final class PhotoCameraObserver implements LifecycleObserver, CameraStateCallback {
    public final Object lock = new Object();
    public final PhotoActivity activity;
    public final BoundCamera camera;
    /**
     * While true, onStart and onStop do nothing; only pause() sets it and only resume() clears it.
     */
    public boolean paused = false;

    public PhotoCameraObserver(PhotoActivity activity, BoundCamera camera) {
        this.activity = activity;
        this.camera = camera;
        LifecycleRegistry lifecycle = this.activity.mLifecycleRegistry;

        // Brings the use cases in line with the current state before registering: attached when
        // the activity is at least STARTED, otherwise detached.
        if (lifecycle.mState.compareTo(Lifecycle.State.STARTED) >= 0) {
            camera.attachUseCases();
        } else {
            camera.detachUseCases();
        }

        lifecycle.addObserver(this);
    }

    public final List getCameras() {
        synchronized (this.lock) {
            // Returns a read-only view of the camera's list, not a copy.
            return Collections.unmodifiableList(this.camera.getUseCases());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        synchronized (this.lock) {
            this.camera.removeUseCases((ArrayList) this.camera.getUseCases());
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        synchronized (this.lock) {
            if (!this.paused) {
                this.camera.attachUseCases();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
        synchronized (this.lock) {
            if (!this.paused) {
                this.camera.detachUseCases();
            }
        }
    }

    /**
     * onPause and onResume ignore paused and take no lock; they only post an ActiveStateTask with
     * false or true to the camera's executor, so the change happens later, off this thread.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner owner) {
        final CameraInternal internal = camera.cameraInternal;
        internal.executor.execute(new ActiveStateTask(2, internal, false));
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner owner) {
        final CameraInternal internal = camera.cameraInternal;
        internal.executor.execute(new ActiveStateTask(2, internal, true));
    }

    public final void enableExtensions() {
        BoundCamera boundCamera = this.camera;
        synchronized (boundCamera.lock) {
            ExtensionConfig config = ExtensionSpecs.DEFAULT;
            // Changing the extension type is refused while any use case is bound; applying the
            // same type again is allowed.
            if (!boundCamera.useCases.isEmpty()
                    && !((ExtensionConfig) boundCamera.extensionConfig).extensionType.equals(config.extensionType)) {
                throw new IllegalStateException("Need to unbind all use cases before binding with extension enabled");
            }
            // Assigned before the session-processor check, so boundCamera already holds the
            // default config even when that check throws.
            boundCamera.extensionConfig = config;
            CameraInternal internal = boundCamera.cameraInternal;
            // A session processor option is not supported here.
            if (config.retrieveOption(ExtensionOptions.SESSION_PROCESSOR, null) != null) {
                throw new ClassCastException();
            }
            internal.extensionConfig = config;
            synchronized (internal.configLock) {}
        }
    }

    /**
     * onStop runs before paused is set, because it skips its work once paused is true; the lock is
     * re-entrant, so the nested synchronized call does not block.
     */
    public final void pause() {
        synchronized (this.lock) {
            if (!this.paused) {
                this.onStop(this.activity);
                this.paused = true;
            }
        }
    }

    public final void resume() {
        synchronized(this.lock) {
            // paused is cleared first so onStart's check passes; the use cases come back only when
            // the activity is at least STARTED, otherwise the next ON_START attaches them.
            if (this.paused) {
                this.paused = false;
                boolean isStarted = this.activity.mLifecycleRegistry.mState.compareTo(Lifecycle.State.STARTED) >= 0;
                if (isStarted) {
                    this.onStart(this.activity);
                }
            }
        }
    }
}
