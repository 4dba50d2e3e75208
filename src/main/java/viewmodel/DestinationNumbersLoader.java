/*
 * Parses JSON replies for the entry form, choosing by the type given at construction. Type 0
 * builds a reason list headed by a placeholder label; any other value builds destination numbers
 * with their options. The destination branch posts two results in this order: the ordered list to
 * the view model's destinationNumbers, then a number-to-options map to the supplied LiveData.
 * Failures are logged, and only the reason branch also shows a toast and posts on network error.
 */
package viewmodel;

import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import callback.JsonCallback;

import common.AppConstants;

import logging.ErrorLogger;

import model.LabelItem;

import network.NetworkError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DestinationNumbersLoader implements JsonCallback {
    public final int type;
    public final EntryViewModel viewModel;
    public final MutableLiveData liveData;

    public DestinationNumbersLoader(EntryViewModel viewModel, MutableLiveData liveData, int type) {
        this.type = type;
        this.viewModel = viewModel;
        this.liveData = liveData;
    }

    @Override
    public final void onResponse(JSONObject jsonObject) {
        switch (type) {
            case 0:
                try {
                    if (AppConstants.LOG_ENABLED) {
                        Log.d(AppConstants.TAG, jsonObject.toString());
                    }
                    JSONArray reasonArray = jsonObject.getJSONArray("reasons");
                    List<LabelItem> reasonsList = new ArrayList<>();
                    LabelItem placeholder = new LabelItem();
                    placeholder.label = "Select reason";
                    reasonsList.add(placeholder);
                    for (int i = 0; i < reasonArray.length(); i++) {
                        // The id and entry_checklist_slug values are read and thrown away, but
                        // each must still be present or the whole reason list is abandoned.
                        reasonArray.getJSONObject(i).getInt("id");
                        String reason = Html.fromHtml(reasonArray.getJSONObject(i).getString("reason")).toString();
                        Html.fromHtml(reasonArray.getJSONObject(i).getString("entry_checklist_slug")).toString();
                        LabelItem reasonItem = new LabelItem();
                        reasonItem.label = reason;
                        reasonsList.add(reasonItem);
                    }
                    liveData.setValue(reasonsList);
                } catch (JSONException e) {
                    ErrorLogger.log(e, new StringBuilder("Error parsing JSON response: "), AppConstants.TAG);
                }
                return;
            default:
                Log.d(AppConstants.TAG, jsonObject.toString());

                try {
                    JSONArray destinationNumberArray = jsonObject.getJSONArray("destination_numbers");
                    Map<String, String> destinationNumbersMap = new HashMap<>();
                    List<String> destinationNumbersList = new ArrayList<>();

                    for (int i = 0; i < destinationNumberArray.length(); i++) {
                        // Each destination entry has its own try, so an entry missing a field is
                        // logged and skipped while the rest are kept; three entries with the
                        // second one broken yield two.
                        try {
                            String destinationNumber = Html.fromHtml(destinationNumberArray.getJSONObject(i).getString("destination_number")).toString();
                            String options = Html.fromHtml(destinationNumberArray.getJSONObject(i).getString("options")).toString();
                            destinationNumbersList.add(destinationNumber);
                            // A repeated destination number appears twice in the list but once in
                            // the map, holding the options of its last occurrence.
                            destinationNumbersMap.put(destinationNumber, options);
                        } catch (JSONException e) {
                            Log.e(AppConstants.TAG, "Error retrieving destination number " + e.getMessage());
                        }
                    }

                    // The list is posted before the map, so active list observers run first and
                    // may still see the map's previous value.
                    viewModel.destinationNumbers.setValue(destinationNumbersList);
                    liveData.setValue(destinationNumbersMap);
                } catch (JSONException e) {
                    ErrorLogger.log(e, new StringBuilder("Error parsing JSON response destination number "), AppConstants.TAG);
                }
                return;
        }
    }

    @Override
    public final void onError(NetworkError networkError) {
        switch (type) {
            case 0:
                // An empty list without the prompt item is posted, so failure differs from an
                // empty successful reply.
                Toast.makeText(viewModel.application, "Reasons did not load, please check network connection", Toast.LENGTH_LONG).show();
                Log.e("TAG", "Reason " + networkError.response + " dad " + networkError.details);
                liveData.setValue(new ArrayList<>());
                return;
            default:
                // Destination failures only log: no toast is shown and neither LiveData is
                // updated, so both keep their earlier values.
                Log.e(AppConstants.TAG, "Network request failed", networkError);
                return;
        }
    }
}
