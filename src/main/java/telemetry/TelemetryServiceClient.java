/*
 * Connects to a remote client telemetry service and builds its own binder proxy. The constructor
 * passes the settings and listeners to the superclass and keeps the telemetry options. The
 * overrides return fixed values: a version constant, the feature list, the service descriptor, the
 * start action and true.
 */
package telemetry;

import app.task.PreCheckoutCallback;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import connection.ConnectionListener;

import feature.ApiFeature;

import featureset.ClientFeatures;

import options.TelemetryOptions;

public final class TelemetryServiceClient extends com.google.android.gms.common.internal.a_2 {
    public final TelemetryOptions telemetryConfig;

    public TelemetryServiceClient(Context context, Looper looper, PreCheckoutCallback signinClientSettings, TelemetryOptions telemetryLoggingOptions, ConnectionListener connectionCallbacks, ConnectionListener onConnectionFailedListener) {
        // 270 is passed through to the superclass unchanged.
        super(context, looper, 270, signinClientSettings, connectionCallbacks, onConnectionFailedListener);
        this.telemetryConfig = telemetryLoggingOptions;
    }

    @Override
    public final int f() {
        return 203400000;
    }

    @Override
    public final IInterface o(IBinder iBinder) {
        // A null binder yields null rather than a proxy.
        if (iBinder == null) {
            return null;
        }
        // An in-process binder may already hold a TelemetryServiceProxy, which is returned as is;
        // otherwise the binder is wrapped. This descriptor literal must match the one returned by
        // r().
        IInterface iInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
        if (iInterface instanceof TelemetryServiceProxy) {
            return (TelemetryServiceProxy) iInterface;
        }
        return new TelemetryServiceProxy(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
    }

    @Override
    public final ApiFeature[] p() {
        return ClientFeatures.telemetryFeatures;
    }

    @Override
    public final Bundle q() {
        // getClass() throws NullPointerException when no options were given. The Bundle returned
        // is always empty, whatever the options hold.
        telemetryConfig.getClass();
        return new Bundle();
    }

    @Override
    public final String r() {
        return "com.google.android.gms.common.internal.service.IClientTelemetryService";
    }

    @Override
    public final String s() {
        return "com.google.android.gms.common.telemetry.service.START";
    }

    @Override
    public final boolean t() {
        return true;
    }
}
