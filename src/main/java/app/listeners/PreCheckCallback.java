package app.listeners;

import android.app.ProgressDialog;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.views.EntryActivity;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import visitor.ui.CategoryAdapter;
import visitor.ui.ItemSelectListener;
import checkin.PreCheckinCallback;
import config.AppConstants;
import http.RequestBuilder;
import model.CategoryOption;
import model.ManualIdItem;
import network.ApiClient;

/**
 * Serves two roles chosen by mode: mode 0 fills the category list, any other mode handles manual
 * ID items; as a selection listener it starts the pre-check-in request.
 */
public final class PreCheckCallback implements Observer, ItemSelectListener {

    public final int mode;

    public final EntryActivity activity;

    public PreCheckCallback(EntryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(CategoryOption categoryOption) {
        int selectedCategoryID = categoryOption.id;

        int defaultIndex = EntryActivity.UNSET_ID;
        activity.gridColumns = selectedCategoryID;
        activity.categoryViewModel.selectedCategoryId.k(activity.gridColumns);

        // The manual ID observer is attached only when online; offline the user gets a toast, yet
        // the request below is still built and enqueued.
        if (ApiClient.isOnline(activity)) {
            activity.categoryViewModel.manualIdItems.observe(activity, new PreCheckCallback(activity, (int) 2));
        } else {
            Toast.makeText(activity, "Network error please check your internet connection", Toast.LENGTH_LONG).show();
        }

        String id = activity.idNumber;

        ProgressDialog asyncDialog = new ProgressDialog(activity);
        String url = "https://portal.example/api/v2/vm-log/pre-checkin";

        asyncDialog.setMessage("Doing pre check in test...");
        asyncDialog.show();

        String timestamp = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
        Boolean isPreCheckEnabled = AppConstants.preCheckEnabled;

        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Africa/Johannesburg"));
        // Builds the date as yyyy-MM-dd in the Johannesburg zone, with month and day zero-padded
        // under an English locale so the digits stay ASCII; for example the 5th of March gives
        // "2025-03-05".
        String currentDay = calendar.get(Calendar.YEAR) + "-" + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.DAY_OF_MONTH));

        SecureRandom random = new SecureRandom();
        // nextInt(1000) yields 0 to 999, so the number sent is always between 1 and 1000
        // inclusive.
        int id_value = random.nextInt(1000) + 1;

        // Key from the salt, the random number and the current date
        String passedKey = ApiClient.signRequest("<SECRET_SALT> " + id_value + " " + currentDay);

        RequestBuilder request = ApiClient.newRequest(url);
        HashMap<String, String> p = request.params;
        p.put("source", "androidapp");
        p.put("sim_serial", AppConstants.simSerial);
        p.put("mobile", AppConstants.mobile);
        p.put("passed_key", passedKey);
        // The server receives the same random number that went into the signed key, so both must
        // come from id_value.
        p.put("number", id_value + "");
        p.put("id_number", id);
        p.put("id_type", activity.idType);
        // Category id is read back from gridColumns, which holds the selected category id set
        // above, not a column count.
        p.put("category_id", String.valueOf(activity.gridColumns));
        p.put("gps_long", AppConstants.gpsLong.toString());
        p.put("gps_lat", AppConstants.gpsLat.toString());
        p.put("imei", AppConstants.imei);
        request.method = 3;

        // The dialog is handed to the callback, so it stays open until that callback closes it.
        request.execute().enqueue(new PreCheckinCallback(activity, asyncDialog, 7));
    }

    @Override
    public void onChanged(Object any) {
        List<?> list = (List<?>) any;
        EntryActivity activity = this.activity;
        // Mode 0 receives category options; every other mode receives manual ID items, and the
        // cast depends on this pairing.
        switch (mode) {
            case 0:
                int defaultIndex = EntryActivity.UNSET_ID;
                activity.categoriesAdapter = new CategoryAdapter(
                        0,
                        (List<CategoryOption>) list
                );
                activity.recyclerView.setAdapter(activity.categoriesAdapter);

                activity.categoriesAdapter.refresh();
                // The listener is set after refresh, so the adapter has no listener while it
                // refreshes; selections then come back here in mode 1.
                activity.categoriesAdapter.listener = new PreCheckCallback(activity, (int) 1);
                break;
            default:
                int defaultIndex_0 = EntryActivity.UNSET_ID;
                activity.getClass();
                for (ManualIdItem manualId : (List<ManualIdItem>) list) {
                    int selectedCategoryID = manualId.categoryId;
                    // Only items for the selected category whose requirement is exactly
                    // "RequiresRegistration" match; the match currently has no effect.
                    if ((selectedCategoryID == activity.gridColumns) && (manualId.requirement.equals("RequiresRegistration"))) {
                        Boolean isPreCheckEnabled = AppConstants.preCheckEnabled;
                    }
                }
                break;
        }
    }
}
