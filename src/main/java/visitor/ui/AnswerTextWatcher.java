package visitor.ui;

import a5.AnswerListener;

import android.text.Editable;
import android.text.TextWatcher;

import o6.AnswerModel;

public final class AnswerTextWatcher implements TextWatcher {
    public final CategoryAdapter adapter;
    public final AnswerModel answer;

    public AnswerTextWatcher(CategoryAdapter adapter, AnswerModel answer) {
        this.adapter = adapter;
        this.answer = answer;
    }

    /**
     * Only a change is stored, so restoring the comment on bind saves nothing and clearing the
     * field clears the comment.
     */
    @Override public void afterTextChanged(Editable editable) {
        if (!editable.toString().equals(this.answer.comment)) {
            answer.comment = editable.toString();
            ((AnswerListener) adapter.listener).onAnswerChanged(answer);
        }
    }

    @Override public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
    @Override public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
}
