/*
 * Posted by CategoryFocusListener, this runnable drops focus from two of the three personal detail
 * fields and recomputes the Personal Details checklist item. Modes 0, 1 and 2 differ only in which
 * two fields lose focus. Any other mode calls clearFragments on the activity instead.
 */
package app.listeners;

import com.pelvazo.visitormanagement.views.CategoryEntryActivity;

public final class FocusClearRunnable implements Runnable {
    public final int mode;
    public final CategoryEntryActivity activity;

    public FocusClearRunnable(CategoryEntryActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.surnameField.clearFocus();
                activity.nameField.clearFocus();
                // The item is always unchecked first, so it ends checked only when name, surname
                // and phone are all non-empty; name "Ann", surname "" and phone "555" leave it
                // unchecked.
                activity.uncheckItem("Personal Details");

                if (!activity.nameField.getText().toString().isEmpty() &&
                        !activity.surnameField.getText().toString().isEmpty() &&
                        !activity.phoneField.getText().toString().isEmpty()) {
                    activity.checkItem("Personal Details");
                }
                break;

            case 1:
                // Mode 1 comes from the name field losing focus, so surname and phone are the
                // fields unfocused.
                activity.surnameField.clearFocus();
                activity.phoneField.clearFocus();
                activity.uncheckItem("Personal Details");

                if (!activity.nameField.getText().toString().isEmpty() &&
                        !activity.surnameField.getText().toString().isEmpty() &&
                        !activity.phoneField.getText().toString().isEmpty()) {
                    activity.checkItem("Personal Details");
                }
                break;

            case 2:
                // Mode 2 comes from the surname field, so name and phone are unfocused.
                activity.nameField.clearFocus();
                activity.phoneField.clearFocus();
                activity.uncheckItem("Personal Details");

                if (!activity.nameField.getText().toString().isEmpty() &&
                        !activity.surnameField.getText().toString().isEmpty() &&
                        !activity.phoneField.getText().toString().isEmpty()) {
                    activity.checkItem("Personal Details");
                }
                break;

            default:
                // No focus or checklist work happens on this path.
                activity.clearFragments();
                break;
        }
    }
}
