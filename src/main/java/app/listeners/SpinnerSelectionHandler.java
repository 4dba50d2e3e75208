package app.listeners;

import android.app.AlertDialog;
import android.app.Dialog;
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

import common.AppConstants;
import loaders.ListCallback;
import model.AreaItem;
import model.DestinationItem;
import model.LabelItem;
import network.ApiClient;
import request.ApiCall;
import viewmodel.DestinationNumbersLoader;
import viewmodel.EntryViewModel;
import widget.ListPopup;
import widget.SpinnerPopupHost;

/**
 * One listener class for several spinners; mode picks the spinner: 0 reason, 1 area, 2
 * destination, 3 destination number, others a popup list.
 */
public final class SpinnerSelectionHandler implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final Object target;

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
    public final void onItemSelected(AdapterView adapterView, View view, int i, long id) {

        int i2 = this.mode;
        Object obj = this.target;
        switch (i2) {
            case 0:
                CategoryEntryActivity categoryEntryActivity = (CategoryEntryActivity) obj;
                ((InputMethodManager) categoryEntryActivity.getSystemService("input_method")).hideSoftInputFromWindow(categoryEntryActivity.reasonSpinner.getWindowToken(), 0);
                categoryEntryActivity.unusedText = ((LabelItem) categoryEntryActivity.unusedListOne.get(i)).label;
                // The placeholder entry "Select reason" is never saved or accepted.
                if (!categoryEntryActivity.unusedText.equals("Select reason")) {
                    // The position is saved, not the label, so restoring assumes the list order is
                    // unchanged.
                    categoryEntryActivity.viewModel.preferences.save(Integer.valueOf(i), "reason_index_key");
                    categoryEntryActivity.reasonText.setVisibility(8);
                    categoryEntryActivity.checkItem("Reason For Entry");
                    return;
                }
                return;
            case 1:
                CategoryEntryActivity categoryEntryActivity2 = (CategoryEntryActivity) obj;
                categoryEntryActivity2.pendingText = ((AreaItem) categoryEntryActivity2.unusedListThree.get(i)).name;
                // Picking the "Select area" placeholder hides both dependent spinners.
                if (!categoryEntryActivity2.pendingText.equals("Select area")) {
                    categoryEntryActivity2.destinationText.setVisibility(8);
                    int i3 = ((AreaItem) categoryEntryActivity2.unusedListThree.get(i)).id;
                    // Only areas with a positive id trigger a destination fetch; others still
                    // count as filled in for "Destination".
                    if (i3 > 0) {
                        categoryEntryActivity2.viewModel.preferences.save(Integer.valueOf(i), "area_index_key");
                        LiveData liveData = new MutableLiveData();
                        EntryViewModel entryViewModel = categoryEntryActivity2.viewModel;
                        entryViewModel.getClass();
                        Boolean enabled = AppConstants.enabled;
                        ApiCall post = ApiClient.get("https://portal.example/api/v2/vm-destination/device?area_id=" + i3);
                        post.authorize("Bearer " + AppConstants.token);
                        post.retries = 3;
                        post.prepare().enqueue(new ListCallback(11, liveData));
                        // Each area pick registers a new observer on a fresh LiveData, so old
                        // results cannot fill the spinner for a later area.
                        liveData.observe(categoryEntryActivity2, new CategoryListObserver(this, 0));
                        // The earlier destination and number picks are cleared because they
                        // belonged to the previous area.
                        categoryEntryActivity2.questionText = null;
                        categoryEntryActivity2.pendingResponse = null;
                        categoryEntryActivity2.destinationAreaSpinner.setVisibility(8);
                        categoryEntryActivity2.destinationNumberSpinner.setVisibility(8);
                    }
                    categoryEntryActivity2.checkItem("Destination");
                    return;
                }
                categoryEntryActivity2.destinationAreaSpinner.setVisibility(8);
                categoryEntryActivity2.destinationNumberSpinner.setVisibility(8);
                return;
            case 2:
                CategoryEntryActivity categoryEntryActivity3 = (CategoryEntryActivity) obj;
                int i4 = ((DestinationItem) categoryEntryActivity3.unusedListFour.get(i)).id;
                // An id of 0 marks an entry that is not a real destination; selecting it does
                // nothing.
                if (i4 != 0) {
                    categoryEntryActivity3.questionText = ((DestinationItem) categoryEntryActivity3.unusedListFour.get(i)).name;
                    categoryEntryActivity3.viewModel.preferences.save(Integer.valueOf(i), "destination_index_key");
                    EntryViewModel entryViewModel2 = categoryEntryActivity3.viewModel;
                    MutableLiveData liveData2 = new MutableLiveData();
                    entryViewModel2.getClass();
                    Boolean bool = AppConstants.enabled;
                    ApiCall post2 = ApiClient.get("https://portal.example/api/v2/vm-destination-number/device?destination_id=" + i4);
                    post2.authorize("Bearer " + AppConstants.token);
                    post2.retries = 3;
                    post2.prepare().enqueue(new DestinationNumbersLoader(entryViewModel2, liveData2, 1));
                    liveData2.observe(categoryEntryActivity3, new DestinationObserver(this, 0));
                    // The number picked for the previous destination is dropped until the new list
                    // arrives.
                    categoryEntryActivity3.pendingResponse = null;
                    categoryEntryActivity3.destinationNumberSpinner.setVisibility(8);
                    return;
                }
                return;
            case 3:
                CategoryEntryActivity categoryEntryActivity4 = (CategoryEntryActivity) obj;
                if (categoryEntryActivity4.flagTrue) {
                    categoryEntryActivity4.flagTrue = Boolean.FALSE;
                }
                categoryEntryActivity4.viewModel.preferences.save(Integer.valueOf(i), "destination_number_index_key");
                // The selected label is looked up in the map to find its phone numbers; the label
                // itself is stored as the response.
                String str = (String) ((ArrayList) categoryEntryActivity4.lifecycleState.getValue()).get(i);
                String str2 = (String) categoryEntryActivity4.unusedMap.get(str);
                ((InputMethodManager) categoryEntryActivity4.getSystemService("input_method")).hideSoftInputFromWindow(categoryEntryActivity4.destinationNumberSpinner.getWindowToken(), 0);
                // With no numbers, where the map gives null, the text "null" or empty, the label
                // is stored without a dialog.
                if (str2 == null || str2.equals("null") || str2.equals("")) {
                    categoryEntryActivity4.pendingResponse = (String) ((ArrayList) categoryEntryActivity4.lifecycleState.getValue()).get(i);
                    return;
                }
                // Commas separate numbers; each one goes on its own line with a blank line
                // between.
                String replace = str2.replace(",", "\n\n");
                categoryEntryActivity4.pendingResponse = (String) ((ArrayList) categoryEntryActivity4.lifecycleState.getValue()).get(i);
                SpannableString spannableString = new SpannableString("\n" + replace);
                Linkify.addLinks(spannableString, Linkify.PHONE_NUMBERS);
                Dialog dialog = new AlertDialog.Builder(categoryEntryActivity4).setTitle(R.string.phone_number).setPositiveButton(android.R.string.ok, null).setIcon(android.R.drawable.ic_input_get).setMessage(spannableString).create();
                dialog.show();
                ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                return;
            default:
                // -1 is the invalid position sent when there is no selection.
                if (i != -1) {
                    ListPopup listPopup = ((SpinnerPopupHost) obj).popup;
                    if (listPopup != null) {
                        listPopup.setListSelectionHidden(false);
                        return;
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView adapterView) {
        int i = this.mode;
    }
}
