package com.pelvazo.visitormanagement;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import androidx.lifecycle.LiveData;

import com.androidnetworking.AndroidNetworking;

import com.pelvazo.visitormanagement.database.CategoryDatabase;
import com.pelvazo.visitormanagement.database.WelcomeDatabase;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.ConfigurationManager;
import com.pelvazo.visitormanagement.model.Welcome;
import com.pelvazo.visitormanagement.repositories.WelcomeRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import portalstub.PortalStub;

/** Base of the app's tests: the portal stand-in on 127.0.0.1 with Config.BASE_URL pointed at it. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {
    protected static final String IMEI = "867530900000001";
    protected static final String PASSWORD = "secret";
    protected PortalStub portal;

    @Before
    public void startPortal() throws Exception {
        portal = PortalStub.start();
        // Config is static, so each test points it at its own portal. Changes a test makes last
        // only until the next @Before.
        Config.BASE_URL = portal.url();
        // each test has a fresh application and data directory: forget the previous test's databases
        CategoryDatabase.instance = null;
        WelcomeDatabase.instance = null;
    }

    /**
     * A licensed device's stored state, as a login with the licence leaves it: the stand-in's jwt
     * and the credentials in prefs, the welcome row, and the categories synced into Room by
     * ConfigurationManager.getCategoryConfig().
     */
    protected void licensedDevice() throws Exception {
        // This logs in with plain OkHttp rather than the app's screens, to get the reply the app
        // would store.
        Request login = new Request.Builder().url(portal.url() + "api/v2/device/login.json")
                .post(new FormBody.Builder().add("imei", IMEI).add("password", PASSWORD).build()).build();
        JSONObject reply = new JSONObject(new OkHttpClient().newCall(login).execute().body().string());
        // commit rather than apply, so the prefs are written before anything reads them.
        context().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit()
                .putString("imeiSource", "password").putString("loginIMEI", IMEI).putString("loginPassword", PASSWORD)
                .putString("jwt", reply.getString("jwt")).putLong("last_license_update", System.currentTimeMillis())
                .putString("client", reply.getString("client")).putString("device_name", reply.getString("device_name"))
                .putString("site", reply.getString("site")).putString("organization", reply.getString("organization"))
                .putString("site_printers", reply.getString("Site Printers")).putInt("device_id", 7).commit();
        // Set by hand to match the prefs written above.
        Config.IMEI = IMEI;
        Config.DEVICE_JWT = reply.getString("jwt");
        Config.DEVICE_ID = 7;
        Config.CLIENT_NAME = reply.getString("client");
        Welcome welcome = new Welcome();
        welcome.setMessage(reply.getString("welcome_message"));
        welcome.setImage(reply.getString("client_logo"));
        new WelcomeRepository(context()).insert(welcome);
        // The instance is built and discarded before the static call; only its construction is
        // needed.
        new ConfigurationManager(context());
        ConfigurationManager.getCategoryConfig();
        // This returns once Room holds both categories the portal serves.
        await(CategoryDatabase.getInstance(context()).categoryDao().getAllCategories(), l -> l.size() == 2);
    }

    /** Observes until the LiveData holds a value that passes the check. */
    protected static <T> T await(LiveData<T> live, Predicate<T> done) {
        AtomicReference<T> seen = new AtomicReference<>();
        // observeForever needs no lifecycle owner. The observer is never removed, so it lasts for
        // the test's application.
        live.observeForever(seen::set);
        // A null value never counts, even if done would accept it.
        waitFor(() -> seen.get() != null && done.test(seen.get()));
        return seen.get();
    }

    @After
    public void stopPortal() {
        // replies still in flight are delivered within this test, not into the next one's looper
        waitFor(() -> AndroidNetworking.getClient().dispatcher().runningCallsCount() == 0);
        portal.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (network replies arrive on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is one minute; after that the test fails with "timed out".
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // In paused looper mode, posted main-thread work runs only when the looper is idled
            // here.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The sleep leaves the network threads time between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // A final idle runs work posted by whatever made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the manifest's launcher activity, as the device's home screen does. */
    protected static Activity launch() throws ClassNotFoundException {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context().getPackageName());
        // This takes the first launcher match and throws if the manifest declares none.
        ResolveInfo info = context().getPackageManager().queryIntentActivities(main, 0).get(0);
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup() drives the activity through create, start and resume, so it is visible when
        // returned.
        return Robolectric.buildActivity(launcher, main).setup().get();
    }

    /** The visible texts of a screen (for fields their hint when empty), top to bottom. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A hidden parent hides its whole subtree; INVISIBLE and GONE both count as hidden.
        if (view.getVisibility() != View.VISIBLE) return out;
        // EditText extends TextView, so an empty field reports its hint and a filled one falls
        // through and reports its text.
        if (view instanceof EditText && ((EditText) view).getText().length() == 0 && ((EditText) view).getHint() != null) {
            out.add(((EditText) view).getHint().toString());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
