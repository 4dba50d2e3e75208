/*
 * Mirrors a lifecycle owner's start, stop and destroy events into the CategoryDao registry: start
 * activates the owner, stop deactivates it, and destroy removes the owner's camera entries and
 * unregisters the observer.
 */
package app.camerax;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import data.CategoryDao;

import java.util.HashMap;
import java.util.Set;

public final class LifecycleCameraObserver  implements LifecycleObserver {
    public final LifecycleOwner lifecycleOwner;
    public final CategoryDao registry;

    public LifecycleCameraObserver(LifecycleOwner lifecycleOwner, CategoryDao registry) {
        this.lifecycleOwner = lifecycleOwner;
        this.registry = registry;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(LifecycleOwner owner) {
        this.registry.activate(owner);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(LifecycleOwner owner) {
        this.registry.deactivate(owner);
    }

    /**
     * Under the registry lock, looks up the observer recorded for the owner, which need not be
     * this instance, then deactivates the owner, removes each camera key listed for that observer
     * from the cameras map, drops its key set and detaches it from its own lifecycle. Nothing
     * happens when no observer is found.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(LifecycleOwner owner) {
        LifecycleCameraObserver key;

        synchronized(this.registry.lock) {
            key = this.registry.findObserver(owner);
            if (key != null) {
                this.registry.deactivate(owner);
                for (Object k : (Set) ((HashMap) this.registry.observerKeys).get(key)) {
                    final LifecycleCameraKey lck = (LifecycleCameraKey)k;
                    ((HashMap) this.registry.cameras).remove(lck);
                }

                ((HashMap) this.registry.observerKeys).remove(key);
                key.lifecycleOwner.getLifecycle().removeObserver(key);
            }
        }
    }
}
