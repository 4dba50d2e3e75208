/*
 * Handles the reply to the pre-check-in request made from EntryActivity. On success it opens
 * CategoryEntryActivity with the category the visitor picked and their ID number and type, then
 * closes the picker. On failure it puts the message from Util.resolveANError on the result screen.
 * The static showResult is the shared way to end a screen on ResultActivity, and
 * RegistrationCallback's error path uses it too.
 */
package checkin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.EntryActivity;
import com.pelvazo.visitormanagement.views.ResultActivity;

import org.json.JSONObject;

/**
 * Reply to the pre-check-in of a picked category (kind 7): the check-in form for that category,
 * or the server's refusal on the result screen.
 */
public final class PreCheckinCallback implements JSONObjectRequestListener {
    public final EntryActivity activity;
    public final ProgressDialog dialog;
    public final int kind;

    public PreCheckinCallback(EntryActivity activity, ProgressDialog dialog, int kind) {
        this.activity = activity;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        // Dismissed before the activity is finished on both paths, because a dialog still showing
        // when its activity is destroyed leaks its window.
        dialog.dismiss();
        Intent i = new Intent(activity, CategoryEntryActivity.class);
        // The response body is not read; only the activity's own selection and ID fields are
        // passed on.
        i.putExtra("categoryId", activity.selectedCategoryId);
        i.putExtra("IDNumber", activity.idNumber);
        i.putExtra("IDType", activity.idType);
        activity.startActivity(i);
        activity.finish();
    }

    @Override
    public void onError(ANError anError) {
        dialog.dismiss();
        showResult(activity, "error", Util.resolveANError(anError, "POST", "pre-checkin"));
    }

    /** The result screen with the state and message; closes the activity. */
    public static void showResult(Activity activity, String state, String message) {
        Intent i = new Intent(activity, ResultActivity.class);
        i.putExtra("state", state);
        i.putExtra("message", message);
        // Starting the result before finish() keeps the task non-empty while the calling screen
        // goes.
        activity.startActivity(i);
        // finish() removes the calling screen, so Back from the result screen does not return to
        // it.
        activity.finish();
    }
}
