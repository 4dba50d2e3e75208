package app.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.pelvazo.visitormanagement.views.CategoryEntryActivity;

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
        int mode = this.mode;
        AppCompatActivity target = this.target;

        switch (mode) {
            default:
                CategoryEntryActivity self_3 = (CategoryEntryActivity) target;

                boolean manage_3 = false;
                if (actionID == EditorInfo.IME_ACTION_DONE) {
                    self_3.closeKeyboard(self_3.companyField);
                    // Once the company is entered, the "Company From" item gets checked.
                    self_3.checkItem("Company From");
                    manage_3 = true;
                } else {
                    int defaultFlags = CategoryEntryActivity.DEFAULT_FLAGS;
                    self_3.getClass();
                }
                return manage_3;
        }
    }

}
