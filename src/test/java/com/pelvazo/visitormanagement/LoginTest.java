/*
 * Tests the device login on LoginActivity, which stores the chosen password and restarts itself,
 * and the licence check that follows on the next start. typeLogin launches the activity, fills in
 * the IMEI and password fields and clicks login. Results are read from the status text, toasts,
 * started intents and the AppPrefs shared preferences. The last test relies on licensedDevice to
 * sync categories into the Room database, then calls ConfigurationManager directly to check how
 * module slugs are kept and that a recent licence is not fetched again.
 */
package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvazo.visitormanagement.database.CategoryDatabase;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.ConfigurationManager;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.model.ExitModule;
import com.pelvazo.visitormanagement.views.LoginActivity;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Device login from the login form, the licence check behind it, and the config sync into Room. */
public class LoginTest extends AppTest {

    /**
     * Only the password varies between tests; the IMEI is the one AppTest defines.
     */
    private Activity typeLogin(String password) throws Exception {
        Activity activity = launch();
        waitFor(() -> true);
        ((EditText) activity.findViewById(R.id.imei)).setText(IMEI);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void locationIsAskedForegroundFirstThenBackground() throws Exception {
        Activity activity = launch();
        // At launch only the two foreground location permissions are requested; background
        // location must be asked for separately.
        String[] foreground = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(List.of(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION), List.of(foreground));
        // Granting the permissions in the shadow application and passing two zero
        // (PERMISSION_GRANTED) results mimics the user accepting. The activity must then request
        // background location on its own.
        shadowOf((Application) context()).grantPermissions(foreground);
        activity.onRequestPermissionsResult(LoginActivity.REQUEST_CODE_PERMISSIONS, foreground, new int[]{0, 0});
        assertEquals(List.of(Manifest.permission.ACCESS_BACKGROUND_LOCATION),
                List.of(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }

    @Test
    public void wrongPasswordShowsLoginFailedInRed() throws Exception {
        Activity activity = typeLogin("wrong");
        TextView status = activity.findViewById(R.id.status);
        waitFor(() -> status.getText().length() > 0);
        assertEquals(activity.getString(R.string.login_failed), status.getText().toString());
        // 0xFFFF0000 is opaque red as an ARGB int. imeiSource stays empty because a failed login
        // stores nothing.
        assertEquals(0xFFFF0000, status.getCurrentTextColor());
        assertEquals("", prefs().getString("imeiSource", ""));
    }

    @Test
    public void rightPasswordIsStoredThenTheLicenceIsRefused() throws Exception {
        Activity activity = typeLogin(PASSWORD);
        waitFor(() -> activity.isFinishing());
        // A correct password is recorded as imeiSource "password" before the activity finishes and
        // starts a fresh LoginActivity.
        assertEquals("password", prefs().getString("imeiSource", ""));
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), restart.getComponent().getClassName());

        // the restarted launcher logs in for the licence; the stand-in has no Visitor Management service
        Activity next = Robolectric.buildActivity(LoginActivity.class, restart).setup().get();
        // The second start checks the licence. When the server's licence lacks Visitor Management,
        // the app shows a toast, clears loginPassword and sends the user back to LoginActivity.
        waitFor(() -> "Visitor Management License not enabled".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("", prefs().getString("loginPassword", ""));
        assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void licensedDeviceSyncsCategoriesAndModulesAndLoadsStoredSettings() throws Exception {
        licensedDevice();
        CategoryDatabase db = CategoryDatabase.getInstance(context());
        // The list is awaited until it holds nine rows; eight of them belong to category 1, in
        // this order.
        List<EntryModule> entries = await(db.categoryDao().getEntries(), l -> l.size() == 9);
        assertEquals(List.of("Personal Details", "Covid Checklist", "Company From", "Reason For Entry", "Destination",
                        "Check In Photo", "Signature", "Entry Questions"),
                entries.stream().filter(m -> m.getCategoryId() == 1).map(EntryModule::getName).collect(Collectors.toList()));
        assertTrue(entries.stream().anyMatch(m -> m.getName().equals("Covid Checklist") && m.getSlug().equals("covid-check")));
        assertTrue(entries.stream().anyMatch(m -> m.getName().equals("Entry Questions") && m.getSlug().equals("entry-questions")));
        // Five exit rows in all, with ExitManualIDSADL appearing twice across categories.
        List<ExitModule> exits = await(db.categoryDao().getExits(), l -> l.size() == 5);
        assertEquals(List.of("ExitManualIDSADL", "Exit Photo", "Exit Signature", "Exit Questions", "ExitManualIDSADL"),
                exits.stream().map(ExitModule::getName).collect(Collectors.toList()));
        // a category listing its exit questions before its entry questions keeps the entry slug
        ConfigurationManager.setupConfigModules(3, "Exit Questions,ExitQuestionsSlug:exit-q,Entry Questions,QuestionsSlug:entry-q");
        // Ten rows is the nine from the licensed seed plus the single entry row for category 3.
        assertEquals(List.of("entry-q"), await(db.categoryDao().getEntries(), l -> l.size() == 10).stream()
                .filter(m -> m.getCategoryId() == 3).map(EntryModule::getSlug).collect(Collectors.toList()));

        // a licence checked within the day is not fetched again: names and printers come from prefs
        Config.CLIENT_NAME = null;
        // CLIENT_NAME was cleared just before, so the name can only come back from prefs. A single
        // login.json request means the earlier licensedDevice call was the only fetch.
        new ConfigurationManager(context()).getLicenses("password", false);
        assertEquals("Acme", Config.CLIENT_NAME);
        assertEquals(1, Config.SITE_PRINTERS.length());
        assertTrue(portal.requests.stream().filter(r -> r.contains("login.json")).count() == 1);
    }

    /**
     * Reads the AppPrefs store, in which the tests above look for imeiSource and loginPassword.
     */
    private static SharedPreferences prefs() {
        return context().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
    }
}
