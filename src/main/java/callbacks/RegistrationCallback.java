package callbacks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.viewmodel.CategoryViewModel;
import com.pelvazo.visitormanagement.views.EntryActivity;
import com.pelvazo.visitormanagement.views.ManualInputActivity;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.ResultActivity;

import checkin.CheckInTimer;

import org.json.JSONObject;

/**
 * Reply to the check-in (kind 4) and to check-registered (kind 8). Check-in: the entry and COVID answers go up against the new log id and
 * the result screen shows the server's message and label.
 */
public final class RegistrationCallback implements JSONObjectRequestListener {
    public final Activity activity;
    public final ProgressDialog dialog;
    public final int kind;

    public RegistrationCallback(Activity activity, ProgressDialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        dialog.dismiss();
        // Any kind other than 8 is handled as a check-in reply.
        if (kind == 8) {
            registered(response);
            return;
        }
        String logId = response.optString("log_id");
        new AnswerController(activity).process(logId);
        Intent i = new Intent(activity, ResultActivity.class);
        i.putExtra("state", "success");
        i.putExtra("message", response.optString("message", "Check in Successful"));
        // print_object is forwarded to the result screen as a JSON string.
        if (response.has("print_object")) i.putExtra("print_object", response.optJSONObject("print_object").toString());
        activity.startActivity(i);
        activity.finish();
    }

    @Override
    public void onError(ANError anError) {
        dialog.dismiss();
        // Kind 4 requires a CategoryEntryActivity; submit is re-enabled so the check-in can be
        // sent again.
        if (kind == 4) ((CategoryEntryActivity) activity).submitButton.setEnabled(true);
        checkin.PreCheckinCallback.showResult(activity, "error", Util.resolveANError(anError, "POST", kind == 4 ? "checkin" : "check-registered"));
    }

    /**
     * Reply to check-registered (kind 8): an unregistered visitor picks a category; a registered
     * one is checked in by the server, then goes to the COVID checklist if the category has one.
     */
    private void registered(JSONObject response) {
        // Kind 8 requires a ManualInputActivity.
        ManualInputActivity manual = (ManualInputActivity) activity;
        if (!response.optBoolean("registered")) {
            Intent i = new Intent(manual, EntryActivity.class);
            i.putExtra("IDNumber", manual.idNumber);
            i.putExtra("IDType", manual.idType);
            manual.startActivity(i);
            manual.finish();
            return;
        }
        // logId and categoryId are set before the observer, which compares against categoryId.
        manual.logId = response.optString("log_id");
        manual.categoryId = response.optInt("category_id");
        // hasCovidChecklist is set when the category has a "Covid Checklist" module.
        new CategoryViewModel(manual.getApplication()).entryModules.observe(manual, modules -> {
            for (EntryModule item : modules) {
                if (item.getCategoryId() == manual.categoryId && item.getName().equals("Covid Checklist")) {
                    manual.hasCovidChecklist = true;
                }
            }
        });
        new CheckInTimer(this).start();
    }
}
