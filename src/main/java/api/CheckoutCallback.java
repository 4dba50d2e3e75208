/*
 * Handles the reply to the visit checkout request. On success it passes the reply's log_id to
 * AnswerController.process, dismisses the dialog and shows the server's message or a fixed
 * fallback. On failure it dismisses the dialog and shows error text built from the request method
 * and path.
 */
package api;

import android.app.ProgressDialog;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.views.CategoryExitActivity;

import org.json.JSONObject;

/**
 * Reader of the checkout reply (kind 6): uploads the exit answers against the closed visit and
 * shows the result screen with the server's message or error.
 */
public final class CheckoutCallback implements JSONObjectRequestListener {
    public final CategoryExitActivity activity;
    public final ProgressDialog dialog;
    public final int kind;

    public CheckoutCallback(CategoryExitActivity activity, ProgressDialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        // optString yields an empty string when log_id is absent, so process still runs, with an
        // empty ID.
        new AnswerController(activity).process(response.optString("log_id"));
        dialog.dismiss();
        checkin.PreCheckinCallback.showResult(activity, "success", response.optString("message", "Check out Successful"));
    }

    @Override
    public void onError(ANError anError) {
        dialog.dismiss();
        checkin.PreCheckinCallback.showResult(activity, "error", Util.resolveANError(anError, "POST", "api/v2/vm-log/checkout"));
    }
}
