/*
 * Observer that copies a String from LiveData into one of ManualInputActivity's fields: mode 0 the
 * ID number, mode 1 the passport number, and any other mode the phone number. Each branch sets the
 * EditText only for non-empty text, so an empty value leaves the screen as it is. The value, empty
 * or not, is still stored in the matching activity field.
 */
package app.listeners;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.views.ManualInputActivity;

public final class ManualInputFieldObserver implements Observer {
    public final int mode;
    public final ManualInputActivity activity;

    public ManualInputFieldObserver(ManualInputActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        String text = (String) value;
        switch (mode) {
            case 0:
                if (!text.isEmpty()) {
                    activity.idNumberInput.setText(text);
                }
                activity.idNumber = text;
                return;
            case 1:
                if (!text.isEmpty()) {
                    activity.passportNumberInput.setText(text);
                }
                activity.passportNumber = text;
                return;
            default:
                if (!text.isEmpty()) {
                    activity.phoneNumberInput.setText(text);
                }
                activity.phoneNumber = text;
                return;
        }
    }
}
