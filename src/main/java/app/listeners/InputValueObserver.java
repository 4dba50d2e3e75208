/*
 * Copies an observed String into one of three identifiers on the manual exit screen: mode 0 for
 * ID, mode 1 for passport and any other mode for phone. The visible field is updated only for
 * non-empty input, but the stored number is always overwritten. An empty emission therefore clears
 * the stored value and leaves the field's text as it was.
 */
package app.listeners;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.views.ExitManualInputActivity;

public final class InputValueObserver implements Observer {

    public final int mode;

    public final ExitManualInputActivity activity;

    public InputValueObserver(ExitManualInputActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        // Emissions must be non-null Strings; both the cast and the equals calls below depend on
        // it.
        String input = (String) value;

        switch (this.mode) {
            case 0:
                if (!input.equals("")) {
                    activity.idInput.setText(input);
                }
                activity.idNumber = input;
                break;
            case 1:
                if (!input.equals("")) {
                    activity.passportInput.setText(input);
                }
                activity.passportNumber = input;
                break;
            default:
                if (!input.equals("")) {
                    activity.phoneInput.setText(input);
                }
                activity.phoneNumber = input;
                break;
        }
    }

}
