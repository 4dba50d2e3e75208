/*
 * Handles the reply to the login request. Any reply that reaches onResponse counts as accepted,
 * since its body is never read. The dialog closes, the device ID and password are written to the
 * shared preferences, and the hosting activity is replaced. A failure logs the error code and body
 * and leaves the user on the form.
 */
package app.auth;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.util.Log;
import android.widget.TextView;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.views.LoginActivity;
import com.pelvazo.visitormanagement.views.LoginFragment;

import org.json.JSONObject;

/**
 * Reads the reply to the login form: an accepted login stores the credentials and restarts
 * LoginActivity, which routes on to the welcome screen; a refused one shows login_failed in red.
 */
public final class LoginResponseCallback implements JSONObjectRequestListener {
    private final LoginFragment fragment;
    private final ProgressDialog dialog;
    private final String imei;
    private final SharedPreferences.Editor editor;
    private final String password;
    private final TextView statusView;

    public LoginResponseCallback(LoginFragment fragment, ProgressDialog dialog, String imei,
                                 SharedPreferences.Editor editor, String password, TextView statusView) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.imei = imei;
        this.editor = editor;
        this.password = password;
        this.statusView = statusView;
    }

    @Override
    public void onResponse(JSONObject o) {
        dialog.dismiss();
        editor.putString("loginIMEI", imei);
        editor.putString("loginPassword", password);
        editor.putString("imeiSource", "password");
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the restarted LoginActivity already sees the three keys.
        editor.apply();

        // requireActivity throws IllegalStateException if the fragment is no longer attached when
        // the reply arrives.
        Activity a = fragment.requireActivity();
        a.startActivity(new Intent(a, LoginActivity.class));
        a.finish();
    }

    @Override
    public void onError(ANError e) {
        dialog.dismiss();
        Log.e(Config.TAG, "Login: " + e.getErrorCode() + " " + e.getErrorBody());
        statusView.setText(R.string.login_failed);
        statusView.setTextColor(Color.RED);
    }
}
