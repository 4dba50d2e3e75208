package checkin;

import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

import com.pelvazo.visitormanagement.service.ForegroundService;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.ManualInputActivity;
import com.pelvazo.visitormanagement.views.ResultActivity;

import app.checkin.RegistrationCallback;

import com.pelvazo.visitormanagement.helper.BackgroundTasks;

/**
 * One class serves two owners, chosen by mode. owner is cast to ForegroundService or
 * RegistrationCallback to match, so the constructor used and the mode must stay in step.
 */
public final class CheckInTimer  extends CountDownTimer {
    public final Object owner;
    // 0: repeating service timer, 1: one-shot redirect after a manual check-in
    public final int mode;

    public CheckInTimer(ForegroundService foregroundService, long l, long j) {
        super(l, j);
        this.mode = 0;
        this.owner = foregroundService;
    }
    public CheckInTimer(final RegistrationCallback manualInputActivity) {
        // A one-second run whose tick does nothing in this mode. Only onFinish acts.
        super(1000L, 1000L);
        this.mode = 1;
        this.owner = manualInputActivity;
    }

    private final void ignoreTick(long n){
    }


    @Override
    public  final void onFinish() {
        switch (mode) {
            case 0:
                // Restart so the service keeps ticking
                start();
                break;
            default: {
                break;
            }
        }
    }

    @Override
    public final void onTick(long j) {
        switch (mode) {
            case 0:{
                // A fresh task is created on every tick and given the application context, not the
                // service itself.
                final BackgroundTasks task = new BackgroundTasks();
                task.setContext(((ForegroundService) this.owner).getApplicationContext());
                task.run();
                break;
            }
            default:{
            }
        }
    }
}
