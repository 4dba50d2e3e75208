/*
 * Handles item selection on the host spinner of CategoryEntryActivity. Each selection hides the
 * keyboard and copies the chosen host's name and id into the activity. For a real host, the choice
 * also goes to the view model and preferences. target and data are untyped and cast per type, so
 * for type 0 the caller must pass the activity and a SharedPreferences.Editor.
 */
package app.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.pelvazo.visitormanagement.views.CategoryEntryActivity;

/**
 * Selection listener of the host spinner on CategoryEntryActivity (type 0).
 */
public final class SelectionListener implements AdapterView.OnItemSelectedListener
{
    /**
     * Only 0 has any behaviour; with any other value both callbacks do nothing.
     */
    public final int type;

    public final Object target;
    public final Object data;

    public SelectionListener(Object target, Object data, int type)
    {
        this.type = type;

        this.target = target;
        this.data = data;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int index, long id)
    {
        switch(type)
        {
            case 0:
            {
                SharedPreferences.Editor editor = (SharedPreferences.Editor) data;
                CategoryEntryActivity activity = (CategoryEntryActivity) target;

                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden on every selection, the placeholder included, using the
                // spinner's window token.
                imm.hideSoftInputFromWindow(activity.hostSpinner.getWindowToken(), 0);

                // Index comes straight from the adapter, so hosts must have the same order
                // and length as the spinner's items.
                activity.selectedHost = activity.hosts.get(index).name;
                activity.selectedHostId = activity.hosts.get(index).id;

                // Selecting the "Select host" placeholder still overwrites selectedHost and
                // selectedHostId above, but skips the view model, the preferences and hiding the
                // host text.
                if(activity.selectedHost.equals("Select host") != true)
                {
                    activity.viewModel.setHostIndex(index);
                    activity.viewModel.setHost(activity.selectedHost);

                    editor.putInt("hostId", activity.selectedHostId);
                    // apply() changes the in-memory preferences at once and writes hostId to disk
                    // asynchronously.
                    editor.apply();

                    activity.hostText.setVisibility(View.GONE);
                }

                break;
            }

        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView)
    {
        switch(type)
        {
            case 0:
            {
                break;
            }

        }
    }
}
