/*
 * Handles a button on a text-entry dialog and picks its action from the mode fixed at
 * construction. Modes 0 and 1 pass the typed text to the owning FormFragment through saveResponse,
 * and mode 1 also hides the soft keyboard. Any other mode cancels the dialog and hides the
 * keyboard without saving anything.
 */
package app.listeners;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public final class DialogClickListener implements android.content.DialogInterface.OnClickListener {
public final int mode;

public final FormFragment fragment;

public final EditText input;
/**
 * The mode picks the branch in onClick, and every value other than 0 and 1 takes the cancel path.
 */
public DialogClickListener(FormFragment formFragment, EditText input, int mode) {
	this.mode = mode;
	this.fragment = formFragment;
	this.input = input;
}

@Override
public final void onClick(DialogInterface dialog, int which) {
	switch (this.mode) {
	case 0:
		fragment.saveResponse(input.getText().toString());
		return;
	case 1:
		String response = input.getText().toString();
		fragment.saveResponse(response);
		InputMethodManager inputMethodManager = (InputMethodManager)fragment.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
		return;
	default:
		dialog.cancel();
		InputMethodManager cInputMethodManager = (InputMethodManager)fragment.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE);
		cInputMethodManager.hideSoftInputFromWindow(input.getWindowToken(), 0);
		return;
	}
}
}
