/*
 * Handles debug-fragment clicks: action 0 navigates to the welcome destination through the
 * fragment's navigation controller, and any other action clears the fragment's txtInfo view and
 * appends the string returned by a database backup.
 */
package app.listeners;

import android.view.View;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.views.DebugFragment;
import androidx.navigation.fragment.NavHostFragment;

import app.visitor.database.PelvazoDbHelper;

public final class DebugFragmentClickListener implements View.OnClickListener {
    public final int action;
    public final DebugFragment fragment;

    public DebugFragmentClickListener(DebugFragment debugFragment, int action) {
        this.action = action;
        this.fragment = debugFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case (0):
                NavHostFragment.findNavController(this.fragment).navigate(R.id.welcomeFragment);
                break;
            default:
                fragment.txtInfo.setText("");
                // requireContext throws IllegalStateException when the fragment is not attached,
                // so this only works while it is shown.
                PelvazoDbHelper helper = new PelvazoDbHelper(fragment.requireContext());
                String backupInfo = helper.backupDatabase();
                fragment.txtInfo.append(backupInfo);
        }
    }
}
