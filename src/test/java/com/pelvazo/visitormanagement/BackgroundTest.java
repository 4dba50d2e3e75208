/*
 * Checks the app's parts that run without a screen, under Robolectric. Launching the app must
 * start ForegroundService, which must show a foreground notification and, within a minute of
 * looper time, copy the sticky battery level into Config. A service that has been destroyed must
 * ignore later location fixes. The push receiver registered in the manifest must append the pushed
 * message to log.log on external storage.
 */
package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.service.ForegroundService;

/** What runs without a screen: the foreground service with its timer (its location fix: CheckInTest); the push receiver. */
public class BackgroundTest extends AppTest {

    /** Starts the app (once per process, as a fresh process does) and runs the service it starts. */
    private static ForegroundService startedService() throws Exception {
        // Cleared so that launch() runs the app's start-up path again, including starting the
        // service, as a fresh process would.
        Config.STARTUP = false;
        launch();
        // Robolectric only records a started service and does not create it, so the intent is
        // taken from the shadow application and run by hand.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // create followed by startCommand with flags 0 and startId 1 mirrors the system's first
        // start of the service.
        return Robolectric.buildService(ForegroundService.class, started).create().startCommand(0, 1).get();
    }

    @Test
    public void appStartsTheServiceInTheForegroundAndItsTimerRunsThePeriodicTask() throws Exception {
        ForegroundService service = startedService();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        // Lets the start-up work that the service posted to the main looper run before the
        // broadcast is sent.
        waitFor(() -> true);
        // The broadcast is sticky, so a receiver registered later, or a read of the sticky intent,
        // still sees level 45 out of scale 100.
        context().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Advances the paused main looper's clock by one minute, which fires anything scheduled
        // within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(45, Config.BATT_LVL);
    }

    @Test
    public void destroyedServiceGetsNoMoreLocationFixes() {
        // The service is created, started and destroyed at once, so any location listener it
        // registered must be gone before the fix arrives.
        Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1).destroy();
        // Reset first so the assertion does not depend on a value left over from an earlier test.
        Config.GPS_LAT = 0.0;
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.9249);
        // The fix goes to listeners registered on the shadow LocationManager; if -33.9249 reached
        // Config.GPS_LAT, the check would fail.
        shadowOf(context().getSystemService(LocationManager.class)).simulateLocation(fix);
        waitFor(() -> true);
        assertEquals(0, Config.GPS_LAT, 0);
    }

    @Test
    public void pushedMessageIsLogged() throws Exception {
        // delivered as the system does: to the receiver the manifest registers for the push action
        Intent push = new Intent("pushy.me").putExtra("message", "Refresh the visitor list");
        // Looking up the receiver by the intent ties the test to the manifest's registration and
        // not to a class name.
        ResolveInfo info = context().getPackageManager().queryBroadcastReceivers(push, 0).get(0);
        ((BroadcastReceiver) Class.forName(info.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context(), push);
        File log = new File(Environment.getExternalStorageDirectory(), "log.log");
        // The expected text includes the two spaces after the dash.
        assertTrue(Files.readString(log.toPath()).contains("INFO - PUSHY RECEIVED -  Refresh the visitor list"));
    }
}
