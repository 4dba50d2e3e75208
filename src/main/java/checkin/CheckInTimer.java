/*
 * Drives two kinds of countdown. In mode 0 it belongs to a ForegroundService: it runs a fresh
 * BackgroundTasks on every tick and restarts itself when it ends, so the work repeats until the
 * timer is cancelled. In mode 1 it belongs to a RegistrationCallback: it waits one second with no
 * tick work, then moves the manual-input screen on to its next activity.
 */
package checkin;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.pelvazo.visitormanagement.service.ForegroundService;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.ManualInputActivity;
import com.pelvazo.visitormanagement.views.ResultActivity;

import callbacks.RegistrationCallback;

import com.pelvazo.visitormanagement.helper.BackgroundTasks;
import com.pelvazo.visitormanagement.helper.Config;

public final class CheckInTimer  extends CountDownTimer {
    /**
     * Holds either the ForegroundService or the RegistrationCallback. Each branch casts it back to
     * the type its mode expects, so the constructors must keep owner and mode paired.
     */
    public final Object owner;
    // 0: repeating service timer, 1: one-shot redirect after a manual check-in
    public final int mode;

    public CheckInTimer(ForegroundService foregroundService, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mode = 0;
        this.owner = foregroundService;
    }
    public CheckInTimer(final RegistrationCallback registrationCallback) {
        // One-second duration with a one-second interval. onTick does nothing in this mode, so
        // only onFinish matters.
        super(1000L, 1000L);
        this.mode = 1;
        this.owner = registrationCallback;
    }

    @Override
    public  final void onFinish() {
        // Any mode other than 0 takes the default branch, but only the two constructors set mode,
        // to 0 or 1.
        switch (mode) {
            case 0:
                // Restart so the service keeps ticking
                start();
                break;
            default: {
                // Requires the callback's activity to be a ManualInputActivity; any other type
                // raises ClassCastException here.
                ManualInputActivity activity = (ManualInputActivity) ((RegistrationCallback) this.owner).activity;
                // hasCovidChecklist picks the next screen. If true, category entry receives the
                // collected ID values; if false, a plain success result is shown. In both branches
                // finish() closes the form.
                if (activity.hasCovidChecklist) {
                    Log.e(Config.TAG, "Covid ");
                    Intent i = new Intent(activity, CategoryEntryActivity.class);
                    i.putExtra("log_id", activity.logId);
                    i.putExtra("IDNumber", activity.idNumber);
                    i.putExtra("IDType", activity.idType);
                    i.putExtra("categoryId", activity.categoryId);
                    i.putExtra("covidEnabled", activity.hasCovidChecklist);
                    activity.startActivity(i);
                    activity.finish();

                } else {
                    Log.e(Config.TAG, "Else ");
                    Intent i = new Intent(activity, ResultActivity.class);
                    i.putExtra("state", "success");
                    i.putExtra("message", "Check in Successful");
                    activity.startActivity(i);
                    activity.finish();
                }
                break;
            }
        }
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        switch (mode) {
            case 0:{
                // A new BackgroundTasks is built on each tick and given the service's application
                // context. run() is then called directly inside this callback.
                final BackgroundTasks task = new BackgroundTasks();
                task.setContext(((ForegroundService) this.owner).getApplicationContext());
                task.run();
                break;
            }
            // Mode 1 does no per-tick work.
            default:{
            }
        }
    }
}
