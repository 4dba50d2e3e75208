/*
 * Click handler for the main screen's navigation buttons. Modes 0 and 1 open the manual entry
 * screen or the manual exit screen, then finish the main activity. Any other mode starts a
 * PreCheckoutCallback with the current checkout id and then runs a MainActivityRestartTask in mode
 * 1.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import app.task.PreCheckoutCallback;

import com.pelvazo.visitormanagement.views.ExitManualInputActivity;
import com.pelvazo.visitormanagement.views.MainActivity;
import com.pelvazo.visitormanagement.views.ManualInputActivity;

import constants.AppConstants;

public final class MainNavClickListener implements View.OnClickListener {
    public final int mode;
    public final MainActivity activity;

    public MainNavClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {
            case 0: {
                Intent intent = new Intent(activity, ManualInputActivity.class);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
            case 1: {
                Intent intent1 = new Intent(activity, ExitManualInputActivity.class);
                activity.startActivity(intent1);
                activity.finish();
                break;
            }
            default: {
                new PreCheckoutCallback(activity).execute(
                        AppConstants.checkoutId);

                // Clicks arrive on the UI thread, so runOnUiThread runs the restart task
                // immediately instead of queuing it.
                activity.runOnUiThread(
                    new MainActivityRestartTask(activity, 1)
                );
                break;
            }
        }
    }
}
