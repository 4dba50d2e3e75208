package app.listeners;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.views.ManualInputActivity;

/**
 * Copies the value of a restored field into its input box; mode 0 ID, 1 passport, others phone.
 */
public final class ManualInputFieldObserver implements Observer {
    public final int mode;
    public final ManualInputActivity activity;

    public ManualInputFieldObserver(ManualInputActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onChanged(Object value) {
        int i = mode;
        ManualInputActivity manualInputActivity = activity;
        String text = (String) value;
        switch (i) {
            case 0:
                int i2 = ManualInputActivity.DEFAULT_VALUE;
                manualInputActivity.getClass();
                // An empty value leaves the box text alone, but the stored value is still
                // overwritten with it.
                if (!text.isEmpty()) {
                    manualInputActivity.idNumberInput.setText(text);
                }
                manualInputActivity.idNumber = text;
                return;
            case 1:
                int i3 = ManualInputActivity.DEFAULT_VALUE;
                manualInputActivity.getClass();
                if (!text.isEmpty()) {
                    manualInputActivity.passportNumberInput.setText(text);
                }
                manualInputActivity.passportNumber = text;
                return;
            default:
                int i4 = ManualInputActivity.DEFAULT_VALUE;
                manualInputActivity.getClass();
                if (!text.isEmpty()) {
                    manualInputActivity.phoneNumberInput.setText(text);
                }
                manualInputActivity.phoneNumber = text;
                return;
        }
    }
}
