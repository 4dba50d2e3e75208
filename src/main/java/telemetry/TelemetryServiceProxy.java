/*
 * Holds a binder and its interface descriptor. asBinder hands the binder back; nothing in this
 * class reads the descriptor.
 */
package telemetry;

import android.os.IBinder;
import android.os.IInterface;

public final class TelemetryServiceProxy implements IInterface {
    public final IBinder binder;

    public final String descriptor;

    public TelemetryServiceProxy(IBinder impl, String interfaceDescriptor) {
        this.binder = impl;
        this.descriptor = interfaceDescriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
