/*
 * Shows one yes/no question, with an N/A choice when allowed, and stores the chosen word as the
 * answer's response. onCreateView attaches a checked-change listener, then loads the stored answer
 * for this question's container, type, id and order, or creates an "In Progress" one and keeps its
 * id in answerId. Every choice is written at once through updateResponse. The response string is
 * also kept in the saved-instance bundle, and the host reads it through getResponse and
 * getRequired.
 */
package com.pelvazo.visitormanagement.views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

import java.util.Date;

public class YesNoFragment extends QuestionFragment {
    /**
     * -1 until onCreateView assigns the found or created id; the listener reads the field when it
     * fires, so it uses that id.
     */
    long answerId = -1;
    private String response = "Not Answered";
    private boolean required;


    private TextView question;

    ConstraintLayout cLayout;

    AnswerController answerController;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the response string is saved; the checked button is set again from the stored
        // answer.
        outState.putString("response", response);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView, so a saved response replaces the value loaded from the stored
        // answer.
        super.onViewCreated(view, savedInstanceState);

        // Restore the response saved before recreation
        if (savedInstanceState != null) {
            response = savedInstanceState.getString("response");
        }
    }


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public YesNoFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_yes_no,
                container, false);
        question = view.findViewById(R.id.question_text);
        RadioGroup yesNoGroup = view.findViewById(R.id.radio_yes_no);
        RadioButton na = view.findViewById(R.id.radio_na);
        RadioButton yes = view.findViewById(R.id.radio_yes);
        RadioButton no = view.findViewById(R.id.radio_no);
        Button photo = view.findViewById(R.id.photo);
        cLayout = view.findViewById(R.id.cLayout);
        answerController = new AnswerController(getActivity());

        Typeface font_awesome = Typeface.createFromAsset(requireActivity().getAssets(), "fontawesome-webfont.ttf");
        photo.setTypeface(font_awesome);

        String containerType = "none";
        String questionOptions = "";
        int questionOrder = -1;
        long containerId = 0;
        int questionId = 0;
        String questionMeta = "";

        if (getArguments() != null) {
            question.setText(Html.fromHtml(getArguments().getString("question",
                    "Not set!")).toString());
            getArguments().getString("oddOrEven", "odd");
            // A non-numeric question_id or container_id throws NumberFormatException.
            questionId = Integer.parseInt(getArguments().getString("question_id", "0"));
            containerId = Long.parseLong(getArguments().getString("container_id", "0"));
            containerType = getArguments().getString("container_type", "none");
            questionOptions = getArguments().getString("question_options", "Not set!");
            questionOrder = getArguments().getInt("question_order", -1);
            questionMeta = getArguments().getString("meta_data", "");
            required = getArguments().getBoolean("required", false);
        }

        // N/A is shown only for the exact option "ALLOW_NA"; otherwise its visibility is left as
        // the layout sets it.
        if(questionOptions.equals("ALLOW_NA")){
            na.setVisibility(View.VISIBLE);
        }

        // Only the three button ids change the response; any other id leaves it as it was, but
        // updateResponse still runs.
        yesNoGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radio_yes) {
                response = "Yes";
            } else if (checkedId == R.id.radio_no) {
                response = "No";
            }else if (checkedId == R.id.radio_na) {
                response = "N/A";
            }
            answerController.updateResponse(DateFormat.format("yyyy-MM-dd kk:mm:ss", (new Date())).toString(), answerId, response, "");
        });

        // New Answer
        Answer answerModel = answerController.getAnswer(containerId, containerType, questionId, questionOrder);
        Log.e(Config.TAG, answerModel.toString());

        // questionId 0 takes this branch even when no row was found, so nothing is created and
        // answerId may stay -1.
        if (questionId == 0 || answerModel.getId() != -1) {
            answerId=answerModel.getId();
            response = answerModel.getResponse();

            // setChecked fires the listener, which writes the same value back with a new
            // timestamp. A stored "Not Answered" matches no button, so every button stays
            // unchecked.
            if(response.equals("Yes"))
                yes.setChecked(true);
            if(response.equals("No"))
                no.setChecked(true);

            if(response.equals("N/A"))
                na.setChecked(true);

        } else {
            // A new answer stores "Not Answered", an empty file list, and the GPS values held in
            // Config at this moment; create returns the id that later updates target.
            answerModel.setCreatedDate(DateFormat.format("yyyy-MM-dd kk:mm:ss", (new Date())).toString());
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
        }

        return view;
    }

    /**
     * cLayout is assigned in onCreateView, so call this after the view exists; any value other
     * than "even" gets the odd border.
     */
    public void setBackground(String layout) {
        if(layout.equals("even")){
            cLayout.setBackgroundResource(R.drawable.layout_even_border);
        }else{
            cLayout.setBackgroundResource(R.drawable.layout_odd_border);
        }
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public boolean getRequired() {
        return required;
    }

    @Override
    public void setRequired(String color) {
        // Only the exact string "Red" turns the question red; anything else sets black.
        if(color.equals("Red"))
            question.setTextColor(Color.RED);
        else
            question.setTextColor(Color.BLACK);
    }
}
