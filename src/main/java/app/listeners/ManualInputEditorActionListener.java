package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvazo.visitormanagement.views.ManualInputActivity;

/**
 * Closes the keyboard when the IME "done" action arrives; every mode acts the same.
 */
public final class ManualInputEditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final ManualInputActivity activity;

    public ManualInputEditorActionListener(ManualInputActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int i = this.mode;
        ManualInputActivity manualInputActivity = this.activity;
        switch (i) {
            case 0:
                int i2 = ManualInputActivity.DEFAULT_VALUE;
                // Returning true consumes the Done action, while other actions
                // return false and keep the default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    manualInputActivity.getClass();
                    break;
                } else {
                    manualInputActivity.closeKeyboard(textView);
                    return true;
                }
            case 1:
                int i3 = ManualInputActivity.DEFAULT_VALUE;
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    manualInputActivity.getClass();
                    break;
                } else {
                    manualInputActivity.closeKeyboard(textView);
                    return true;
                }
            default:
                int i4 = ManualInputActivity.DEFAULT_VALUE;
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    manualInputActivity.getClass();
                    break;
                } else {
                    manualInputActivity.closeKeyboard(textView);
                    return true;
                }
        }
        return false;
    }
}
