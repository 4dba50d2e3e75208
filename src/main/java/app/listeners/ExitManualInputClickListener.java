/*
 * Handles clicks on the manual exit screen. Mode 0 returns to LoginActivity. Any other mode reads
 * the ID, passport and contact fields and checks them against whichever of the three exit modules
 * Config enables. If the checks pass, it sends a pre-checkout POST whose reply goes to
 * PreCheckoutCallback along with the chosen identifier. A failed check marks fields with an error
 * and sends nothing.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.text.format.DateFormat;
import android.view.View;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.views.ExitManualInputActivity;
import com.pelvazo.visitormanagement.views.LoginActivity;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.task.PreCheckoutCallback;

/**
 * Each listener instance serves one view, and the mode given at construction decides its action.
 */
public final class ExitManualInputClickListener implements View.OnClickListener {

    /**
     * 0 means go back to login; every other value means validate and submit.
     */
    public final int mode;

    public final ExitManualInputActivity activity;

    public ExitManualInputClickListener(ExitManualInputActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {

        switch (this.mode) {
            case 0:
                activity.startActivity(
                        new Intent(
                                activity,
                                LoginActivity.class
                        )
                );
                // finish removes the manual exit screen so that going back does not return to it.
                activity.finish();
                break;
            default:
                // The trimmed values are written into the activity's fields, so spaces alone count
                // as empty, and every later step reads these values.
                activity.idNumber = activity.idInput.getText().toString().trim();
                activity.passportNumber = activity.passportInput.getText().toString().trim();
                activity.phoneNumber = activity.phoneInput.getText().toString().trim();

                // Set by any failed check below. The blocks cover the eight on/off combinations of
                // the three modules, each exactly once, so only one block applies for any Config.
                boolean invalid = false;

                // With all three modules on, exactly one field must be filled: all empty, all
                // filled or any two filled is refused. For example, ID "123" with empty passport
                // and contact passes, while ID plus contact fails.
                if ((Config.EXIT_MANUAL_ID_MODULE) && (Config.EXIT_MANUAL_PASSPORT_MODULE) && (Config.EXIT_CONTACT_NUMBER_MODULE)) {
                    if ((!activity.idNumber.equals("")) && (!activity.passportNumber.equals("")) && (!activity.phoneNumber.equals(""))) {
                        // Each field is marked and asked for focus in turn, so focus ends on the
                        // last one requested while all three show the error.
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Passport number or Contact number");
                        invalid = true;
                    } else if ((activity.idNumber.equals("")) && (activity.passportNumber.equals("")) && (activity.phoneNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Passport number or Contact number");
                        invalid = true;
                    } else if ((!activity.idNumber.equals("")) && (!activity.passportNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Passport number or Contact number");
                        invalid = true;
                    } else if ((!activity.passportNumber.equals("")) && (!activity.phoneNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Passport number or Contact number");
                        invalid = true;
                    } else if ((!activity.idNumber.equals("")) && (!activity.phoneNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Passport number or Contact number");
                        invalid = true;
                    }
                }

                // With the ID and passport modules on but not contact, exactly one of the two must
                // be filled; the contact field is not checked here.
                if ((Config.EXIT_MANUAL_ID_MODULE) && (Config.EXIT_MANUAL_PASSPORT_MODULE) && (!Config.EXIT_CONTACT_NUMBER_MODULE)) {
                    if ((!activity.idNumber.equals("")) && (!activity.passportNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number");
                        invalid = true;
                    } else if ((activity.idNumber.equals("")) && (activity.passportNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number");
                        invalid = true;
                    }
                }

                // The same one-of-two rule applies to passport and contact when the ID module is
                // off.
                if ((Config.EXIT_MANUAL_PASSPORT_MODULE) && (Config.EXIT_CONTACT_NUMBER_MODULE) && (!Config.EXIT_MANUAL_ID_MODULE)) {
                    if ((!activity.passportNumber.equals("")) && (!activity.phoneNumber.equals(""))) {
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter Passport number or Contact number");
                        invalid = true;
                    } else if ((activity.passportNumber.equals("")) && (activity.phoneNumber.equals(""))) {
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter Passport number or Contact number");
                        invalid = true;
                    }
                }

                // The same one-of-two rule applies to ID and contact when the passport module is
                // off.
                if ((Config.EXIT_MANUAL_ID_MODULE) && (Config.EXIT_CONTACT_NUMBER_MODULE) && (!Config.EXIT_MANUAL_PASSPORT_MODULE)) {
                    if ((!activity.idNumber.equals("")) && (!activity.phoneNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Contact number");
                        invalid = true;
                    } else if ((activity.idNumber.equals("")) && (activity.phoneNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Contact number");
                        invalid = true;
                    }
                }

                // With a single module on, that field must simply be non-empty; the other fields
                // are not checked, so entering both ID and contact passes here.
                if ((!Config.EXIT_MANUAL_ID_MODULE) && (!Config.EXIT_MANUAL_PASSPORT_MODULE) && (Config.EXIT_CONTACT_NUMBER_MODULE) && (activity.phoneNumber.equals(""))) {
                    activity.phoneInput.requestFocus();
                    activity.phoneInput.setError("Please enter Contact number");
                    invalid = true;
                }

                if ((Config.EXIT_MANUAL_ID_MODULE) && (!Config.EXIT_MANUAL_PASSPORT_MODULE) && (!Config.EXIT_CONTACT_NUMBER_MODULE) && (activity.idNumber.equals(""))) {
                    activity.idInput.requestFocus();
                    activity.idInput.setError("Please enter ID number");
                    invalid = true;
                }

                if ((!Config.EXIT_MANUAL_ID_MODULE) && (Config.EXIT_MANUAL_PASSPORT_MODULE) && (!Config.EXIT_CONTACT_NUMBER_MODULE) && (activity.passportNumber.equals(""))) {
                    activity.passportInput.requestFocus();
                    activity.passportInput.setError("Please enter Passport number");
                    invalid = true;
                }

                // With no module on, the ID field is still required.
                if ((!Config.EXIT_MANUAL_ID_MODULE) && (!Config.EXIT_MANUAL_PASSPORT_MODULE) && (!Config.EXIT_CONTACT_NUMBER_MODULE) && (activity.idNumber.equals(""))) {
                    activity.idInput.requestFocus();
                    activity.idInput.setError("Please enter ID");
                    invalid = true;
                }

                if (!invalid) {
                    // Phone is checked after passport, so it takes precedence as the submitted
                    // identifier; otherwise the ID goes as "ID Number".
                    activity.idType = "ID Number";
                    // Example: passport "A1" with empty contact leaves idType "Passport" and
                    // idNumber "A1".
                    if (!activity.passportNumber.equals("")) {
                        activity.idNumber = activity.passportNumber;
                        activity.idType = "Passport";
                    }

                    if (!activity.phoneNumber.equals("")) {
                        activity.idNumber = activity.phoneNumber;
                        activity.idType = "Phone Number";
                    }

                    // Captured after the overrides, so the request and the callback both get the
                    // chosen identifier, which is not necessarily the ID field.
                    String id = activity.idNumber;

                    // The dialog is shown before the request and handed to the callback, whose
                    // success and error paths both dismiss it.
                    ProgressDialog asyncDialog = new ProgressDialog(activity);
                    // The path is appended directly to Config.BASE_URL, so that value must end
                    // with a slash to form a valid URL.
                    String url = Config.BASE_URL + "api/v2/vm-log/pre-checkout";

                    asyncDialog.setMessage("Doing pre check in test...");
                    asyncDialog.show();

                    // The timestamp uses the device's default time zone, while currentDay below
                    // uses the fixed Africa/Johannesburg zone, so near midnight the two can name
                    // different days.
                    String timestamp = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();

                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Africa/Johannesburg"));
                    // MONTH is zero-based, hence the +1. Month and day are padded to two digits
                    // with English digits, so a date in March gives "-03-".
                    String currentDay = calendar.get(Calendar.YEAR) + "-" + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.DAY_OF_MONTH));

                    SecureRandom random = new SecureRandom();
                    // nextInt(1000) yields 0 to 999, so the number ranges from 1 to 1000 and is
                    // never 0.
                    int randomNumber = random.nextInt(1000) + 1;

                    // Key from the salt, the random number and the current date
                    String passedKey = Util.md5("<SECRET_SALT> " + randomNumber + " " + currentDay);

                    // The same random number behind passed_key is also sent in the number field,
                    // but currentDay itself is not sent. Values go as form body parameters, with
                    // device details and the battery level read from Config at click time.
                    ANRequest.Builder request = AndroidNetworking.post(url);
                    request.addBodyParameter("source", "androidapp");
                    request.addBodyParameter("sim_serial", Config.SIMID);
                    request.addBodyParameter("mobile", Config.MNO);
                    request.addBodyParameter("passed_key", passedKey);
                    request.addBodyParameter("number", randomNumber + "");
                    request.addBodyParameter("timestamp", timestamp);
                    request.addBodyParameter("id_number", id);
                    // idType is one of "ID Number", "Passport" or "Phone Number", matching the
                    // identifier sent in id_number.
                    request.addBodyParameter("id_type", activity.idType);
                    request.addBodyParameter("sim_serial", Config.SIMID);
                    request.addBodyParameter("version", Config.APP_VERSION);
                    request.addBodyParameter("imei", Config.IMEI);
                    request.addBodyParameter("batt_lvl", String.valueOf(Config.BATT_LVL));
                    // HIGH priority asks the networking library to schedule this request ahead of
                    // normal ones.
                    request.setPriority(Priority.HIGH);

                    // The request runs asynchronously; kind 23 is stored on the callback, whose
                    // handlers do not read it.
                    request.build().getAsJSONObject(new PreCheckoutCallback(activity, asyncDialog, id, 23));
                }
        }
    }
}
