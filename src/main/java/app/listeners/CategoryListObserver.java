package app.listeners;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.views.CategoryEntryActivity;

import java.util.ArrayList;

import visitor.ui.SimpleSpinnerAdapter;

/**
 * Observer in two modes: 0 fills the destination spinner from a fetched list, 1 restores the saved
 * selection.
 */
public final class CategoryListObserver implements Observer {
    public final int mode;
    public final SpinnerSelectionHandler owner;

    public CategoryListObserver(SpinnerSelectionHandler spinnerSelectionHandler, int i) {
        mode = i;
        owner = spinnerSelectionHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        int i = mode;
        SpinnerSelectionHandler spinnerSelectionHandler = owner;
        switch (i) {
            case 0:
                ArrayList arrayList = (ArrayList) obj;
                CategoryEntryActivity categoryEntryActivity = (CategoryEntryActivity) spinnerSelectionHandler.target;
                categoryEntryActivity.destinationAreaSpinner.setVisibility(0);
                // The list is stored on the activity too, because the selection handler reads
                // destinations by position from it.
                categoryEntryActivity.destinations = arrayList;
                SimpleSpinnerAdapter simpleSpinnerAdapter = categoryEntryActivity.destinationAdapter;
                simpleSpinnerAdapter.items = arrayList;
                categoryEntryActivity.destinationAreaSpinner.setAdapter(simpleSpinnerAdapter);
                categoryEntryActivity.destinationAdapter.notifyDataSetChanged();
                // The saved index is observed only after the adapter holds the list, so
                // setSelection never points past the items.
                categoryEntryActivity.viewModel.destinationSelectedIndex.observe(categoryEntryActivity, new CategoryListObserver(spinnerSelectionHandler, 1));
                return;
            default:
                ((CategoryEntryActivity) spinnerSelectionHandler.target).destinationAreaSpinner.setSelection(((Integer) obj).intValue());
                ((CategoryEntryActivity) spinnerSelectionHandler.target).destinationAdapter.notifyDataSetChanged();
                return;
        }
    }
}
