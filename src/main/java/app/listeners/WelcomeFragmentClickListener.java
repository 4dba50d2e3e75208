/*
 * Click listener for WelcomeFragment: mode 0 opens EntryActivity, mode 1 opens ExitActivity, and
 * any other mode counts taps toward a hidden shortcut. Reaching five counted taps navigates to the
 * debug destination. The first tap posts the fragment's resetLogoTaps runnable to run 3000 ms
 * later.
 */
package app.listeners;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.views.EntryActivity;
import com.pelvazo.visitormanagement.views.ExitActivity;
import com.pelvazo.visitormanagement.views.WelcomeFragment;

import androidx.navigation.fragment.NavHostFragment;

public final class WelcomeFragmentClickListener implements View.OnClickListener {

    public final int mode;
    public final WelcomeFragment fragment;

    public WelcomeFragmentClickListener(WelcomeFragment fragment, int mode) {
        this.mode = mode;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {

        switch (mode) {
            case 0:
            {
                Intent entryIntent = new Intent(fragment.getContext(), EntryActivity.class);
                fragment.startActivity(entryIntent);
                break;
            }
            case 1:
            {
                Intent exitIntent = new Intent(fragment.getContext(), ExitActivity.class);
                fragment.startActivity(exitIntent);
                break;
            }
            default:
            {
                Runnable runnable = fragment.resetLogoTaps;
                Handler handler = fragment.handler;

                // Start the timeout window on the first tap
                if (fragment.logoTaps == 0) {
                    handler.postDelayed(runnable, 3000);
                }

                // The count is stored on the fragment, so it carries across clicks on this
                // listener.
                fragment.logoTaps++;
                // On the fifth tap the pending timeout is cancelled and the count is set back to 0
                // before navigating, so the next tap starts a new window with a new timeout.
                if (fragment.logoTaps == 5) {
                    handler.removeCallbacks(runnable);
                    fragment.logoTaps = 0;
                    NavHostFragment.findNavController(fragment).navigate(R.id.action_debugFragment);
                }
            }
        }
    }
}
