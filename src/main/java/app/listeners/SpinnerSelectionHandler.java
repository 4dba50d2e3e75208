/*
 * Item-selection listener for the cascading spinners of CategoryEntryActivity. Picking a reason
 * hides the keyboard and records the reason. Picking an area asks the view model for that area's
 * destinations and hands them to a DestinationListObserver, and picking a destination does the
 * same for its numbers with a DestinationNumberObserver. Picking a number shows that entry's phone
 * numbers in a dialog with tappable links. Each handler keeps its own pending LiveData, so only
 * the latest request fills the next spinner.
 */
package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;

import java.util.ArrayList;

import com.pelvazo.visitormanagement.model.Area;
import com.pelvazo.visitormanagement.model.Destination;
import com.pelvazo.visitormanagement.model.Reason;

/**
 * One listener class for several spinners; mode picks the spinner: 0 reason, 1 area, 2
 * destination, 3 destination number.
 */
public final class SpinnerSelectionHandler implements AdapterView.OnItemSelectedListener {
    public final int mode;
    /**
     * Every mode that does work casts this to CategoryEntryActivity, and the observers this
     * handler creates read it too.
     */
    public final Object target;
    /** The list this spinner's last pick is waiting for; a later pick stops observing it. */
    private LiveData pending;

    public SpinnerSelectionHandler(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    private final void onNothingSelectedReason(AdapterView p0) {}
    private final void onNothingSelectedArea(AdapterView p0) {}
    private final void onNothingSelectedDestination(AdapterView p0) {}
    private final void onNothingSelectedNumber(AdapterView p0) {}
    private final void onNothingSelectedPopup(AdapterView p0) {}

    @Override
    public final void onItemSelected(AdapterView adapterView, View view, int position, long id) {

        switch (mode) {
            case 0:
                CategoryEntryActivity categoryEntryActivity = (CategoryEntryActivity) target;
                ((InputMethodManager) categoryEntryActivity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(categoryEntryActivity.reasonSpinner.getWindowToken(), 0);
                categoryEntryActivity.selectedReason = ((Reason) categoryEntryActivity.reasons.get(position)).label;
                // Picking the placeholder label still stores it in selectedReason, but it skips
                // the index update and checkItem, so the reason stays unconfirmed.
                if (!categoryEntryActivity.selectedReason.equals("Select reason")) {
                    categoryEntryActivity.viewModel.setReasonSelectedIndex(Integer.valueOf(position));
                    categoryEntryActivity.reasonText.setVisibility(View.GONE);
                    categoryEntryActivity.checkItem("Reason For Entry");
                    return;
                }
                return;
            case 1:
                CategoryEntryActivity categoryEntryActivity2 = (CategoryEntryActivity) target;
                categoryEntryActivity2.selectedArea = ((Area) categoryEntryActivity2.areas.get(position)).name;
                if (!categoryEntryActivity2.selectedArea.equals("Select area")) {
                    categoryEntryActivity2.destinationText.setVisibility(View.GONE);
                    int areaId = ((Area) categoryEntryActivity2.areas.get(position)).id;
                    // Areas with an id of zero or less skip the destination lookup, but they still
                    // hide destinationText and call checkItem below.
                    if (areaId > 0) {
                        categoryEntryActivity2.viewModel.setAreaSelectedIndex(Integer.valueOf(position));
                        LiveData destinations = categoryEntryActivity2.viewModel.getDestinations(areaId);
                        // Each area pick observes a fresh LiveData and drops the previous one, so
                        // old results cannot fill the spinner for a later area.
                        if (pending != null) pending.removeObservers(categoryEntryActivity2);
                        pending = destinations;
                        destinations.observe(categoryEntryActivity2, new DestinationListObserver(this, 0));
                        // Clearing the later choices and hiding both child spinners keeps them
                        // hidden until DestinationListObserver shows the destination spinner with
                        // the new list.
                        categoryEntryActivity2.selectedDestination = null;
                        categoryEntryActivity2.selectedDestinationNumber = null;
                        categoryEntryActivity2.destinationAreaSpinner.setVisibility(View.GONE);
                        categoryEntryActivity2.destinationNumberSpinner.setVisibility(View.GONE);
                    }
                    categoryEntryActivity2.checkItem("Destination");
                    return;
                }
                // For the placeholder the child spinners are hidden, while selectedDestination and
                // selectedDestinationNumber keep their earlier values.
                categoryEntryActivity2.destinationAreaSpinner.setVisibility(View.GONE);
                categoryEntryActivity2.destinationNumberSpinner.setVisibility(View.GONE);
                return;
            case 2:
                CategoryEntryActivity categoryEntryActivity3 = (CategoryEntryActivity) target;
                int destinationId = ((Destination) categoryEntryActivity3.destinations.get(position)).id;
                // A destination with id 0 is ignored entirely, which leaves the previous selection
                // in place.
                if (destinationId != 0) {
                    categoryEntryActivity3.selectedDestination = ((Destination) categoryEntryActivity3.destinations.get(position)).name;
                    categoryEntryActivity3.viewModel.setDestinationSelectedIndex(Integer.valueOf(position));
                    MutableLiveData destinationNumbers = categoryEntryActivity3.viewModel.getDestinationNumber(destinationId);
                    // This uses the same pending field as the area branch, so on one handler
                    // instance a destination request replaces whatever request was pending.
                    if (pending != null) pending.removeObservers(categoryEntryActivity3);
                    pending = destinationNumbers;
                    destinationNumbers.observe(categoryEntryActivity3, new DestinationNumberObserver(this, 0));
                    categoryEntryActivity3.selectedDestinationNumber = null;
                    // The number spinner stays hidden until DestinationNumberObserver delivers the
                    // phone-number map and shows it.
                    categoryEntryActivity3.destinationNumberSpinner.setVisibility(View.GONE);
                    return;
                }
                return;
            case 3:
                CategoryEntryActivity categoryEntryActivity4 = (CategoryEntryActivity) target;
                if (categoryEntryActivity4.firstNumberSelection) {
                    categoryEntryActivity4.firstNumberSelection = Boolean.FALSE;
                }
                // Unlike the other branches there is no placeholder check: every position, the
                // first included, updates the index and is looked up.
                categoryEntryActivity4.viewModel.setDestinationNumberSelectedIndex(Integer.valueOf(position));
                String label = (String) ((ArrayList) categoryEntryActivity4.destinationNumbers.getValue()).get(position);
                // The label at this position in destinationNumbers is the key into
                // destinationPhoneNumbers, the map stored by DestinationNumberObserver.
                String numbers = (String) categoryEntryActivity4.destinationPhoneNumbers.get(label);
                ((InputMethodManager) categoryEntryActivity4.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(categoryEntryActivity4.destinationNumberSpinner.getWindowToken(), 0);
                // A missing entry, the literal text "null" or an empty string only records the
                // label and shows no dialog.
                if (numbers == null || numbers.equals("null") || numbers.equals("")) {
                    categoryEntryActivity4.selectedDestinationNumber = (String) ((ArrayList) categoryEntryActivity4.destinationNumbers.getValue()).get(position);
                    return;
                }
                // For example "111,222" becomes "111\n\n222", which puts each number on its own
                // line with a blank line between them.
                String numberLines = numbers.replace(",", "\n\n");
                categoryEntryActivity4.selectedDestinationNumber = (String) ((ArrayList) categoryEntryActivity4.destinationNumbers.getValue()).get(position);
                SpannableString spannableString = new SpannableString("\n" + numberLines);
                // Linkify turns each phone number it recognises in the text into a tel link span.
                Linkify.addLinks(spannableString, Linkify.PHONE_NUMBERS);
                Dialog dialog = new AlertDialog.Builder(categoryEntryActivity4).setTitle(R.string.phone_number).setPositiveButton(android.R.string.ok, null).setIcon(android.R.drawable.ic_input_get).setMessage(spannableString).create();
                dialog.show();
                ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                return;
            default:
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
    }
}
