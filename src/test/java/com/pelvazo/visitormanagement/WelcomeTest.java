/*
 * Robolectric tests of the welcome screen on a licensed device: it shows the greeting and logo,
 * its Entry and Exit buttons start EntryActivity and ExitActivity, and five quick logo taps open a
 * debug screen, which a four-second pause between taps prevents. Each test first calls AppTest's
 * licensedDevice() and launch(), then uses waitFor before reading views.
 */
package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.views.EntryActivity;
import com.pelvazo.visitormanagement.views.ExitActivity;

import java.io.File;

import org.junit.Test;

/** A licensed device starts on the welcome screen; Entry, Exit and the hidden debug screen. */
public class WelcomeTest extends AppTest {

    @Test
    public void licensedDeviceStartsOnWelcomeWhoseButtonsOpenEntryAndExit() throws Exception {
        licensedDevice();
        Activity activity = launch();
        TextView name = activity.findViewById(R.id.customer_name);
        waitFor(() -> name.getText().length() > 0);
        assertEquals("Welcome to Acme Head Office", name.getText().toString());
        assertNotNull(((ImageView) activity.findViewById(R.id.logo)).getDrawable());

        activity.findViewById(R.id.entry).performClick();
        // getNextStartedActivity takes recorded intents off Robolectric's queue, so each assertion
        // sees only the activity its own click started.
        assertEquals(EntryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.exit).performClick();
        assertEquals(ExitActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void fiveTapsOnTheLogoOpenTheDebugScreen() throws Exception {
        licensedDevice();
        Activity activity = launch();
        waitFor(() -> true);
        // No looper time passes between these clicks, so all five count as one burst.
        for (int i = 0; i < 5; i++) activity.findViewById(R.id.logo).performClick();
        waitFor(() -> activity.findViewById(R.id.txtInfo) != null);
        TextView info = activity.findViewById(R.id.txtInfo);
        assertTrue(info.getText().toString(), info.getText().toString().contains("URL: " + Config.BASE_URL));

        // the toggle flips the flag the screen reads
        TextView debug = activity.findViewById(R.id.txtDebug);
        boolean before = Config.DEBUG;
        activity.findViewById(R.id.toggleDebug).performClick();
        assertEquals(!before, Config.DEBUG);
        // The label shows the new state: with DEBUG false before the click, it now reads
        // R.string.on.
        assertEquals(activity.getString(before ? R.string.off : R.string.on), debug.getText().toString());

        activity.findViewById(R.id.btnBackupDB).performClick();
        // Stripping the fixed prefix from the info text leaves the backup path, which must exist
        // on disk.
        String named = info.getText().toString().replace("PelvazoDB backed up to: ", "");
        assertTrue(info.getText().toString(), new File(named).exists());

        activity.findViewById(R.id.exit).performClick();
        waitFor(() -> activity.findViewById(R.id.customer_name) != null);
    }

    @Test
    public void tapsSpreadOverMoreThanThreeSecondsDoNotOpenIt() throws Exception {
        licensedDevice();
        Activity activity = launch();
        waitFor(() -> true);
        for (int i = 0; i < 4; i++) activity.findViewById(R.id.logo).performClick();
        // Advancing the main looper's clock by four seconds puts the fifth tap far from the first
        // four.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        activity.findViewById(R.id.logo).performClick();
        waitFor(() -> true);
        // With the burst broken, the debug screen's txtInfo view must be absent.
        assertEquals(null, activity.findViewById(R.id.txtInfo));
    }
}
