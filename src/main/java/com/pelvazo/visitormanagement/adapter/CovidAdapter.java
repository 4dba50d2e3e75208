package com.pelvazo.visitormanagement.adapter;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.model.CovidChecklist;

import java.util.List;

/**
 * One row per checklist question, with Yes/No radio buttons and an optional comment.
 */
public class CovidAdapter extends RecyclerView.Adapter<CovidAdapter.ChecklistViewHolder> {

    private final List<CovidChecklist> covidChecklists;
    private CovidAdapterCallback callback = null;

    public CovidAdapter(List<CovidChecklist> covidChecklists) {
        this.covidChecklists = covidChecklists;
    }

    public void setCallback(CovidAdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public ChecklistViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.covid_adapter, viewGroup, false);
        FrameLayout mRootFrame = itemView.findViewById(R.id.covidFramelayout);
        // Clears the frame before the checklist layout is inflated into it, so each holder starts
        // with exactly one control view.
        mRootFrame.removeAllViews();
        View controlView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.covid_checklist_items, viewGroup, false);
        mRootFrame.addView(controlView);

        return new ChecklistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChecklistViewHolder viewHolder, int i) {

        CovidChecklist checklist = covidChecklists.get(i);

        // The watcher of the item this row showed before is replaced, so a reused row writes its
        // comment only into the item bound now.
        viewHolder.comment.removeTextChangedListener(viewHolder.watcher);
        viewHolder.comment.addTextChangedListener(viewHolder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Only a change is stored, so restoring the comment on bind saves nothing and
                // clearing the field clears it; the callback is called with no null check.
                if (!s.toString().equals(checklist.getComment())){
                    checklist.setComment(s.toString());
                    callback.onCheckedChanged(checklist);
                }
            }

        });

        viewHolder.question.setText(checklist.getQuestion());
        if (checklist.getQuestionType() == 1) {//question with radio buttons only
            viewHolder.comment.setVisibility(View.GONE);
        } else {//means question with radio buttons and with comments
            // A reused row may have hidden the field for a radio-only question.
            viewHolder.comment.setVisibility(View.VISIBLE);
        }

        // The earlier item's listeners are dropped first, so restoring this item's state leaves
        // that item alone; a status other than "Yes" or "No" shows both buttons unchecked.
        viewHolder.checkYes.setOnCheckedChangeListener(null);
        viewHolder.checkNo.setOnCheckedChangeListener(null);
        viewHolder.checkYes.setChecked(checklist.getStatus().equals("Yes"));
        viewHolder.checkNo.setChecked(checklist.getStatus().equals("No"));

        viewHolder.comment.setText(checklist.getComment());

        // The buttons are paired by hand, so a click on one clears the other.
        viewHolder.checkYes.setOnClickListener(v -> viewHolder.checkNo.setChecked(false));
        viewHolder.checkNo.setOnClickListener(v -> viewHolder.checkYes.setChecked(false));

        // These listeners are set after the checked state is restored, so binding does not fire
        // them.
        viewHolder.checkYes.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checklist.setChecked(isChecked);
            // Unchecking Yes records "No"; together with the No listener, the final status follows
            // whichever button changed last.
            checklist.setStatus(isChecked ? "Yes" : "No");
            checklist.setComment(viewHolder.comment.getText().toString());
            if (callback != null) {
                callback.onCheckedChanged(checklist);
            }
        });
        viewHolder.checkNo.setOnCheckedChangeListener((buttonView, isChecked) -> {
            checklist.setChecked(isChecked);
            checklist.setStatus(isChecked ? "No" : "Yes");
            checklist.setComment(viewHolder.comment.getText().toString());
            if (callback != null) {
                callback.onCheckedChanged(checklist);
            }
        });

    }

    @Override
    public int getItemCount() {
        return covidChecklists.size();
    }

    public interface CovidAdapterCallback {
        void onCheckedChanged(CovidChecklist item);
    }

    public static class ChecklistViewHolder extends RecyclerView.ViewHolder {
        public TextView question;
        public RadioButton checkYes;
        public RadioButton checkNo;
        public EditText comment;
        public TextWatcher watcher;

        public ChecklistViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.question);
            checkYes = itemView.findViewById(R.id.radYes);
            checkNo = itemView.findViewById(R.id.radNo);
            comment = itemView.findViewById(R.id.comment);
        }
    }
}
