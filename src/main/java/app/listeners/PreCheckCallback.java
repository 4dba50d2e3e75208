/*
 * Serves the entry screen in several roles through one class. As a mode 0 observer, it turns the
 * category list into a CategoryAdapter and sets a mode 1 instance as the click callback. On a tap,
 * onClickListener records the category in the activity and its view model and, when online,
 * observes entry modules with a mode 2 instance. It then posts a pre-check-in request signed with
 * a key built from a random number and the current day, handing the reply to PreCheckinCallback.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.text.format.DateFormat;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.views.EntryActivity;

import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.pelvazo.visitormanagement.adapter.CategoryAdapter;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.model.Category;
import com.pelvazo.visitormanagement.model.EntryModule;

import checkin.PreCheckinCallback;

public final class PreCheckCallback implements Observer, CategoryAdapter.Callback {

    /**
     * In onChanged, mode 0 expects a category list and any other value an entry-module list.
     */
    public final int mode;

    public final EntryActivity activity;

    public PreCheckCallback(EntryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClickListener(Category categoryOption) {
        int selectedCategoryID = categoryOption.getId();

        activity.selectedCategoryId = selectedCategoryID;
        // LiveData.setValue must be called on the main thread, where click callbacks run.
        activity.entryViewModel.categoryId.setValue(activity.selectedCategoryId);

        // The manual ID observer is attached only when online; offline the user gets a toast and
        // no request is sent.
        if (Util.isNetworkAvailable(activity)) {
            activity.entryViewModel.entryModules.observe(activity, new PreCheckCallback(activity, 2));
        } else {
            Toast.makeText(activity, "Network error please check your internet connection", Toast.LENGTH_LONG).show();
            return;
        }

        String id = activity.idNumber;

        ProgressDialog asyncDialog = new ProgressDialog(activity);
        String url = Config.BASE_URL + "api/v2/vm-log/pre-checkin";

        asyncDialog.setMessage("Doing pre check in test...");
        asyncDialog.show();

        String timestamp = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
        // The day is taken in the Africa/Johannesburg zone rather than the device zone, so the
        // key's date follows that zone.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Africa/Johannesburg"));
        // Calendar.MONTH is zero-based, hence the +1. Month index 2 and day 5 give the suffix
        // "-03-05", zero-padded by %02d.
        String currentDay = calendar.get(Calendar.YEAR) + "-" + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format(Locale.ENGLISH, "%02d", calendar.get(Calendar.DAY_OF_MONTH));

        SecureRandom random = new SecureRandom();
        // nextInt(1000) gives 0 to 999, so the number ranges from 1 to 1000 inclusive.
        int randomNumber = random.nextInt(1000) + 1;

        // Key from the salt, the random number and the current date
        String passedKey = Util.md5("<SECRET_SALT> " + randomNumber + " " + currentDay);

        AndroidNetworking.post(url)
        .addBodyParameter("source", "androidapp")
        .addBodyParameter("sim_serial", Config.SIMID)
        .addBodyParameter("mobile", Config.MNO)
        .addBodyParameter("passed_key", passedKey)
        // The server receives the same random number that went into the signed key, so both must
        // come from randomNumber.
        .addBodyParameter("number", randomNumber + "")
        .addBodyParameter("id_number", id)
        .addBodyParameter("id_type", activity.idType)
        // Category id is read back from selectedCategoryId, set above.
        .addBodyParameter("category_id", String.valueOf(activity.selectedCategoryId))
        .addBodyParameter("gps_long", Config.GPS_LONG.toString())
        .addBodyParameter("gps_lat", Config.GPS_LAT.toString())
        .addBodyParameter("imei", Config.IMEI)
        .setPriority(Priority.IMMEDIATE)

        .build().getAsJSONObject(new PreCheckinCallback(activity, asyncDialog, 7));
    }

    @Override
    public void onChanged(Object value) {
        List<?> list = (List<?>) value;
        switch (mode) {
            case 0:
                // Each emission builds a new adapter from the list, replacing the previous one.
                activity.categoriesAdapter = new CategoryAdapter(
                        (List<Category>) list
                );
                activity.recyclerView.setAdapter(activity.categoriesAdapter);

                activity.categoriesAdapter.notifyDataSetChanged();
                // The click callback is a mode 1 instance, so category taps reach onClickListener
                // above.
                activity.categoriesAdapter.setCallback(new PreCheckCallback(activity, 1));
                break;
            default:
                for (EntryModule module : (List<EntryModule>) list) {
                    int selectedCategoryID = module.getCategoryId();
                    if ((selectedCategoryID == activity.selectedCategoryId) && (module.getName().equals("RequiresRegistration"))) {
                    }
                }
                break;
        }
    }
}
