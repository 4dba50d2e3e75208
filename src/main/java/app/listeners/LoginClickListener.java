/*
 * Handles the login button. In mode 0 it shows a progress dialog, reads the IMEI and password
 * fields, and posts them to the device login endpoint together with location, app version, SIM
 * serial, device name and battery level. The JSON reply goes to LoginResponseCallback, which also
 * receives the fragment, the dialog, both credentials, the preferences editor and the status view.
 * Any other mode does nothing.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.views.LoginFragment;

import app.auth.LoginResponseCallback;

/**
 * Mode 0 logs in from LoginFragment.
 */
public final class LoginClickListener implements View.OnClickListener {
public final int mode;

/**
 * Declared as Object, but mode 0 casts it to LoginFragment, so any other type there throws
 * ClassCastException.
 */
public final Object owner;

public final EditText imeiField, passwordField;

public final SharedPreferences.Editor editor;
public final TextView statusView;
public LoginClickListener(Object owner, EditText imeiField, EditText passwordField, SharedPreferences.Editor editor, TextView statusView, int mode) {
	this.mode = mode;
	this.owner = owner;
	this.imeiField = imeiField;
	this.passwordField = passwordField;
	this.editor = editor;
	this.statusView = statusView;
}

@Override
public final void onClick(View v) {
	switch (this.mode) {
	case 0:
		LoginFragment fragment = (LoginFragment) owner;
		ProgressDialog pDialog = new ProgressDialog(fragment.getContext());;
		pDialog.setMessage("Login...");
		// The dialog is shown before the request starts and is passed to the callback; nothing in
		// this method dismisses it.
		pDialog.show();

		String imei = imeiField.getText().toString();
		String password = passwordField.getText().toString();
		// The path is appended directly to Config.BASE_URL, so BASE_URL must end with its own
		// slash.
		String url = Config.BASE_URL + "api/v2/device/login.json";
		// The request runs asynchronously. onClick returns at once, and the result arrives only
		// through the callback.
		AndroidNetworking.post(url)
				.addBodyParameter("imei", imei)
				.addBodyParameter("password", password)
				// GPS_LAT and GPS_LONG must not be null here, since toString is called on them.
				.addBodyParameter("lat", Config.GPS_LAT.toString())
				.addBodyParameter("lng", Config.GPS_LONG.toString())
				.addBodyParameter("version", Config.APP_VERSION)
				.addBodyParameter("sim_serial", Config.SIMID)
				.addBodyParameter("device", Config.DEVICE)
				.addBodyParameter("batt_lvl", String.valueOf(Config.BATT_LVL))
				.setPriority(Priority.HIGH)
				.build()
				.getAsJSONObject(new LoginResponseCallback(fragment, pDialog, imei, editor, password, statusView));
		return;

	default:
		return;
	}
}
}
