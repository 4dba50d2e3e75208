/*
 * Observes LiveData values and copies each one into the CategoryEntryActivity, with kind saying
 * which value it is and where it goes. Simple kinds set field text or replace the activity's
 * answer, photo and signature collections. The list kinds fill a spinner adapter and then register
 * a new observer of this class for the matching selected index, or hide the section when the list
 * is empty. Kind 13 reacts to the form modules for this category, and the last kinds tick form
 * items based on the button labels.
 */
package app.listeners;

import android.view.View;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.views.CategoryEntryActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.model.Host;

public final class CategoryEntryObserver implements Observer {

    /**
     * Values 0 to 14 each select a case in onChanged. Any other value treats the value as the
     * signature file list.
     */
    public final int kind;
    public final CategoryEntryActivity activity;

    public CategoryEntryObserver(CategoryEntryActivity activity, int kind) {

        this.kind = kind;
        this.activity = activity;

    }

    /**
     * The untyped value is cast to the type this kind expects. An observer registered with the
     * wrong kind would fail with a ClassCastException.
     */
    @Override
    public void onChanged(Object object) {

        switch (this.kind) {

            case 0:
                String name = (String) object;
                this.activity.nameField.setText(name);
                break;

            case 1:
                String surname = (String) object;
                this.activity.surnameField.setText(surname);
                break;

            case 2:
                String phone = (String) object;
                this.activity.phoneField.setText(phone);
                break;

            case 3:
                // The map is replaced by reference. CategoryEntryClickListener compares it with
                // expectedCovidAnswers to set covidStatus.
                this.activity.covidAnswers = (HashMap<Integer, String>) object;
                break;

            case 4:
                this.activity.checkInPhotos = (List<File>) object;
                break;

            case 5:
                String signatureLabel = (String) object;
                this.activity.signatureButton.setText(signatureLabel);
                break;

            case 6:
                this.activity.signatureFiles = (ArrayList<File>) object;
                break;

            case 7:
                // When the list has entries, an observer of kind 11 is registered for the selected
                // index. When it is empty, the section is hidden, and the click listener then does
                // not require a reason.
                this.activity.reasons = (ArrayList<String>) object;

                if (this.activity.reasons.size() > 0) {

                    this.activity.reasonAdapter.items = this.activity.reasons;
                    this.activity.reasonSpinner.setAdapter(this.activity.reasonAdapter);
                    this.activity.reasonAdapter.notifyDataSetChanged();
                    this.activity.viewModel.reasonSelectedIndex.observe(this.activity, new CategoryEntryObserver(this.activity, 11));

                } else {

                    this.activity.reasonLayout.setVisibility(View.GONE);
                    this.activity.reasonLine.setVisibility(View.GONE);

                }

                break;

            case 8:
                // This mirrors the reason case: a list with entries gets an index observer of kind
                // 12, and an empty list hides the destination section.
                this.activity.areas = (ArrayList<String>) object;

                if (this.activity.areas.size() > 0) {

                    this.activity.areaAdapter.items = this.activity.areas;
                    this.activity.areaSpinner.setAdapter(this.activity.areaAdapter);
                    this.activity.areaAdapter.notifyDataSetChanged();
                    this.activity.viewModel.areaSelectedIndex.observe(this.activity, new CategoryEntryObserver(this.activity, 12));

                }   else {

                    this.activity.destinationLayout.setVisibility(View.GONE);
                    this.activity.destinationLine.setVisibility(View.GONE);

                }
                break;

            case 9:
                ArrayList<Host> list = (ArrayList<Host>) object;
                this.activity.hosts = list;

                // Two or more hosts show the spinner and register kind 10. Exactly one host hides
                // it. An empty list leaves the visibility unchanged.
                if (!list.isEmpty() && list.size() > 1) {

                    this.activity.hostLine.setVisibility(View.VISIBLE);
                    this.activity.hostLayout.setVisibility(View.VISIBLE);
                    this.activity.hostAdapter.items = list;
                    this.activity.hostSpinner.setAdapter(this.activity.hostAdapter);
                    this.activity.hostAdapter.notifyDataSetChanged();
                    this.activity.viewModel.hostIndex.observe(this.activity, new CategoryEntryObserver(this.activity, 10));

                } else if (list.size() == 1) {

                    this.activity.hostLine.setVisibility(View.GONE);
                    this.activity.hostLayout.setVisibility(View.GONE);

                }
                break;

            case 10:
                Integer hostIndex = (Integer) object;
                // The spinner is moved to the index held by the LiveData. The index must be within
                // the adapter's items.
                this.activity.hostSpinner.setSelection(hostIndex);
                this.activity.hostAdapter.notifyDataSetChanged();
                break;

            case 11:
                Integer reasonIndex = (Integer) object;
                this.activity.reasonSpinner.setSelection(reasonIndex);
                this.activity.reasonAdapter.notifyDataSetChanged();
                break;

            case 12:
                Integer areaIndex = (Integer) object;
                this.activity.areaSpinner.setSelection(areaIndex);
                this.activity.areaAdapter.notifyDataSetChanged();
                break;

            case 13:
                List<EntryModule> modules = (List<EntryModule>) object;

                // Only modules of this activity's category count. A "Covid Checklist" module shows
                // the checklist and loads it by its slug.
                for (EntryModule module : modules) {
                    if (module.getCategoryId() == activity.categoryId) {
                        if (module.getName().equals("Covid Checklist")) {
                            activity.covidLayout.setVisibility(View.VISIBLE);
                            activity.loadChecklist(module.getSlug());
                        }
                        if (module.getName().equals("CovidCheckRequiresPassed")) {
                            // This global flag is set here but never cleared, so it stays true
                            // once any matching module has been seen.
                            Config.REQUIRES_COVID_PASSED_MODULE = true;
                        }
                    }
                }

                break;

            case 14:
                List<?> photos = (List<?>) object;
                // The photo list itself is not used. Only the button label decides whether the
                // photo item is ticked.
                if (!activity.photoButton.getText().toString().equals("Take Photo")) {

                    activity.checkItem("Check In Photo");
                    activity.formAdapter.notifyDataSetChanged();

                }
                break;

            default:
                // The file list is cast but not used. The item is ticked only when the label is
                // neither "Click to sign" nor "Not signed", compared without regard to case.
                ArrayList<File> signatures = (ArrayList<File>) object;

                if (!activity.signatureButton.getText().toString().equalsIgnoreCase("Click to sign")
                        && !activity.signatureButton.getText().toString().equalsIgnoreCase("Not signed")) {

                    activity.checkItem("Signature");
                    activity.formAdapter.notifyDataSetChanged();

                }
                break;

        }

    }

}
