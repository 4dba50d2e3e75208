/*
 * Click listener whose onClick does nothing, for places where a tap should have no effect.
 */
package app.listeners;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {

    }
}
