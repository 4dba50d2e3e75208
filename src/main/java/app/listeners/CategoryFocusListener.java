/*
 * Watches focus on the three personal detail fields of the category entry screen. When the watched
 * field loses focus while it is empty, it posts a FocusClearRunnable 100 ms later, and that
 * runnable unfocuses the two other fields.
 */
package app.listeners;

import android.os.Handler;
import android.view.View;

import com.pelvazo.visitormanagement.views.CategoryEntryActivity;

public final class CategoryFocusListener implements View.OnFocusChangeListener {

    /**
     * Selects the watched field: 0 is name, 1 is surname, and any other value is phone.
     */
    public final int mode;

    public final CategoryEntryActivity activity;

    public CategoryFocusListener(CategoryEntryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // When an empty field loses focus, the personal details check is re-run shortly after.
    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (this.mode) {
            case 0:
                if (!hasFocus) {
                    if (activity.nameField.getText().length() == 0) {
                        // Runnable mode 1 unfocuses surname and phone, the fields other than name;
                        // mode 2 pairs with surname and mode 0 with phone in the same way.
                        new Handler().postDelayed(new FocusClearRunnable(activity, 1), 100L);
                    }
                }
                break;

            case 1:
                if (!hasFocus) {
                    if (activity.surnameField.getText().length() == 0) {
                        new Handler().postDelayed(new FocusClearRunnable(activity, 2), 100L);
                    }
                }
                break;

            default:
                if (!hasFocus) {
                    if (activity.phoneField.getText().length() == 0) {
                        new Handler().postDelayed(new FocusClearRunnable(activity, 0), 100L);
                    }
                }
                break;
        }
    }
}
