/*
 * Shows a scan-type question and keeps its answer string through saved state. onCreateView
 * inflates the layout and binds the views. It builds an AnswerDatabase and registers a result
 * contract whose ResultHandler receives the status label. It then seeds the answer from a stored
 * record and lets saved state override it. saveState and restoreState round-trip the answer under
 * the "response" key, and getResponse hands it back unless the question shows the
 * unsupported-device message.
 */
package app.listeners;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;

import config.AppConstants;
import contracts.ActivityContract;
import app.answer.AnswerDatabase;
import handlers.ResultHandler;
import model.AnswerRecord;

public class BarcodeQuestionFragment extends BaseFragment {

    public AnswerDatabase barcodeClient;

    public TextView questionText;
    public ImageButton scanButton;
    /**
     * Holds "Not Answered" until onCreateView or restoreState replaces it.
     */
    public String answer = "Not Answered";

    @Override
    public final void saveState(Bundle state) {
        state.putString("response", this.answer);
    }

    @Override
    public final void restoreState(View view, Bundle state) {
        if (state != null) {
            // Bundle.getString returns null when the key is absent, so the answer can become null
            // here.
            this.answer = state.getString("response");
        }
    }

    @Override
    public final String getResponse() {
        CharSequence text = this.questionText.getText();
        // On a match, the string returned lacks the trailing period of the text it is compared
        // with.
        if (text.equals("Device does not support this type of question.")) {
            return "Device does not support this type of question";
        } else {
            return this.answer;
        }
    }

    @Override
    public final void setQuestionColor(String color) {
        // Only the exact string "Red" turns the text red; any other value, "red" included, gives
        // black.
        if (color.equals("Red")) {
            this.questionText.setTextColor(Color.RED);
        } else {
            this.questionText.setTextColor(Color.BLACK);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
        View view = inflater.inflate(R.layout.fragment_barcode_question, container, false);

        questionText = (TextView) view.findViewById(R.id.question_text);
        TextView statusText = (TextView) view.findViewById(R.id.txtStatus);
        scanButton = (ImageButton) view.findViewById(R.id.btnScanBarcode);
        ConstraintLayout cLayout = (ConstraintLayout) view.findViewById(R.id.cLayout);

        barcodeClient = new AnswerDatabase(context());

        registerForResult(
                new ActivityContract(1),
                new ResultHandler(this, statusText, (int) 5)
        );

        // The scan button gets a listener whose onClick is empty, so taps on it do nothing.
        scanButton.setOnClickListener(new EmptyClickListener());

        AnswerRecord barcodeAnswer = barcodeClient.findAnswer(0, -1, 0L, "none");
        Log.e(AppConstants.TAG, barcodeAnswer.toString());

        answer = barcodeAnswer.value;

        // Saved state is applied after the stored record, so after recreation the saved response
        // wins over the database value.
        if (state != null) {
            answer = state.getString("response");
        }

        // The status label shows whichever answer won above.
        statusText.setText(answer);

        return view;
    }

}
