package app.listeners;

import android.view.View;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.views.DebugFragment;
import database.DatabaseHelper;

/**
 * Click handler for the debug fragment; action 0 navigates to the welcome screen, any other value
 * backs up the database.
 */
public final class DebugFragmentClickListener implements View.OnClickListener {
    public final int action;
    public final DebugFragment fragment;

    public DebugFragmentClickListener(DebugFragment debugFragment, int i) {
        this.action = i;
        this.fragment = debugFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case (0):
                a0.k_2.f(this.fragment.g()).c(R.id.welcomeFragment);
                break;
            default:
                DebugFragment fragment = this.fragment;
                // Clearing first keeps only the newest backup message visible.
                fragment.infoText.setText("");
                DatabaseHelper helper = new DatabaseHelper(fragment.i());
                String backupInfo = helper.backupDatabase();
                fragment.infoText.append(backupInfo);
        }
    }
}
