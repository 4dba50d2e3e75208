/*
 * Holds the process-wide camera provider future and the registry of lifecycle-bound cameras.
 * getProvider creates the provider future once, under lock, by running the kind-0 resolve branch
 * of ActivityResultCallback with a new CameraOpener; every caller then gets that cached future
 * transformed for its own activity. releaseCameras walks the registry and strips use cases from
 * each bound camera.
 */
package app.camerax;

import async.ChainedFuture;
import app.async.Futures;

import binding.BoundCamera;

import capture.CaptureBundles;

import com.pelvazo.visitormanagement.views.PhotoActivity;

import completer.CancelableFuture;

import app.concurrent.DispatchHolder;

import core.CameraOpener;
import core.CameraProviderRegistry;

import data.CategoryDao;

import app.task.NavController;

import app.ui.animation.AnswerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressWarnings({"ALL", "unchecked"})
public final class CameraProviderHolder implements CameraProviderRegistry {
    public static final CameraProviderHolder instance = new CameraProviderHolder();

    public final Object lock = new Object();
    public CameraOpener initializer;
    public final CategoryDao lifecycleCameras = new CategoryDao(6);
    public CancelableFuture cameraProvider;

    // Only the first call's activity builds the CameraOpener; later calls reuse the cached future
    // and differ only in the AnswerListener applied on top of it.
    public static ChainedFuture getProvider(final PhotoActivity application) {
        CancelableFuture future;

        synchronized(instance.lock) {
            future = instance.cameraProvider;
            if (future == null) {
                final CameraOpener opener = new CameraOpener(application);
                future = NavController.getFuture(new ActivityResultCallback(instance, opener, 0));
                instance.cameraProvider = future;
            }
        }

        return Futures.transformAsync(future,
                new DispatchHolder(2, new AnswerListener(3, application)),
                NavController.directExecutor());
    }

    // Must run on the main thread. The registry lock is held for the whole walk; each observer's
    // camera loses all its use cases under that observer's lock, then its activity is deactivated,
    // while the entries themselves stay in the cameras map.
    public final void releaseCameras() {
        CaptureBundles.checkMainThread();
        synchronized(this.lifecycleCameras.lock) {
            Iterator iterator =
                    ((HashMap) this.lifecycleCameras.cameras).keySet().iterator();

            while (iterator.hasNext()) {
                LifecycleCameraKey k =
                        (LifecycleCameraKey)iterator.next();
                PhotoCameraObserver observer =
                        (PhotoCameraObserver)((HashMap) this.lifecycleCameras.cameras).get(k);

                synchronized(observer.lock) {
                    BoundCamera camera = observer.camera;
                    camera.removeUseCases((ArrayList) camera.getUseCases());
                }

                PhotoActivity activity;
                synchronized(observer.lock) {
                    activity = observer.activity;
                }
                this.lifecycleCameras.deactivate(activity);
            }
        }
    }
}
