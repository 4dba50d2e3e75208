/*
 * Rewrites a YesNoCommentFragment's stored answer whenever its comment text changes, combining the
 * checked choice with the comment as "choice - comment".
 */
package app.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.RadioButton;

import util.DateFormatter;

public final class YesNoCommentTextWatcher implements TextWatcher {
    public final YesNoCommentFragment fragment;
    public final RadioButton yesButton;
    public final RadioButton noButton;
    public final RadioButton naButton;
    public final EditText commentText;

    public YesNoCommentTextWatcher(YesNoCommentFragment fragment,
                                   RadioButton yesButton,
                                   RadioButton noButton,
                                   RadioButton naButton,
                                   EditText commentText)
    {
        this.fragment = fragment;
        this.yesButton = yesButton;
        this.noButton = noButton;
        this.naButton = naButton;
        this.commentText = commentText;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    public void afterTextChanged(Editable s)
    {
        // No overrides Yes, and N/A overrides both, if more than one is checked; with none checked
        // the choice is a single space.
        String response = "";
        if(this.yesButton.isChecked())
            response = "Yes";
        else
            response = " ";

        if(this.noButton.isChecked())
            response = "No";

        if(this.naButton.isChecked())
            response = "N/A";

        // For example, Yes with the comment "ok" gives "Yes - ok", while nothing checked with
        // "late" gives "  - late".
        response += " - " + this.commentText.getText().toString();

        // Only the database row is updated, stamped with the current time; the fragment's response
        // reference is left unchanged.
        this.fragment.database.updateAnswer(DateFormatter.currentDate("yyyy-MM-dd kk:mm:ss"), this.fragment.rowId, response, "");
    }

    public void onTextChanged(CharSequence s, int start, int before, int count)
    {
    }
}
