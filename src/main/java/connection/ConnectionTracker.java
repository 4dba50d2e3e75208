/*
 * Binds and unbinds Android service connections, with guards in both directions. bind refuses a
 * target whose package is flagged as stopped, then uses either the classic bindService call or an
 * executor-based helper, depending on platform level. unbind swallows the exceptions thrown for
 * connections the platform no longer tracks.
 */
package connection;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.Executor;

import compat.BindCompat;

import service.TrackedServiceConnection;

import wrapper.ContextHolder;

public final class ConnectionTracker {
    public static volatile ConnectionTracker instance = null;
    public static final Object lock = new Object();

    /**
     * unbindService throws IllegalArgumentException for a connection that was never bound or is
     * already unbound. That and the other two listed exceptions are dropped, so repeated calls
     * return quietly.
     */
    public final void unbind(Context context, TrackedServiceConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException ignored) {
        } catch (IllegalStateException ignored) {
        } catch (NoSuchElementException ignored) {
        }
    }

    public final boolean bind(Context context, String str, Intent intent, TrackedServiceConnection connection, Executor executor) {
        ComponentName componentName = intent.getComponent();
        boolean stopped = false;
        // An intent without an explicit component skips the stopped-package check and goes
        // straight to binding.
        if (componentName != null) {
            String packageName = componentName.getPackageName();
            // Refuse to bind to a service whose package is in the stopped state.
            try {
                // A missing package throws NameNotFoundException, which is ignored and leaves
                // stopped false, so binding still goes ahead.
                if ((ContextHolder.get(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & ApplicationInfo.FLAG_STOPPED) != 0) {
                    stopped = true;
                }
            } catch (PackageManager.NameNotFoundException ignored) {
            }
            if (stopped) {
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }
        // Below API 29, or when no executor is given, the legacy call with a fixed flag set is
        // used; otherwise the executor is handed to BindCompat.bindIsolatedService.
        if (Build.VERSION.SDK_INT < 29 || executor == null) {
            return context.bindService(intent, connection, 4225);
        }
        return BindCompat.bindIsolatedService(context, intent, executor, connection);
    }
}
