package app.listeners;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvazo.visitormanagement.views.LoginFragment;
import com.pelvazo.visitormanagement.views.LoginMethodActivity;

import java.util.HashMap;

import app.api.ApiClient;
import app.auth.LoginResponseCallback;
import app.config.AppConstants;
import app.login.LoginCallback;
import app.network.Request;
import app.network.RequestBuilder;

/**
 * Mode 0 logs in from LoginFragment; any other mode logs in from LoginMethodActivity. Both send
 * the same parameters and differ only in the callback.
 */
public final class LoginClickListener implements View.OnClickListener {
public final int mode;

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
		// owner must be the type that matches the mode, or this cast throws ClassCastException.
		LoginFragment fragment = (LoginFragment) owner;
		// The dialog is given to the callback so it can be dismissed when the response arrives.
		ProgressDialog pDialog = new ProgressDialog(fragment.getContext());;
		pDialog.setMessage("Login...");
		pDialog.show();

		String imei = imeiField.getText().toString();
		String password = passwordField.getText().toString();
		String url = "https://app.example/api/v2/device/login.json";
		RequestBuilder request = ApiClient.post(url);
		HashMap params = request.params;
		params.put("imei", imei);
		params.put("password", password);
		// latitude and longitude must not be null here, since toString is called on them.
		params.put("lat", AppConstants.latitude.toString());
		params.put("lng", AppConstants.longitude.toString());
		params.put("version", AppConstants.version);
		params.put("sim_serial", AppConstants.simSerial);
		params.put("device", AppConstants.device);
		params.put("batt_lvl", String.valueOf(AppConstants.batteryLevel));
		// Both modes send the request with the same priority value, 3.
		request.priority = 3;
		request.build().enqueue(new LoginResponseCallback(fragment, pDialog, imei, editor, password, statusView));
		return;

	default:
		LoginMethodActivity c = (LoginMethodActivity)this.owner;
		String cImeiIndex = imeiField.getText().toString();
		String cPasswordIndex = passwordField.getText().toString();
		String cUrl = "https://app.example/api/v2/device/login.json";
		RequestBuilder cRequest = ApiClient.post(cUrl);
		HashMap cParams = cRequest.params;
		cParams.put("imei", cImeiIndex);
		cParams.put("password", cPasswordIndex);
		cParams.put("lat", AppConstants.latitude.toString());
		cParams.put("lng", AppConstants.longitude.toString());
		cParams.put("version", AppConstants.version);
		cParams.put("sim_serial", AppConstants.simSerial);
		cParams.put("device", AppConstants.device);
		cParams.put("batt_lvl", String.valueOf(AppConstants.batteryLevel));
		cRequest.priority = 3;
		Request cRequest2 = cRequest.build();
		// This callback gets its fields by assignment instead of through a constructor; all of
		// them are set before enqueue.
		LoginCallback callback = new LoginCallback(0);
		callback.activity = c;
		callback.imei = cImeiIndex;
		callback.editor = editor;
		callback.password = cPasswordIndex;
		callback.statusView = statusView;
		cRequest2.enqueue(callback);
		return;
	}
}
}
