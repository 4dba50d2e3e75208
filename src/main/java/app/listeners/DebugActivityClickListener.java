package app.listeners;

import android.view.View;
import android.widget.TextView;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.views.DebugActivity;
import database.DatabaseHelper;

/**
 * Click handler for the debug screen; action 0 closes the activity, any other value backs up the
 * database.
 */
public final class DebugActivityClickListener implements View.OnClickListener {
    public final int action;
    public final DebugActivity activity;

    public DebugActivityClickListener(DebugActivity debugActivity, int i) {
        this.action = i;
        this.activity = debugActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case (0):
                activity.finish();
                return;
            default:
                TextView textView = activity.findViewById(R.id.txtInfo);
                // Info text is cleared first so only the latest backup result is shown.
                textView.setText("");
                DatabaseHelper helper = new DatabaseHelper(activity);
                textView.append(helper.backupDatabase());
        }
    }
}
