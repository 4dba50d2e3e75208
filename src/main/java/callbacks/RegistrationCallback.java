package callbacks;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.ResultActivity;

import org.json.JSONObject;

/**
 * Reply to the check-in (kind 4): the entry and COVID answers go up against the new log id and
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
        String logId = response.optString("log_id");
        new AnswerController(activity).process(logId);
        Intent i = new Intent(activity, ResultActivity.class);
        i.putExtra("state", "success");
        i.putExtra("message", response.optString("message", "Check in Successful"));
        if (response.has("print_object")) i.putExtra("print_object", response.optJSONObject("print_object").toString());
        activity.startActivity(i);
        activity.finish();
    }

    @Override
    public void onError(ANError anError) {
        dialog.dismiss();
        ((CategoryEntryActivity) activity).submitButton.setEnabled(true);
        checkin.PreCheckinCallback.showError(activity, Util.resolveANError(anError, "POST", "checkin"));
    }
}
