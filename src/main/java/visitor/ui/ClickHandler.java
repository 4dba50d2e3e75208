/*
 * A single click listener type serves several screens. kind picks the action, and the runtime
 * types of the owner and item arguments depend on kind. Kind 0 forwards a category option to its
 * adapter's listener and kind 1 flips the debug flag. Kinds 3 and 5 and the default launch an
 * activity through a launcher, and kind 6 opens an input dialog or picker for a form question.
 * Kinds 7 and 8 are created by kind 6, so that later taps on the answer reopen the same picker.
 */
package visitor.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.pelvazo.visitormanagement.views.DebugActivity;
import com.pelvazo.visitormanagement.views.PhotoActivity;
import com.pelvazo.visitormanagement.views.QuestionSignature;
import com.pelvazo.visitormanagement.views.VoiceNoteActivity;

import java.util.Calendar;

import n6.AppConstants;

import o6.CategoryOption;

import app.listeners.TimeSetListener;
import app.listeners.FormFragment;
import app.listeners.VoiceNoteQuestionFragment;
import app.listeners.PhotoQuestionFragment;
import app.listeners.SignatureQuestionFragment;
import app.listeners.DialogClickListener;
import app.listeners.CancelDialogListener;
import app.listeners.DateSetListener;

import v1.ContractLauncher;

public final class ClickHandler implements View.OnClickListener {
    // Selects which click behaviour this listener performs
    public final int kind;
    /**
     * Cast in onClick according to kind; a pair that does not match kind fails with
     * ClassCastException on the first click.
     */
    public final Object view;
    public final Object item;

    public ClickHandler(Object view, Object item, int kind) {
        this.kind = kind;
        this.view = view;
        this.item = item;
    }

    @Override
    public void onClick(View view) {
        Object owner = this.view;
        Object it = this.item;

        switch (kind) {
            case 0: {
                CategoryAdapter adapter = (CategoryAdapter) owner;
                CategoryOption option = (CategoryOption) it;
                // The listener is read at click time and skipped while unset.
                ItemSelectListener listener = (ItemSelectListener) adapter.listener;

                if (listener != null) listener.onItemSelected(option);
                break;
            }

            case 1: {
                DebugActivity activity = (DebugActivity) owner;
                ImageButton toggleButton = (ImageButton) it;

                // Flips the global flag and hides the button that was tapped, then refreshes the
                // activity's device info and toggle text.
                AppConstants.debugMode = !AppConstants.debugMode;
                toggleButton.setVisibility(View.GONE);
                activity.showDeviceInfo();

                activity.updateToggleText();
                break;
            }

            case 3: {
                PhotoQuestionFragment fragment = (PhotoQuestionFragment) owner;
                ContractLauncher launcher = (ContractLauncher) it;
                Intent intent = new Intent(fragment.requireActivity(), PhotoActivity.class);
                launcher.launch(intent);
                break;
            }

            case 5: {
                SignatureQuestionFragment fragment = (SignatureQuestionFragment) owner;
                ContractLauncher launcher =((ContractLauncher) it);
                Intent intent = new Intent(fragment.requireActivity(), QuestionSignature.class);
                // The question argument is HTML and is converted to plain text before it becomes
                // the questionText extra. "Not set!" is used when the argument is absent.
                String questionText = Html.fromHtml(fragment.arguments.getString("question", "Not set!")).toString();

                intent.putExtra("questionText", questionText);
                launcher.launch(intent);
                break;
            }

            case 6: {
                FormFragment fragment = (FormFragment) owner;
                String expectedAnswer = (String) it;
                String answer = fragment.answerText.getText().toString();
                // The "Not Answered" placeholder counts as no answer, so the input starts empty
                // instead of showing it.
                answer = answer.equals("Not Answered") ? "" : answer;

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireActivity());

                final EditText input = new EditText(fragment.requireActivity());
                String questionText = Html.fromHtml(fragment.questionText.getText().toString()).toString();

                builder.setTitle(questionText);
                input.setText(answer);
                input.setGravity(Gravity.TOP);
                input.setLines(1);
                // A fresh Calendar holds the current date and time, and the pickers below start
                // from it.
                fragment.calendar = Calendar.getInstance();

                // These are separate ifs, but the expected types are distinct strings, so at most
                // one branch runs; any other type opens nothing.
                if (expectedAnswer.equals("NUMERIC")) {
                    // Accepts a sign and a decimal point along with digits.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL
                            | InputType.TYPE_NUMBER_FLAG_SIGNED);
                    builder.setView(input);
                    builder.setPositiveButton("OK", new DialogClickListener(fragment, input, 0));
                    builder.setNegativeButton("Cancel", new CancelDialogListener());
                    builder.show();
                }

                if (expectedAnswer.equals("DATE")) {
                    DateSetListener dateSetListener = new DateSetListener(fragment);
                    new DatePickerDialog(
                            fragment.requireActivity(),
                            dateSetListener,
                            fragment.calendar.get(Calendar.YEAR),
                            fragment.calendar.get(Calendar.MONTH),
                            fragment.calendar.get(Calendar.DAY_OF_MONTH)).show();

                    // After the first picker, tapping the answer text opens a date picker through
                    // kind 7 with the same listener.
                    fragment.answerText.setOnClickListener(new ClickHandler(fragment, dateSetListener, 7));
                }

                if (expectedAnswer.equals("TIME")) {
                    TimeSetListener timeSetListener = new TimeSetListener(fragment);
                    new TimePickerDialog(
                            fragment.requireActivity(),
                            timeSetListener,
                            fragment.calendar.get(Calendar.HOUR_OF_DAY),
                            fragment.calendar.get(Calendar.MINUTE),
                            true).show();

                    fragment.answerText.setOnClickListener(new ClickHandler(fragment, timeSetListener, 8));
                }

                // An empty expected type means free text: a ten-line box whose OK and Cancel both
                // go to DialogClickListener with codes 1 and 2.
                if (expectedAnswer.equals("")) {
                    input.setLines(10);
                    builder.setView(input);
                    builder.setPositiveButton("OK", new DialogClickListener(fragment, input, 1));
                    builder.setNegativeButton("Cancel", new DialogClickListener(fragment, input, 2));
                    builder.show();
                }

                break;
            }

            // Kinds 7 and 8 are only created by kind 6 in this class, after it has set
            // fragment.calendar, which they read here.
            case 7: {
                FormFragment fragment = (FormFragment) owner;
                DateSetListener dateSetListener = (DateSetListener) it;
                new DatePickerDialog(
                        fragment.requireActivity(),
                        dateSetListener,
                        fragment.calendar.get(Calendar.YEAR),
                        fragment.calendar.get(Calendar.MONTH),
                        fragment.calendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            }

            case 8: {
                FormFragment fragment = (FormFragment) owner;
                TimeSetListener timeSetListener = (TimeSetListener) it;
                // Opens in 24-hour mode, starting from the calendar's hour and minute.
                new TimePickerDialog(
                        fragment.requireActivity(),
                        timeSetListener,
                        fragment.calendar.get(Calendar.HOUR_OF_DAY),
                        fragment.calendar.get(Calendar.MINUTE),
                        true).show();
                break;
            }

            // Any kind not handled above, including 2 and 4, ends here and expects a
            // VoiceNoteQuestionFragment owner and a launcher item.
            default: {
                VoiceNoteQuestionFragment fragment = (VoiceNoteQuestionFragment) owner;
                ContractLauncher launcher = (ContractLauncher) it;
                Intent intent = new Intent(fragment.requireActivity(), VoiceNoteActivity.class);
                launcher.launch(intent);
                break;
            }
        }
    }
}
