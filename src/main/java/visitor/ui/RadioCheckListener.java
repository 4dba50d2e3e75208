/*
 * Writes a radio change into the bound answer and reports it. Kind 0 belongs to the Yes button and
 * any other kind to No. Each change also copies the comment field's current text into the answer,
 * and reporting is skipped while the adapter's listener is unset.
 */
package visitor.ui;

import a5.AnswerListener;

import android.widget.CompoundButton;

import o6.AnswerModel;

public final class RadioCheckListener implements CompoundButton.OnCheckedChangeListener {
        public final CategoryAdapter adapter;
        public final AnswerModel answer;
        public final CovidViewHolder holder;
        public final int kind;

        public RadioCheckListener(CategoryAdapter adapter, AnswerModel answer, CovidViewHolder holder, int kind) {
            this.kind = kind;
            this.adapter = adapter;
            this.answer = answer;
            this.holder = holder;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            switch (kind) {
                case 0: {
                    // Unchecking Yes stores "No", so the response follows whichever button is
                    // checked after RadioClickListener clears the other one.
                    answer.response = isChecked ? "Yes" : "No";
                    answer.comment = holder.commentEdit.getText().toString();

                    AnswerListener listener = (AnswerListener) adapter.listener;

                    if (listener != null) {
                        listener.onAnswerChanged(answer);
                    }

                    break;
                }

                default: {
                    // Unchecking No stores "Yes". Clicking Yes checks it and unchecks No, so both
                    // callbacks of that click store "Yes".
                    answer.response = isChecked ? "No" : "Yes";
                    answer.comment = holder.commentEdit.getText().toString();

                    AnswerListener listener = (AnswerListener) adapter.listener;

                    if (listener != null) {
                        listener.onAnswerChanged(answer);
                    }
                    break;
                }
            }
        }
    }
