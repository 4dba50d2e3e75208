package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.ExitManualInputActivity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Closes the keyboard on the Done action; modes 0 to 2 serve the exit manual input fields, and any
 * other mode serves the company field on the category entry screen.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {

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
                // The cast fails unless modes 0 to 2 are given an ExitManualInputActivity.
                ExitManualInputActivity self = (ExitManualInputActivity) target;

                boolean manage = false;
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    self.closeKeyboard(view);
                    manage = true;
                }
                // Returning true marks the Done action as handled; other actions fall through to
                // the default handling.
                return manage;
            case 1:
                ExitManualInputActivity self_1 = (ExitManualInputActivity) target;

                boolean manage_1 = false;
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    self_1.closeKeyboard(view);
                    manage_1 = true;
                }
                return manage_1;
            case 2:
                ExitManualInputActivity self_2 = (ExitManualInputActivity) target;

                boolean manage_2 = false;
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    self_2.closeKeyboard(view);
                    manage_2 = true;
                }
                return manage_2;
            default:
                CategoryEntryActivity self_3 = (CategoryEntryActivity) target;

                boolean manage_3 = false;
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    self_3.closeKeyboard(self_3.companyField);
                    // Once the company is entered, the "Company From" item gets checked.
                    self_3.checkItem("Company From");
                    manage_3 = true;
                }
                return manage_3;
        }
    }

}
