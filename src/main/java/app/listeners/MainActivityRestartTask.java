package app.listeners;

import android.content.Intent;

import com.pelvazo.visitormanagement.views.MainActivity;

/**
 * A task that either sets the {@link MainActivity#restartCount} number back to 0
 * or starts the {@link MainActivity} again.
 *
 */
public final class MainActivityRestartTask implements Runnable {

    public final int kind;
    public final MainActivity activity;

    public MainActivityRestartTask(MainActivity activity, int kind) {

        this.kind = kind;
        this.activity = activity;

    }

    @Override
    public void run() {

        switch (this.kind) {

            case 0:
                this.activity.restartCount = 0;
                break;

            default:


                Intent intent = new Intent(activity, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.startActivity(intent);
                break;

        }

    }

}
