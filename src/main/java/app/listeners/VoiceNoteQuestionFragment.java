/*
 * Question fragment that records a voice-note answer for a question and keeps its state in
 * AnswerDatabase. onCreateView reads the question details from the arguments and wires the button
 * to a launcher registered through registerForResult. It then looks up the stored answer by
 * question id, order, container id and container type. If there is no stored row, it inserts a new
 * "In Progress" row with the time and GPS position. Otherwise it restores the row's id and
 * response, lets saved instance state override the response, and disables the button once an
 * answer exists.
 */
package app.listeners;

import android.os.BaseBundle;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;

import common.AppConstants;
import contract.ActivityContract;
import app.answer.AnswerDatabase;
import fragments.ContractLauncher;
import handlers.ResultHandler;
import model.AnswerRecord;
import result.ActivityLauncher;
import visitor.ui.ClickHandler;
import util.DateFormatter;

public class VoiceNoteQuestionFragment extends QuestionFragment {
    public TextView questionText;
    public AnswerDatabase answerDatabase;
    public boolean required;
    public ImageButton voiceNoteButton;
    /**
     * Row id in AnswerDatabase; it stays 0 until onCreateView finds or inserts a row.
     */
    public long answerId = 0L;
    /**
     * "Not Answered" marks a question with no answer; any other value makes onCreateView treat the
     * voice note as captured.
     */
    public String response = "Not Answered";

    @Override
    public final void onSaveInstanceState(Bundle bundle) {
        bundle.putString("response", response);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        if (bundle != null) {
            // onViewCreated runs after onCreateView returns, so this applies the saved response
            // again after the database value has been loaded.
            response = bundle.getString("response");
        }
    }

    @Override
    public final boolean isRequired() {
        return required;
    }

    @Override
    public final String getResponse() {
        return response;
    }

    @Override
    public final void setQuestionColor(String color) {
        if (color.equals("Red")) {
            // -65536 is the ARGB value 0xFFFF0000, opaque red. Any other string, "red" included,
            // falls through to -16777216, which is 0xFF000000, opaque black.
            questionText.setTextColor(-65536);
            return;
        }
        questionText.setTextColor(-16777216);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voicenote_question, parent, false);
        questionText = (TextView) view.findViewById(R.id.question_text);
        TextView txtStatus = (TextView) view.findViewById(R.id.txtStatus);
        voiceNoteButton = (ImageButton) view.findViewById(R.id.getVoiceNote);
        ConstraintLayout cLayout = (ConstraintLayout) view.findViewById(R.id.cLayout);
        answerDatabase = new AnswerDatabase(getActivity());
        BaseBundle args = arguments;
        String containerType = "none";
        int questionId;
        String metaData;
        int questionOrder;
        long containerId;
        if (args != null) {
            // Calling toString on the Html.fromHtml result keeps only the text and drops the
            // markup.
            questionText.setText(Html.fromHtml(args.getString("question", "Not set!")).toString());
            arguments.getString("oddOrEven", "odd");
            // IDs arrive as strings, so a non-numeric value makes parseInt or parseLong throw
            // NumberFormatException.
            questionId = Integer.parseInt(arguments.getString("question_id", "0"));
            containerId = Long.parseLong(arguments.getString("container_id", "0"));
            questionOrder = arguments.getInt("question_order", -1);
            containerType = arguments.getString("container_type", "none");
            metaData = arguments.getString("meta_data", "");
            required = arguments.getBoolean("required", false);
        } else {
            // Without arguments the same defaults apply as for missing keys: containerType stays
            // "none" and required stays false.
            containerId = 0L;
            questionId = 0;
            metaData = "";
            questionOrder = -1;
        }
        ActivityLauncher registerForResult = registerForResult(new ActivityContract(1), new ResultHandler(this, txtStatus, 8));
        voiceNoteButton.setOnClickListener(new ClickHandler(this, (ContractLauncher) registerForResult, 9));
        AnswerRecord record = answerDatabase.findAnswer(questionId, questionOrder, containerId, containerType);
        Log.e(AppConstants.logTag, record.toString());
        // A result with id -1 means there is no stored row. Question id 0 never creates one and
        // falls through to use whatever record came back.
        if (questionId != 0 && record.id == -1) {
            record.timestamp = DateFormatter.format("yyyy-MM-dd kk:mm:ss");
            record.containerId = containerId;
            record.containerType = containerType;
            record.latitude = AppConstants.gpsLat;
            record.longitude = AppConstants.gpsLong;
            record.questionId = questionId;
            record.response = response;
            record.status = "In Progress";
            record.metaData = metaData;
            record.questionOrder = questionOrder;
            record.answerValue = "";
            answerId = answerDatabase.insertAnswer(record);
            // A new row returns here and skips the saved-state and status handling, so txtStatus
            // keeps its layout text.
            return view;
        }
        answerId = record.id;
        response = record.response;
        // Saved instance state takes precedence over the response read from the database.
        if (savedInstanceState != null) {
            response = savedInstanceState.getString("response");
        }
        if (!response.equals("Not Answered")) {
            voiceNoteButton.setEnabled(false);
            txtStatus.setText(R.string.captured);
            return view;
        }
        txtStatus.setText(response);
        return view;
    }
}
