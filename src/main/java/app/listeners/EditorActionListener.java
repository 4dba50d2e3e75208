/*
 * Handles the keyboard Done action for text fields on two screens, chosen by mode. Modes 0, 1 and
 * 2 cast the target to ExitManualInputActivity and only close the keyboard. Any other mode casts
 * it to CategoryEntryActivity, closes the keyboard for its company field and checks the "Company
 * From" item. Returning true consumes Done; any other action returns false, so default editor
 * handling goes on.
 */
package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.ExitManualInputActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class EditorActionListener implements TextView.OnEditorActionListener {

    /**
     * The mode must match the target's type: 0 to 2 need an ExitManualInputActivity and every
     * other value a CategoryEntryActivity, or the cast throws ClassCastException.
     */
    public final int mode;

    public final AppCompatActivity target;

    public EditorActionListener(AppCompatActivity target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionID, KeyEvent keyEvent) {

        switch (mode) {
            case 0:
                ExitManualInputActivity self = (ExitManualInputActivity) target;

                boolean handled = false;
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    self.closeKeyboard(view);
                    handled = true;
                }
                return handled;
            case 1:
                ExitManualInputActivity self_1 = (ExitManualInputActivity) target;

                boolean handled_1 = false;
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    self_1.closeKeyboard(view);
                    handled_1 = true;
                }
                return handled_1;
            case 2:
                ExitManualInputActivity self_2 = (ExitManualInputActivity) target;

                boolean handled_2 = false;
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    self_2.closeKeyboard(view);
                    handled_2 = true;
                }
                return handled_2;
            default:
                CategoryEntryActivity self_3 = (CategoryEntryActivity) target;

                boolean handled_3 = false;
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    // The keyboard is closed for companyField, not for the view that raised the
                    // action.
                    self_3.closeKeyboard(self_3.companyField);
                    self_3.checkItem("Company From");
                    handled_3 = true;
                }
                return handled_3;
        }
    }

}
