/*
 * Dialog button handler that closes an activity for any button, since `which` is ignored.
 */
package app.listeners;

import android.content.DialogInterface;

import com.pelvazo.visitormanagement.views.MainActivity;

import hosts.ActivityHost;

public final class FinishActivityDialogListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;

    // mode 0 finishes a MainActivity; any other mode finishes the activity held by an ActivityHost
    public FinishActivityDialogListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0:
                // If mode 0 is paired with a target that is not a MainActivity, this cast throws
                // ClassCastException; other modes likewise need an ActivityHost target.
                MainActivity activity = (MainActivity) target;
                activity.finish();
                break;

            default:
                ((ActivityHost) target).activity.finish();
                break;
        }
    }
}
