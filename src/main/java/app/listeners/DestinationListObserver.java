/*
 * Observer that drives the destination spinner of CategoryEntryActivity, which it reaches through
 * the target of the SpinnerSelectionHandler that created it. Mode 0 receives the destination list
 * for a chosen area, puts it in the adapter and shows the spinner, then registers a mode-1
 * observer on the view model's selected destination index. Mode 1, and any other mode, moves the
 * spinner to the index it receives.
 */
package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.views.CategoryEntryActivity;

import java.util.ArrayList;

import visitor.ui.SimpleSpinnerAdapter;

public final class DestinationListObserver implements Observer {
    public final int mode;
    public final SpinnerSelectionHandler owner;

    public DestinationListObserver(SpinnerSelectionHandler owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        switch (mode) {
            case 0:
                // The list is stored both on the activity, where SpinnerSelectionHandler reads
                // picks by position, and as the adapter's items, so positions in the two stay
                // aligned.
                ArrayList destinations = (ArrayList) value;
                CategoryEntryActivity categoryEntryActivity = (CategoryEntryActivity) owner.target;
                categoryEntryActivity.destinationAreaSpinner.setVisibility(View.VISIBLE);
                categoryEntryActivity.destinations = destinations;
                SimpleSpinnerAdapter simpleSpinnerAdapter = categoryEntryActivity.destinationAdapter;
                simpleSpinnerAdapter.items = destinations;
                categoryEntryActivity.destinationAreaSpinner.setAdapter(simpleSpinnerAdapter);
                categoryEntryActivity.destinationAdapter.notifyDataSetChanged();
                categoryEntryActivity.viewModel.destinationSelectedIndex.observe(categoryEntryActivity, new DestinationListObserver(owner, 1));
                return;
            default:
                ((CategoryEntryActivity) owner.target).destinationAreaSpinner.setSelection(((Integer) value).intValue());
                ((CategoryEntryActivity) owner.target).destinationAdapter.notifyDataSetChanged();
                return;
        }
    }
}
