/*
 * Shows an information text with a yes/no choice and keeps that choice in a stored answer record.
 * onCreateView reads the question's arguments and looks up the answer for this container, question
 * and order. It then either creates a fresh "In Progress" record or reloads the saved one and
 * re-checks the matching radio button. Each later tap writes the new response through
 * AnswerController under answerId, so the lookup must set that id before any update can reach the
 * right record. The host reads the response and the required flag, and sets the question colour,
 * through the QuestionFragment overrides.
 */
package com.pelvazo.visitormanagement.views;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

public class InformationFragment extends QuestionFragment {
    AnswerController answerController;
    private TextView question;
    ConstraintLayout cLayout;
    /**
     * Record id of this question's answer; it is 0 until onCreateView looks it up or creates it.
     */
    long answerId = 0;
    /**
     * Default written into a newly created record. A tap replaces it with "Yes" or "No", and a
     * reload replaces it with the saved response.
     */
    private String response="Not Answered";
    private boolean required;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_information_question, container, false);
        question = view.findViewById(R.id.question_text);
        TextView information = view.findViewById(R.id.information_text);
        RadioGroup yes_no = view.findViewById(R.id.radio_yes_no);
        RadioButton radio_yes = view.findViewById(R.id.radio_yes);
        RadioButton radio_no = view.findViewById(R.id.radio_no);
        cLayout = view.findViewById(R.id.cLayout);
        answerController = new AnswerController(getActivity());
        String containerType = "none";
        String questionMeta = "";
        int questionOrder = -1;
        int questionId = 0;
        long containerId = 0;
        // Without arguments, questionId stays 0, so no new record is created and the lookup result
        // is reused as is.
        if (getArguments() != null) {
            question.setText(Html.fromHtml(getArguments().getString("question", "Not set!")).toString());
            information.setText(Html.fromHtml(getArguments().getString("question_options", "Not set!")).toString());
            String oddOrEven = getArguments().getString("oddOrEven", "odd");
            // Ids arrive as strings and are parsed, so a non-numeric value throws
            // NumberFormatException; the order arrives as an int with -1 as its default.
            questionId  = Integer.parseInt(getArguments().getString("question_id", "0"));
            containerId  = Long.parseLong(getArguments().getString("container_id", "0"));
            containerType = getArguments().getString("container_type","none");
            questionOrder = getArguments().getInt("question_order", -1); ;
            questionMeta = getArguments().getString("meta_data", "");
            required = getArguments().getBoolean("required", false);
        }

        // If the checked id matches neither button, response keeps its previous value, but the
        // update still runs with a fresh timestamp.
        yes_no.setOnCheckedChangeListener((group, checked_id) -> {
            if (checked_id == R.id.radio_yes)
                response = "Yes";
            else if (checked_id == R.id.radio_no)
                response = "No";
            // android.text.format.DateFormat reads "kk" as hours 00-23.
            answerController.updateResponse(DateFormat.format("yyyy-MM-dd kk:mm:ss", new java.util.Date()).toString(), answerId, response,"");

        });
        // A result whose id is -1 means no answer is stored yet for this container, question and
        // order.
        Answer answerModel = answerController.getAnswer(containerId,containerType,questionId, questionOrder);

        Log.e(Config.TAG, answerModel.toString());
        // A fresh record is created only for a non-zero question id. It starts with "Not Answered"
        // and an empty file list.
        if (!(questionId==0) && (answerModel.getId()==-1)) {
            answerModel.setCreatedDate(DateFormat.format("yyyy-MM-dd kk:mm:ss", new java.util.Date()).toString());
            answerModel.setContainerId(containerId);
            answerModel.setContainerType(containerType);
            answerModel.setGpsLat(Config.GPS_LAT);
            answerModel.setGpsLong(Config.GPS_LONG);
            answerModel.setQuestionId(questionId);
            answerModel.setResponse(response);
            answerModel.setStatus("In Progress");
            answerModel.setMetaData(questionMeta);
            answerModel.setQuestionOrder(questionOrder);
            answerModel.setFileList("");
            answerId = answerController.create(answerModel);
        } else {
            // answerId is assigned before the buttons are checked. setChecked fires the listener
            // above, which writes the same response back under this id with a new timestamp.
            answerId = answerModel.getId();
            response = answerModel.getResponse();
            if(response.equals("Yes"))
                radio_yes.setChecked(true);
            if(response.equals("No"))
                radio_no.setChecked(true);
        }
        return view;
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public boolean getRequired() {
        return required;
    }

    /**
     * Only the exact string "Red" turns the question red; any other value, such as "red", resets
     * it to black.
     */
    @Override
    public void setRequired(String color) {
        if (color.equals("Red")) {
            question.setTextColor(Color.RED);
        }
        else {
            question.setTextColor(Color.BLACK);
        }
    }

}
