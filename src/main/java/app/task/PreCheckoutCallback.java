package app.task;

import android.app.ProgressDialog;
import android.content.Intent;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.views.CategoryExitActivity;
import com.pelvazo.visitormanagement.views.ExitManualInputActivity;

import org.json.JSONObject;

/**
 * Reader of the pre-checkout reply (kind 23): an open visit opens the check-out form for the picked
 * category and the checked ID; an error opens the result screen with the server's message.
 */
public final class PreCheckoutCallback implements JSONObjectRequestListener {
    public final ExitManualInputActivity activity;
    public final ProgressDialog dialog;
    public final String idNumber;
    public final int kind;

    public PreCheckoutCallback(ExitManualInputActivity activity, ProgressDialog dialog, String idNumber, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.idNumber = idNumber;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        dialog.dismiss();
        // The reply body is not read: any success opens the form, with categoryId taken from the
        // activity at reply time.
        Intent intent = new Intent(activity, CategoryExitActivity.class);
        intent.putExtra("categoryId", activity.categoryId);
        intent.putExtra("IDNumber", idNumber);
        activity.startActivity(intent);
        // The input screen is finished, so back from the form does not return to it.
        activity.finish();
    }

    @Override
    public void onError(ANError anError) {
        dialog.dismiss();
        // showResult also finishes this activity.
        checkin.PreCheckinCallback.showResult(activity, "error", Util.resolveANError(anError, "POST", "api/v2/vm-log/pre-checkout"));
    }
}
