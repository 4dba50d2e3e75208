/*
 * Counts down about thirty seconds, showing the whole seconds left in a text view on each tick and
 * clicking the submit button itself when time runs out.
 */
package app.listeners;

import android.os.CountDownTimer;
import android.widget.Button;
import android.widget.TextView;

public final class AutoSubmitTimer extends CountDownTimer {
    public final TextView counterText;
    public final Button submitButton;

    public AutoSubmitTimer(TextView counterText, Button submitButton) {
        super(31000, 1000);
        this.counterText = counterText;
        this.submitButton = submitButton;
    }

    @Override
    public final void onFinish() {
        this.submitButton.performClick();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division drops the fraction, so 30999 ms left shows as "30".
        String secondsRemaining = ("" + (millisUntilFinished / 1000));
        this.counterText.setText(secondsRemaining);
    }
}
