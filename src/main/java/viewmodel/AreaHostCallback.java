/*
 * Parses a JSON reply into a dropdown list and posts it to the given LiveData. The type passed at
 * construction chooses the list: 0 means areas, any other value means hosts. Each list starts with
 * a placeholder whose id is 0, so index 0 is the prompt and server rows begin at index 1. A
 * network failure shows a toast through the view model's application and posts an empty list; a
 * parse failure only logs and posts nothing.
 */
package viewmodel;

import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import java.util.ArrayList;

import callback.JsonCallback;

import common.AppConstants;

import logging.ErrorLogger;

import model.AreaItem;
import model.HostItem;

import network.NetworkError;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AreaHostCallback implements JsonCallback {
    public final int type;
    public final EntryViewModel viewModel;
    public final MutableLiveData liveData;

    public AreaHostCallback(EntryViewModel entryViewModel, MutableLiveData mutableLiveData, int type) {
        this.type = type;
        this.viewModel = entryViewModel;
        this.liveData = mutableLiveData;
    }

    @Override
    public final void onResponse(JSONObject response) {
        switch (type) {
            case 0:
                try {
                    if (AppConstants.LOG_ENABLED) {
                        Log.d(AppConstants.TAG, response.toString());
                    }
                    // A reply without an areas array throws here, so nothing is posted and the
                    // LiveData keeps its earlier value.
                    JSONArray entries = response.getJSONArray("areas");
                    ArrayList items = new ArrayList();
                    AreaItem areaItem = new AreaItem();
                    int i = 0;
                    areaItem.id = 0;
                    areaItem.name = "Select area";
                    items.add(areaItem);
                    for (; i < entries.length(); i++) {
                        int id = entries.getJSONObject(i).getInt("id");
                        // Html.fromHtml turns markup and entities in the name into plain text; for
                        // example, &amp; becomes &.
                        String name = Html.fromHtml(entries.getJSONObject(i).getString("area")).toString();
                        // The destinations value is read and discarded, but if it is absent the
                        // call still throws, aborting the whole list rather than just this entry.
                        entries.getJSONObject(i).getInt("destinations");
                        AreaItem item = new AreaItem();
                        item.id = id;
                        item.name = name;
                        items.add(item);
                    }
                    // LiveData.setValue throws when called off the main thread, so this callback
                    // has to be invoked there.
                    this.liveData.setValue(items);
                } catch (JSONException e) {
                    ErrorLogger.log(e, new StringBuilder("Error parsing JSON response "), AppConstants.TAG);
                }
                return;
            default:
                try {
                    // Unlike the area branch, the host reply is logged whether or not logging is
                    // enabled.
                    Log.d(AppConstants.TAG, response.toString());
                    JSONArray entries = response.getJSONArray("data");
                    ArrayList items = new ArrayList();
                    HostItem hostItem = new HostItem();
                    int i = 0;
                    hostItem.id = 0;
                    hostItem.firstName = "Select host";
                    hostItem.lastName = "";
                    hostItem.email = "";
                    items.add(hostItem);
                    for (; i < entries.length(); i++) {
                        int id = entries.getJSONObject(i).getInt("id");
                        String firstName = Html.fromHtml(entries.getJSONObject(i).getString("first_name")).toString();
                        String lastName = Html.fromHtml(entries.getJSONObject(i).getString("last_name")).toString();
                        // All four fields are required; a missing field in any entry throws and
                        // discards the list built so far.
                        String email = Html.fromHtml(entries.getJSONObject(i).getString("email")).toString();
                        HostItem item = new HostItem();
                        item.id = id;
                        item.firstName = firstName;
                        item.lastName = lastName;
                        item.email = email;
                        items.add(item);
                    }
                    this.liveData.setValue(items);
                } catch (JSONException e) {
                    ErrorLogger.log(e, new StringBuilder("Error parsing JSON host response "), AppConstants.TAG);
                }
                return;
        }
    }

    @Override
    public final void onError(NetworkError networkError) {
        switch (type) {
            case 0:
                Toast.makeText(this.viewModel.application, "Areas did not load, please check network connection", Toast.LENGTH_LONG).show();
                Log.e("TAG", "Area " + networkError.response + " dad " + networkError.details);
                // The empty list has no placeholder, so observers can tell a failed load from a
                // successful one with zero rows, which still holds one item.
                this.liveData.setValue(new ArrayList());
                return;
            default:
                Toast.makeText(this.viewModel.application, "Host did not load, please check network connection", Toast.LENGTH_LONG).show();
                Log.e("TAG", "Host " + networkError.response + " and " + networkError.details);
                this.liveData.setValue(new ArrayList());
                return;
        }
    }
}
