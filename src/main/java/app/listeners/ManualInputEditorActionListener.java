/*
 * Editor action listener for ManualInputActivity text fields that hides the soft keyboard when the
 * user presses Done. A mode is kept for each field, but modes 0, 1 and every other value run the
 * same steps: on Done they call closeKeyboard on the field and return true.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvazo.visitormanagement.views.ManualInputActivity;

public final class ManualInputEditorActionListener implements TextView.OnEditorActionListener {
    public final int mode;
    public final ManualInputActivity activity;

    public ManualInputEditorActionListener(ManualInputActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        switch (mode) {
            case 0:
                // Returning true consumes the Done action, while other actions
                // return false and keep the default handling.
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    // Leaving the switch reaches the final return false, so the system keeps its
                    // own handling for every action other than Done.
                    break;
                } else {
                    activity.closeKeyboard(textView);
                    return true;
                }
            case 1:
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    break;
                } else {
                    activity.closeKeyboard(textView);
                    return true;
                }
            default:
                if (actionId != EditorInfo.IME_ACTION_DONE) {
                    break;
                } else {
                    activity.closeKeyboard(textView);
                    return true;
                }
        }
        return false;
    }
}
