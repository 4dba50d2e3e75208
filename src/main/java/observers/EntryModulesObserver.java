/*
 * For each entry module whose category id matches the activity's categoryId, the code shows the
 * matching section of the check-in form by module name and adds the module to the activity's
 * formItems. Some sections also start loading their data: the Covid checklist, the reasons and
 * areas LiveData, and a remote request for the entry questions. Two marker names change state
 * instead of showing a section. After the loop, the list is bound to the RecyclerView only in
 * landscape.
 */
package observers;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.pelvazo.visitormanagement.adapter.ConfigModuleAdapter;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;

import java.util.ArrayList;
import java.util.List;

import app.checkin.ChecklistQuestionsCallback;
import app.listeners.CategoryEntryObserver;

/**
 * Fills the check-in form from the category's entry modules.
 */
public final class EntryModulesObserver implements Observer<List<EntryModule>> {
    public final CategoryEntryActivity entryActivity;
    public final Bundle savedInstanceState;

    public EntryModulesObserver(CategoryEntryActivity entryActivity, Bundle savedInstanceState) {
        this.entryActivity = entryActivity;
        this.savedInstanceState = savedInstanceState;
    }

    @Override
    public void onChanged(List<EntryModule> modules) {
        // This is the activity's own list, not a copy, so every add and remove below changes what
        // the activity holds. It is not cleared first, so each further onChanged call appends the
        // matching modules again.
        ArrayList<EntryModule> formItems = entryActivity.formItems;
        for (EntryModule line: modules) {

            // Modules of other categories are skipped entirely, including the hosts observer
            // registration below.
            if (line.getCategoryId() == entryActivity.categoryId) {

                // Names are compared exactly and case-sensitively, and each if is independent. A
                // module whose name matches none of them only triggers the hosts registration.
                if (line.getName().equals("Personal Details")) {
                    entryActivity.personalInfoLayout.setVisibility(View.VISIBLE);
                    formItems.add(line);
                }

                if (line.getName().equals("Covid Checklist")) {
                    entryActivity.covidLayout.setVisibility(View.VISIBLE);
                    formItems.add(line);
                    // The checklist is loaded by the line's id after the line has been
                    // added to formItems.
                    entryActivity.loadChecklist(line.getSlug());
                }

                if(line.getName().equals("Reason For Entry")){
                    formItems.add(line);
                    entryActivity.reasonLayout.setVisibility(View.VISIBLE);
                    entryActivity.reasonLine.setVisibility(View.VISIBLE);
                    // The reasons LiveData is observed with CategoryEntryObserver mode 7; areas
                    // get mode 8 and hosts mode 9 below.
                    MutableLiveData reasonsData = entryActivity.viewModel.getReasons();
                    // observe ties the observer to the activity's lifecycle, so it stops receiving
                    // updates once the activity is destroyed.
                    reasonsData.observe(entryActivity, new CategoryEntryObserver(entryActivity, 7));
                }

                if(line.getName().equals("Destination")){
                    formItems.add(line);
                    entryActivity.destinationLayout.setVisibility(View.VISIBLE);
                    entryActivity.destinationLine.setVisibility(View.VISIBLE);
                    // Both destination spinners start hidden; only the layout and its line view
                    // are shown here.
                    entryActivity.destinationAreaSpinner.setVisibility(View.GONE);
                    entryActivity.destinationNumberSpinner.setVisibility(View.GONE);

                    MutableLiveData areasData = entryActivity.viewModel.getAreas();

                    areasData.observe(entryActivity, new CategoryEntryObserver(entryActivity, 8));
                }

                // This runs for every matching module, whatever its name. For example, 3 matching
                // modules register 3 separate mode-9 observers on the hosts LiveData, and each one
                // reacts to every hosts update.
                MutableLiveData hostsData = entryActivity.viewModel.getHosts();

                hostsData.observe(entryActivity, new CategoryEntryObserver(entryActivity, 9));

                if(line.getName().equals("Company From")){
                    formItems.add(line);
                    entryActivity.companyLayout.setVisibility(View.VISIBLE);
                    entryActivity.companyLine.setVisibility(View.VISIBLE);
                }

                if(line.getName().equals("Check In Photo")){
                    formItems.add(line);
                    entryActivity.photoLayout.setVisibility(View.VISIBLE);
                    entryActivity.photoLine.setVisibility(View.VISIBLE);
                }

                if(line.getName().equals("Signature")){
                    formItems.add(line);
                    entryActivity.signatureLayout.setVisibility(View.VISIBLE);
                    entryActivity.signatureLine.setVisibility(View.VISIBLE);
                }

                if(line.getName().equals("Entry Questions")){
                    formItems.add(line);
                    entryActivity.questionLayout.setVisibility(View.VISIBLE);
                    entryActivity.questionLine.setVisibility(View.VISIBLE);
                    // The checklist is fetched only when savedInstanceState was null; a non-null Bundle
                    // skips the request and the loading indicator.
                    if (savedInstanceState == null) {

                        // The slug becomes the last path segment; a slug "abc" gives BASE_URL +
                        // "api/v2/device/checklist.json/abc".
                        String id = line.getSlug();
                        // The indicator is shown before the request is queued, so it is already
                        // visible when the reply or an error reaches the callback.
                        entryActivity.showLoading();
                        final String checklistUrl =
                                Config.BASE_URL + "api/v2/device/checklist.json/" +
                                        id;

                        // The device JWT from Config is sent as a bearer token. The callback gets
                        // the activity, the same URL and mode 5.
                        AndroidNetworking.get(checklistUrl)
                            .addHeaders("Authorization", "Bearer " + Config.DEVICE_JWT)
                            .build().getAsJSONObject(new ChecklistQuestionsCallback(entryActivity, checklistUrl, 5));
                    }
                }
                if(line.getName().equals("RequiresRegistration")){
                    formItems.remove(line);
                }
                if(line.getName().equals("CovidCheckRequiresPassed")){
                    // Sets a static flag in Config that outlives this screen;
                    // nothing here resets it.
                    Config.REQUIRES_COVID_PASSED_MODULE = true;
                    formItems.remove(line);
                }

            }
        }
        // The adapter is created and bound only in landscape. In other orientations formItems is
        // filled but not bound here.
        if (entryActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Vertical and not reversed, so rows run top to bottom in the order the modules were
            // added.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(entryActivity, RecyclerView.VERTICAL, false);
            entryActivity.recyclerView.setLayoutManager(mLayoutManager);
            // This tells RecyclerView that changes to its items never change its own size, so it
            // can skip relaying itself out.
            entryActivity.recyclerView.setHasFixedSize(true);
            // Each landscape onChanged call builds a new adapter and replaces the previous one on
            // the RecyclerView.
            entryActivity.formAdapter = new ConfigModuleAdapter(formItems);
            entryActivity.recyclerView.setAdapter(entryActivity.formAdapter);
        }
    }
}
