package app.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;

import com.pelvazo.visitormanagement.views.ExitManualInputActivity;
import com.pelvazo.visitormanagement.views.MainActivity;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import app.task.PreCheckoutCallback;
import config.AppConstants;
import http.RequestBuilder;
import network.ApiClient;
import util.DateFormatter;

/**
 * Mode 0 returns to the main screen; any other mode validates the entered identifiers and sends a
 * pre-checkout request.
 */
public final class ManualInputClickListener implements View.OnClickListener {

    public final int mode;

    public final ExitManualInputActivity activity;

    public ManualInputClickListener(ExitManualInputActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ExitManualInputActivity activity = this.activity;

        switch (this.mode) {
            case 0:
                int defaultIndex = ExitManualInputActivity.UNSET_ID;
                activity.getClass();
                activity.startActivity(
                        new Intent(
                                activity,
                                MainActivity.class
                        )
                );
                activity.finish();
                break;
            default:
                activity.idNumber = activity.idInput.getText().toString().trim();
                activity.passportNumber = activity.passportInput.getText().toString().trim();
                activity.phoneNumber = activity.phoneInput.getText().toString().trim();

                boolean flag = false;

                // With all three fields required, the input is rejected when all are empty or when
                // two or more are filled, so exactly one must be entered.
                if ((AppConstants.idRequired) && (AppConstants.passportRequired) && (AppConstants.phoneRequired)) {
                    if ((!activity.idNumber.equals("")) && (!activity.passportNumber.equals("")) && (!activity.phoneNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Passport number or Contact number");
                        flag = true;
                    } else if ((activity.idNumber.equals("")) && (activity.passportNumber.equals("")) && (activity.phoneNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Passport number or Contact number");
                        flag = true;
                    } else if ((!activity.idNumber.equals("")) && (!activity.passportNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Passport number or Contact number");
                        flag = true;
                    } else if ((!activity.passportNumber.equals("")) && (!activity.phoneNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Passport number or Contact number");
                        flag = true;
                    } else if ((!activity.idNumber.equals("")) && (!activity.phoneNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number or Contact number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Passport number or Contact number");
                        flag = true;
                    }
                }

                // With only ID and passport required, exactly one of the two is accepted.
                if ((AppConstants.idRequired) && (AppConstants.passportRequired) && (!AppConstants.phoneRequired)) {
                    if ((!activity.idNumber.equals("")) && (!activity.passportNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number");
                        flag = true;
                    } else if ((activity.idNumber.equals("")) && (activity.passportNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Passport number");
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter ID or Passport number");
                        flag = true;
                    }
                }

                // With only passport and phone required, exactly one of the two is accepted.
                if ((AppConstants.passportRequired) && (AppConstants.phoneRequired) && (!AppConstants.idRequired)) {
                    if ((!activity.passportNumber.equals("")) && (!activity.phoneNumber.equals(""))) {
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter Passport number or Contact number");
                        flag = true;
                    } else if ((activity.passportNumber.equals("")) && (activity.phoneNumber.equals(""))) {
                        activity.passportInput.requestFocus();
                        activity.passportInput.setError("Please enter Passport number or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter Passport number or Contact number");
                        flag = true;
                    }
                }

                // With only ID and phone required, exactly one of the two is accepted.
                if ((AppConstants.idRequired) && (AppConstants.phoneRequired) && (!AppConstants.passportRequired)) {
                    if ((!activity.idNumber.equals("")) && (!activity.phoneNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Contact number");
                        flag = true;
                    } else if ((activity.idNumber.equals("")) && (activity.phoneNumber.equals(""))) {
                        activity.idInput.requestFocus();
                        activity.idInput.setError("Please enter ID or Contact number");
                        activity.phoneInput.requestFocus();
                        activity.phoneInput.setError("Please enter ID or Contact number");
                        flag = true;
                    }
                }

                if ((!AppConstants.idRequired) && (!AppConstants.passportRequired) && (AppConstants.phoneRequired) && (activity.phoneNumber.equals(""))) {
                    activity.phoneInput.requestFocus();
                    activity.phoneInput.setError("Please enter Contact number");
                    flag = true;
                }

                if ((AppConstants.idRequired) && (!AppConstants.passportRequired) && (!AppConstants.phoneRequired) && (activity.idNumber.equals(""))) {
                    activity.idInput.requestFocus();
                    activity.idInput.setError("Please enter ID number");
                    flag = true;
                }

                if ((!AppConstants.idRequired) && (AppConstants.passportRequired) && (!AppConstants.phoneRequired) && (activity.passportNumber.equals(""))) {
                    activity.passportInput.requestFocus();
                    activity.passportInput.setError("Please enter Passport number");
                    flag = true;
                }

                // If no field is marked required, an ID is still demanded.
                if ((!AppConstants.idRequired) && (!AppConstants.passportRequired) && (!AppConstants.phoneRequired) && (activity.idNumber.equals(""))) {
                    activity.idInput.requestFocus();
                    activity.idInput.setError("Please enter ID");
                    flag = true;
                }

                if (!flag) {
                    // Phone is checked after passport, so it takes precedence as the submitted
                    // identifier; otherwise the ID keeps whatever idType it already had.
                    if (!activity.passportNumber.equals("")) {
                        activity.idNumber = activity.passportNumber;
                        activity.idType = "Passport";
                    }

                    if (!activity.phoneNumber.equals("")) {
                        activity.idNumber = activity.phoneNumber;
                        activity.idType = "Phone Number";
                    }

                    String id = activity.idNumber;

                    ProgressDialog asyncDialog = new ProgressDialog(activity);
                    String url = "https://portal.example/api/v2/vm-log/pre-checkout";

                    asyncDialog.setMessage("Doing pre check in test...");
                    asyncDialog.show();

                    String timestamp = DateFormatter.format("yyyy-MM-dd kk:mm:ss");

                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Africa/Johannesburg"));
                    String currentDay = calendar.get(Calendar.YEAR) + "-" + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.DAY_OF_MONTH));

                    SecureRandom random = new SecureRandom();
                    // Gives a value between 1 and 1000, which is signed together with the date and
                    // sent as "number".
                    int id_value = random.nextInt(1000) + 1;

                    // Key from the salt, the random number and the current date
                    String passedKey = ApiClient.signRequest("<SECRET_SALT> " + id_value + " " + currentDay);

                    RequestBuilder request = ApiClient.newRequest(url);
                    HashMap<String, String> p = request.params;
                    p.put("source", "androidapp");
                    p.put("sim_serial", AppConstants.simSerial);
                    p.put("mobile", AppConstants.mobile);
                    p.put("passed_key", passedKey);
                    p.put("number", id_value + "");
                    p.put("timestamp", timestamp);
                    p.put("id_number", id);
                    p.put("id_type", activity.idType);
                    // sim_serial is written twice with the same value; the second put just
                    // overwrites the first.
                    p.put("sim_serial", AppConstants.simSerial);
                    p.put("version", AppConstants.version);
                    p.put("imei", AppConstants.imei);
                    p.put("batt_lvl", String.valueOf(AppConstants.batteryLevel));
                    request.method = 3;

                    // The identifier is passed on as well so the callback has the number that was
                    // checked.
                    request.execute().enqueue(new PreCheckoutCallback(activity, asyncDialog, id, (int) 23));
                }
        }
    }
}
