/*
 * Builds one checkbox row per EntryModule in the list held by reference. setChecked and
 * onBindViewHolder work on the same module objects: setChecked sets the model flag, and the
 * checkbox reflects it the next time that row is bound. getItem maps a position back to its
 * module.
 */
package com.pelvazo.visitormanagement.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.model.EntryModule;

import java.util.List;

/*************************
 * Module adapter for multiple entry option
 */

public class ConfigModuleAdapter extends RecyclerView.Adapter<ConfigModuleAdapter.ViewHolder> {

    private final List<EntryModule> configModules;
    private final Callback callback = null;

    public ConfigModuleAdapter(List<EntryModule> configModules) {
        this.configModules = configModules;
    }

    /**
     * Matching uses exact, case-sensitive String.equals, so "manualpassport" does not match
     * "ManualPassport", and a null config matches no module.
     */
    public void setChecked(String config) {
        for (EntryModule configModule : configModules) {
            if (configModule.getName().equals(config)) {
                configModule.setChecked(true);
                if (callback != null) {
                    callback.onCheckedChanged(configModule);
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_with_checkbox, viewGroup, false));
    }

    @Override
    public int getItemCount() {
        return configModules.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int i) {
        EntryModule configModule = configModules.get(i);
        // ManualIDSADL and ManualPassport both use the id_name string resource, so their two rows
        // look the same; other modules show their name unchanged.
        if (configModule.getName().equals("ManualIDSADL") || configModule.getName().equals("ManualPassport")) {
            viewHolder.name.setText(R.string.id_name);
        } else {
            viewHolder.name.setText(configModule.getName());
        }
        // The bind only reads isChecked; it writes nothing back to the module.
        viewHolder.checkBox.setChecked(configModule.isChecked());
    }

    /**
     * Uses List.get, so a position outside 0 to getItemCount() - 1 throws
     * IndexOutOfBoundsException.
     */
    public EntryModule getItem(int position) {
        return configModules.get(position);
    }

    public interface Callback {
        void onCheckedChanged(EntryModule entryModule);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private final CheckBox checkBox;
        public TextView name;
        private final RelativeLayout relativeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            name = itemView.findViewById(R.id.itemName);
            relativeLayout = itemView.findViewById(R.id.rl);
        }
    }
}
