/*
 * Records the checked yes, no or N/A option of a YesNoCommentFragment as its response, with the
 * current notes text appended. The result is written to the fragment's answer row each time the
 * checked button changes.
 */
package app.listeners;

import android.widget.EditText;
import android.widget.RadioGroup;

import com.pelvazo.visitormanagement.R;

import app.util.DateFormatter;

import java.util.concurrent.atomic.AtomicReference;

public final class RadioCheckListener implements RadioGroup.OnCheckedChangeListener
{
    public final EditText notesField;
    public final YesNoCommentFragment owner;

    public RadioCheckListener(YesNoCommentFragment owner, EditText notesField)
    {
        this.owner = owner;
        this.notesField = notesField;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int id)
    {
        AtomicReference response = this.owner.response;

        EditText notesField = this.notesField;

        // Each choice produces "<label> - <notes>". For example, No with notes "gate locked"
        // stores "No - gate locked", and empty notes give "No - ".
        if(id == R.id.radio_yes)
        {
            response.set("Yes - " + notesField.getText().toString());
        }
        else
        {
            if(id == R.id.radio_no)
            {
                response.set("No - " + notesField.getText().toString());
            }
            else if(id == R.id.radio_na)
            {
                response.set("N/A - " + notesField.getText().toString());
            }
        }

        // The update runs even for an unmatched id; in that case the previous response is written
        // again with a fresh timestamp.
        YesNoCommentFragment owner = this.owner;

        owner.database.updateAnswer(DateFormatter.format("yyyy-MM-dd kk:mm:ss"), owner.rowId, ((String)response.get()), "");
    }
}
