/*
 * Lists ExitModule options as rows, each with a checkbox showing that module's checked flag. The
 * flag lives on the module objects in the list passed to the constructor, which the adapter keeps
 * by reference. setChecked changes those objects but calls no notify method, so a row shows the
 * new state only when it is bound again. getItem returns the module at a position.
 */
package com.pelvazo.visitormanagement.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.model.ExitModule;

import java.util.List;

public class ConfigExitModuleAdapter extends RecyclerView.Adapter<ConfigExitModuleAdapter.ViewHolder> {

    private final List<ExitModule> configModules;
    private final Callback callback = null;

    public ConfigExitModuleAdapter(List<ExitModule> configModules) {
        this.configModules = configModules;
    }

    /**
     * Every module whose name equals config is marked, duplicates included. A name that is not in
     * the list changes nothing, and this method only sets flags to true, never to false.
     */
    public void setChecked(String config) {
        for (ExitModule configModule : configModules) {
            if (configModule.getName().equals(config)){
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
        ExitModule configModule = configModules.get(i);
        // Both manual ID exit modules are labelled with the id_name resource; any other module
        // shows its raw name.
        if (configModule.getName().equals("ExitManualIDSADL") || configModule.getName().equals("ExitManualPassport")) {
            viewHolder.name.setText(R.string.id_name);
        } else {
            viewHolder.name.setText(configModule.getName());
        }
        // Checked state is restored on every bind, so a reused row does not keep the previous
        // module's tick. No listener is set, so tapping the box does not update the module.
        viewHolder.checkBox.setChecked(configModule.isChecked());
    }

    public ExitModule getItem(int position) {
        return configModules.get(position);
    }

    public interface Callback {
        void onCheckedChanged(ExitModule exitModule);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkbox);
            name = itemView.findViewById(R.id.itemName);
        }
    }
}
