/*
 * Immutable map key pairing a lifecycle owner with a camera id; both parts are required, and two
 * keys are equal when both parts are equal.
 */
package app.camerax;

import androidx.lifecycle.LifecycleOwner;

import binding.CameraId;

public final class LifecycleCameraKey {
    public final LifecycleOwner lifecycleOwner;
    public final CameraId cameraId;

    public LifecycleCameraKey(LifecycleOwner lifecycleOwner, CameraId cameraId) {
        // Nulls are rejected here, so equals and hashCode can dereference both fields without
        // checks.
        if (lifecycleOwner == null) {
            throw new NullPointerException("Null lifecycleOwner");
        } else {
            this.lifecycleOwner = lifecycleOwner;
            if (cameraId == null) {
                throw new NullPointerException("Null cameraId");
            } else {
                this.cameraId = cameraId;
            }
        }
    }

    public final boolean equals(Object x) {
        if (x == this) {
            return true;
        } else if (!(x instanceof LifecycleCameraKey)) {
            return false;
        } else {
            LifecycleCameraKey that = (LifecycleCameraKey)x;
            return this.lifecycleOwner.equals(that.lifecycleOwner) && this.cameraId.equals(that.cameraId);
        }
    }

    public final int hashCode() {
        // The product binds before the second XOR: ((ownerHash ^ 1000003) * 1000003) ^ idHash,
        // with int overflow wrapping silently.
        return (this.lifecycleOwner.hashCode() ^ 1000003) * 1000003 ^ this.cameraId.hashCode();
    }

    public final String toString() {
        return "Key{lifecycleOwner=" + this.lifecycleOwner + ", cameraId=" + this.cameraId + "}";
    }
}
