/*
 * Handles the buttons of the manual entry screen. Mode 0 goes to the login screen and finishes
 * this one. Any other mode reads the ID, passport and phone fields and checks them against the
 * Config flags that say which fields are enabled, putting an error on each offending field. When
 * the input passes, it posts the chosen identifier and device details to the check-registered
 * endpoint. The response goes to RegistrationCallback with the activity and a progress dialog.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import android.text.format.DateFormat;

import com.androidnetworking.AndroidNetworking;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.views.LoginActivity;
import com.pelvazo.visitormanagement.views.ManualInputActivity;

import java.util.Date;

import callbacks.RegistrationCallback;

public final class ManualInputClickListener implements View.OnClickListener {
    /**
     * Mode 0 means navigate to login; every other value validates and submits.
     */
    public final int mode;
    public final ManualInputActivity activity;

    public ManualInputClickListener(ManualInputActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                activity.startActivity(new Intent(activity, LoginActivity.class));
                activity.finish();
                return;
            default:
                // Values are trimmed, so a field holding only spaces counts as empty in every
                // check below.
                activity.idNumber = activity.idNumberInput.getText().toString().trim();
                activity.passportNumber = activity.passportNumberInput.getText().toString().trim();
                activity.phoneNumber = activity.phoneNumberInput.getText().toString().trim();
                boolean invalid;
                // With all three fields enabled, exactly one of ID, passport or phone must be
                // filled; invalid ends true when zero, two or three are filled.
                if (Config.ENTRY_MANUAL_ID_MODULE && Config.ENTRY_MANUAL_PASSPORT_MODULE && Config.ENTRY_CONTACT_NUMBER_MODULE) {
                    // All three filled is rejected. Each field gets focus in turn as its error is
                    // set, and the last request leaves focus on the phone field.
                    if (!activity.idNumber.isEmpty() && !activity.passportNumber.isEmpty() && !activity.phoneNumber.isEmpty()) {
                        activity.idNumberInput.requestFocus();
                        activity.idNumberInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportNumberInput.requestFocus();
                        activity.passportNumberInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneNumberInput.requestFocus();
                        activity.phoneNumberInput.setError("Please enter ID or Passport number or Contact number");
                        invalid = true;
                    } else if (activity.idNumber.isEmpty() && activity.passportNumber.isEmpty() && activity.phoneNumber.isEmpty()) {
                        activity.idNumberInput.requestFocus();
                        activity.idNumberInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportNumberInput.requestFocus();
                        activity.passportNumberInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneNumberInput.requestFocus();
                        activity.phoneNumberInput.setError("Please enter ID or Passport number or Contact number");
                        invalid = true;
                    } else if (!activity.idNumber.isEmpty() && !activity.passportNumber.isEmpty()) {
                        activity.idNumberInput.requestFocus();
                        activity.idNumberInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportNumberInput.requestFocus();
                        activity.passportNumberInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneNumberInput.requestFocus();
                        activity.phoneNumberInput.setError("Please enter ID or Passport number or Contact number");
                        invalid = true;
                    } else if (!activity.passportNumber.isEmpty() && !activity.phoneNumber.isEmpty()) {
                        activity.idNumberInput.requestFocus();
                        activity.idNumberInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportNumberInput.requestFocus();
                        activity.passportNumberInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneNumberInput.requestFocus();
                        activity.phoneNumberInput.setError("Please enter ID or Passport number or Contact number");
                        invalid = true;
                    } else if (activity.idNumber.isEmpty() || activity.phoneNumber.isEmpty()) {
                        invalid = false;
                    } else {
                        // The only case left is ID and phone both filled, which is rejected.
                        activity.idNumberInput.requestFocus();
                        activity.idNumberInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportNumberInput.requestFocus();
                        activity.passportNumberInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneNumberInput.requestFocus();
                        activity.phoneNumberInput.setError("Please enter ID or Passport number or Contact number");
                        invalid = true;
                    }
                } else {
                    // With any of the three flags off, the block above decides nothing and the
                    // blocks below apply.
                    invalid = false;
                }
                // The blocks below cover the other flag combinations; each one can only set invalid
                // to true, never clear it, so earlier errors stand.
                if (Config.ENTRY_MANUAL_ID_MODULE && Config.ENTRY_MANUAL_PASSPORT_MODULE && !Config.ENTRY_CONTACT_NUMBER_MODULE) {
                    if (!activity.idNumber.isEmpty() && !activity.passportNumber.isEmpty()) {
                        activity.idNumberInput.requestFocus();
                        activity.idNumberInput.setError("Please enter ID or Passport number");
                        activity.passportNumberInput.requestFocus();
                        activity.passportNumberInput.setError("Please enter ID or Passport number");
                        invalid = true;
                    } else if (activity.idNumber.isEmpty() && activity.passportNumber.isEmpty()) {
                        activity.idNumberInput.requestFocus();
                        activity.idNumberInput.setError("Please enter ID or Passport number");
                        activity.passportNumberInput.requestFocus();
                        activity.passportNumberInput.setError("Please enter ID or Passport number");
                        invalid = true;
                    }
                }
                // Passport and phone enabled, ID disabled: exactly one of the two must be filled.
                if (Config.ENTRY_MANUAL_PASSPORT_MODULE && Config.ENTRY_CONTACT_NUMBER_MODULE && !Config.ENTRY_MANUAL_ID_MODULE) {
                    if (!activity.passportNumber.isEmpty() && !activity.phoneNumber.isEmpty()) {
                        activity.passportNumberInput.requestFocus();
                        activity.passportNumberInput.setError("Please enter Passport number or Contact number");
                        activity.phoneNumberInput.requestFocus();
                        activity.phoneNumberInput.setError("Please enter Passport number or Contact number");
                        invalid = true;
                    } else if (activity.passportNumber.isEmpty() && activity.phoneNumber.isEmpty()) {
                        activity.passportNumberInput.requestFocus();
                        activity.passportNumberInput.setError("Please enter Passport number or Contact number");
                        activity.phoneNumberInput.requestFocus();
                        activity.phoneNumberInput.setError("Please enter Passport number or Contact number");
                        invalid = true;
                    }
                }
                // ID and phone enabled, passport disabled: exactly one of the two must be filled.
                if (Config.ENTRY_MANUAL_ID_MODULE && Config.ENTRY_CONTACT_NUMBER_MODULE && !Config.ENTRY_MANUAL_PASSPORT_MODULE) {
                    if (!activity.idNumber.isEmpty() && !activity.phoneNumber.isEmpty()) {
                        activity.idNumberInput.requestFocus();
                        activity.idNumberInput.setError("Please enter ID or Contact number");
                        activity.phoneNumberInput.requestFocus();
                        activity.phoneNumberInput.setError("Please enter ID or Contact number");
                        invalid = true;
                    } else if (activity.idNumber.isEmpty() && activity.phoneNumber.isEmpty()) {
                        activity.idNumberInput.requestFocus();
                        activity.idNumberInput.setError("Please enter ID or Contact number");
                        activity.phoneNumberInput.requestFocus();
                        activity.phoneNumberInput.setError("Please enter ID or Contact number");
                        invalid = true;
                    }
                }
                // Only phone enabled: it must be non-empty.
                if (!Config.ENTRY_MANUAL_ID_MODULE && !Config.ENTRY_MANUAL_PASSPORT_MODULE && Config.ENTRY_CONTACT_NUMBER_MODULE && activity.phoneNumber.isEmpty()) {
                    activity.phoneNumberInput.requestFocus();
                    activity.phoneNumberInput.setError("Please enter Contact number");
                    invalid = true;
                }
                // Only ID enabled: it must be non-empty.
                if (Config.ENTRY_MANUAL_ID_MODULE && !Config.ENTRY_MANUAL_PASSPORT_MODULE && !Config.ENTRY_CONTACT_NUMBER_MODULE && activity.idNumber.isEmpty()) {
                    activity.idNumberInput.requestFocus();
                    activity.idNumberInput.setError("Please enter ID number");
                    invalid = true;
                }
                // Only passport enabled: it must be non-empty.
                if (!Config.ENTRY_MANUAL_ID_MODULE && Config.ENTRY_MANUAL_PASSPORT_MODULE && !Config.ENTRY_CONTACT_NUMBER_MODULE && activity.passportNumber.isEmpty()) {
                    activity.passportNumberInput.requestFocus();
                    activity.passportNumberInput.setError("Please enter Passport number");
                    invalid = true;
                }
                // With every flag off, an ID is still required.
                if (!Config.ENTRY_MANUAL_ID_MODULE && !Config.ENTRY_MANUAL_PASSPORT_MODULE && !Config.ENTRY_CONTACT_NUMBER_MODULE && activity.idNumber.isEmpty()) {
                    activity.idNumberInput.requestFocus();
                    activity.idNumberInput.setError("Please enter ID");
                    invalid = true;
                }
                if (!invalid) {
                    // The value sent is picked by priority, phone over passport over ID: each
                    // later non-empty field overwrites idNumber and idType. With passport
                    // "A1" and phone "082" filled, "082" is sent as "Phone Number"; an ID alone
                    // goes as "ID Number".
                    activity.idType = "ID Number";
                    if (!activity.passportNumber.isEmpty()) {
                        activity.idNumber = activity.passportNumber;
                        activity.idType = "Passport";
                    }
                    if (!activity.phoneNumber.isEmpty()) {
                        activity.idNumber = activity.phoneNumber;
                        activity.idType = "Phone Number";
                    }
                    // Read after the priority overwrite, so the request carries the chosen value,
                    // not the raw ID field.
                    String idNumber = activity.idNumber;
                    // The dialog is shown before the asynchronous request and handed to
                    // RegistrationCallback along with the activity.
                    ProgressDialog progressDialog = new ProgressDialog(activity);
                    progressDialog.setMessage("Checking Registration...");
                    progressDialog.show();
                    // android.text.format.DateFormat reads "kk" as the 0 to 23 hour, so midnight
                    // prints as 00.
                    String timestamp = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
                    // The request carries the identifier and its type, the activity's license
                    // expiry, GPS, SIM serial, app version, IMEI and battery level, with the
                    // device JWT as a bearer token. The reply is parsed as JSON and passed to
                    // RegistrationCallback.
                    AndroidNetworking.post(Config.BASE_URL + "api/v2/vm-log/check-registered")
                    .addBodyParameter("timestamp", timestamp)
                    .addBodyParameter("id_number", idNumber)
                    .addBodyParameter("id_type", activity.idType)
                    .addBodyParameter("license_expiry", activity.licenseExpiry)
                    .addBodyParameter("gps_long", Config.GPS_LONG.toString())
                    .addBodyParameter("gps_lat", Config.GPS_LAT.toString())
                    .addBodyParameter("sim_serial", Config.SIMID)
                    .addBodyParameter("version", Config.APP_VERSION)
                    .addBodyParameter("imei", Config.IMEI)
                    .addBodyParameter("batt_lvl", String.valueOf(Config.BATT_LVL))
                    .addHeaders("Authorization", "Bearer " + Config.DEVICE_JWT)
                    .build().getAsJSONObject(new RegistrationCallback(activity, progressDialog, 8));
                    return;
                }
                // On invalid input, nothing is sent and the field errors stay visible.
                return;
        }
    }
}
