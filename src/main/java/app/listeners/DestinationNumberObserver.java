/*
 * Observer that drives the destination number spinner of CategoryEntryActivity, in the same way
 * DestinationListObserver drives the destination spinner. Mode 0 takes a map from number label to
 * phone numbers and shows the spinner with labels taken from the view model's
 * destinationAreaNumbers. It then observes the selected number index with a mode-1 observer, which
 * sets the spinner position.
 */
package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.views.CategoryEntryActivity;

import java.util.HashMap;

import visitor.ui.SpinnerAdapter;

public final class DestinationNumberObserver implements Observer {
    public final int mode;
    public final SpinnerSelectionHandler owner;

    public DestinationNumberObserver(SpinnerSelectionHandler owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onChanged(Object value) {
        switch (mode) {
            case 0:
                HashMap phoneNumbers = (HashMap) value;
                CategoryEntryActivity categoryEntryActivity = (CategoryEntryActivity) owner.target;
                // The spinner items come from the view model's destinationAreaNumbers, not from
                // the delivered map; the map is kept only for lookups by label.
                categoryEntryActivity.destinationNumbers = categoryEntryActivity.viewModel.destinationAreaNumbers;
                categoryEntryActivity.destinationNumberSpinner.setVisibility(View.VISIBLE);
                // SpinnerSelectionHandler mode 3 looks up the picked label in this map to find the
                // numbers it shows in a dialog.
                categoryEntryActivity.destinationPhoneNumbers = phoneNumbers;
                SpinnerAdapter spinnerAdapter = categoryEntryActivity.destinationNumberAdapter;
                spinnerAdapter.items = categoryEntryActivity.destinationNumbers;
                categoryEntryActivity.destinationNumberSpinner.setAdapter(spinnerAdapter);
                categoryEntryActivity.destinationNumberAdapter.notifyDataSetChanged();
                categoryEntryActivity.viewModel.destinationNumberSelectedIndex.observe(categoryEntryActivity, new DestinationNumberObserver(owner, 1));
                return;
            default:
                ((CategoryEntryActivity) owner.target).destinationNumberSpinner.setSelection(((Integer) value).intValue());
                ((CategoryEntryActivity) owner.target).destinationNumberAdapter.notifyDataSetChanged();
                return;
        }
    }
}
