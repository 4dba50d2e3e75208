/*
 * Shows an information question, made of a question heading, a block of information text and a
 * Yes/No radio pair, and keeps its answer in a local answer database. onCreateView reads the
 * question's settings from the arguments and attaches a RadioChangeListener in mode 0. It then
 * looks up a stored answer by question, order and container. With no stored row it inserts one
 * marked "In Progress" that holds the current response; otherwise it restores the stored id and
 * response and checks the matching button. The radio listener later writes each choice back
 * through answerDb and responseId, so both must be set before a choice is made.
 */
package app.listeners;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;

import app.answer.AnswerDatabase;
import app.config.AppConstants;
import app.model.AnswerRecord;
import app.util.DateFormatter;

public class InformationQuestionFragment extends QuestionFragment {


    public TextView questionText;
    /**
     * Starts as "Not Answered". It is replaced by "Yes" or "No" from the radio listener, or by the
     * stored response in onCreateView.
     */
    public String response  = "Not Answered";
    public AnswerDatabase answerDb;
    /**
     * Set in onCreateView to the id of the inserted row or to the id of the record that findAnswer
     * returned. The radio listener uses it as the row to update.
     */
    public long responseId = 0;
    /**
     * Read from the "required" argument. The group check counts a "Not Answered" response as
     * missing only when this flag is true.
     */
    public boolean required;

    public InformationQuestionFragment() {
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
    public final void setQuestionColor(String color){
        // Only the exact string "Red" turns the text red; any other value, including "red", gives
        // black.
        if (color.equals("Red")) {
            questionText.setTextColor(Color.RED);
        } else {
            questionText.setTextColor(Color.BLACK);
        }
    }
    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_information_question, container, false);
        questionText = (TextView)rootView.findViewById(R.id.question_text);
        // We add the layout for the information text
        final TextView informationText = (TextView)rootView.findViewById(R.id.information_text);
        final RadioGroup rdgQuestionGroup = (RadioGroup)rootView.findViewById(R.id.radio_yes_no);
        final CompoundButton btnYes = (RadioButton)rootView.findViewById(R.id.radio_yes);
        final CompoundButton btnNo = (RadioButton)rootView.findViewById(R.id.radio_no);
        ConstraintLayout cLayout = (ConstraintLayout)rootView.findViewById(R.id.cLayout);

        answerDb = new AnswerDatabase(getActivity());

        String question;
        String option;
        String oddOrEven;
        String containerType;
        String metaData;

        // These defaults apply when no arguments were supplied. questionId 0 stops a new answer
        // row from being inserted below.
        question = "Not set!";
        option = "Not set!";
        oddOrEven = "odd";
        containerType = "none";
        metaData = "";
        int questionId = 0;
        long containerId = 0;
        int questionOrder = -1;
        if (arguments != null) {
            question = arguments.getString("question", "Not set!");
            option = arguments.getString("question_options", "Not set!");
            oddOrEven = arguments.getString("oddOrEven", "odd");
            // question_id and container_id arrive as strings and are parsed here. A value that is
            // not numeric makes parseInt or parseLong throw NumberFormatException.
            questionId = Integer.parseInt(arguments.getString("question_id", "0"));
            containerId = Long.parseLong(arguments.getString("container_id", "0"));
            containerType = arguments.getString("container_type", "none");
            questionOrder = arguments.getInt("question_order", -1);
            metaData = arguments.getString("meta_data", "");
            required = arguments.getBoolean("required", false);

            // fromHtml followed by toString gives plain text, so markup in the question is
            // stripped rather than rendered as styling.
            questionText.setText(Html.fromHtml(question).toString());
            informationText.setText(Html.fromHtml(option).toString());


        }

        // Mode 0 makes the listener cast this fragment to an information question and record only
        // "Yes" or "No".
        rdgQuestionGroup.setOnCheckedChangeListener(new RadioChangeListener(this, 0));

        // A returned record whose id is -1 is treated as not yet stored. The code reads the record
        // without a null check.
        AnswerRecord record = answerDb.findAnswer(questionId, questionOrder, containerId, containerType);
        Log.e(AppConstants.TAG, String.valueOf(record.toString()));
        // For example, questionId 12 with no stored row inserts a new row. questionId 0 always
        // falls into the else branch and takes whatever id and response findAnswer returned.
        if(questionId != 0 && record.id == -1){
            //Insert Record
            record.createdAt = DateFormatter.getCurrentTime("yyyy-MM-dd kk:mm:ss");
            record.containerId = containerId;
            record.containerType = containerType;
            record.latitude = AppConstants.latitude;
            record.longitude = AppConstants.longitude;
            record.questionId = questionId;
            record.response = response;
            record.status = "In Progress";
            record.metaData = metaData;
            record.questionOrder = questionOrder;
            record.comment = "";
            responseId = answerDb.insertAnswer(record);

        }else{
            responseId = record.id;
            // A stored response other than "Yes" or "No" leaves both buttons unchecked.
            response = record.response;
            if(response.equals("Yes")){
                btnYes.setChecked(true);
            }
            if(response.equals("No")){
                btnNo.setChecked(true);
            }
        }



        return rootView;
    }
}
