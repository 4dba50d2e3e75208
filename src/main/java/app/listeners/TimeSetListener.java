/*
 * Receives the time picked in a time picker, writes the hour and minute into the fragment's
 * calendar, and saves the answer as zero-padded 24-hour text through saveResponse.
 */
package app.listeners;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

public final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
    public final FormFragment fragment;

    public TimeSetListener(FormFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
        fragment.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        fragment.calendar.set(Calendar.MINUTE,minute);
        // Locale.ENGLISH keeps ASCII digits; hour 9 and minute 5 give "09:05".
        fragment.saveResponse(String.format(Locale.ENGLISH, "%02d", hourOfDay)
                + ":" + String.format(Locale.ENGLISH, "%02d", minute));
    }
}
