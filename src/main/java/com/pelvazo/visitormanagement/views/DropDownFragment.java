/*
 * Shows a single-choice question as a spinner whose first entry is a "Not Answered" placeholder,
 * and keeps the chosen entry saved as an answer record. onCreateView fills the spinner from the
 * comma-separated options and attaches a listener that writes each selection through
 * AnswerController. It then either creates a new "In Progress" answer or reloads the saved
 * response and selects it. getResponse, getRequired and setRequired let the surrounding form check
 * the answer and mark the question.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class DropDownFragment extends QuestionFragment {
    private TextView question;
    AnswerController answerController;
    long answerId = 0;
    private String response = "Not Answered";
    ConstraintLayout cLayout;
    private boolean required;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_dropdown, container, false);
        question = view.findViewById(R.id.question_text);
        Button photo = view.findViewById(R.id.photo);
        final Spinner options = view.findViewById(R.id.ddl_options);
        cLayout = view.findViewById(R.id.cLayout);
        answerController = new AnswerController(getActivity());
        Typeface font_awesome = Typeface.createFromAsset(requireActivity().getAssets(), "fontawesome-webfont.ttf");
        photo.setTypeface(font_awesome);

        String containerType = "none", questionOptions = "", metaData = "";
        int questionId = 0, questionOrder = -1;
        long containerId = 0;
        if (getArguments() != null) {
            question.setText(Html.fromHtml(getArguments().getString("question", "Not set!")).toString());
            getArguments().getString("oddOrEven", "odd");
            questionId = Integer.parseInt(getArguments().getString("question_id", "0"));
            containerId = Long.parseLong(getArguments().getString("container_id", "0"));
            questionOrder = getArguments().getInt("question_order", -1);
            containerType = getArguments().getString("container_type", "none");
            questionOptions = getArguments().getString("question_options", "Not set!");
            metaData = getArguments().getString("meta_data", "");
            required = getArguments().getBoolean("required", false);
        }

        // The placeholder puts "Not Answered" at position 0, so options "Yes, No" give the items
        // Not Answered, Yes and No, and a saved "Not Answered" selects the placeholder again.
        final String questionOptions2 = "Not Answered," + questionOptions;

        final List<String> items = Arrays.asList(questionOptions2.trim().split("\\s*,\\s*"));
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items);
        options.setAdapter(adapter);

        // The spinner reports selections during layout, which happens after this method has set
        // answerId below, so the listener writes to the right record. Selections made by code,
        // such as setSelection below, also reach it.
        options.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int pos, long id) {
                // Choosing the placeholder stores the literal "Not Answered", the same value an
                // unanswered question holds.
                response = options.getSelectedItem().toString();

                answerController.updateResponse(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString(), answerId, response, "");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
                response = "Not Answered";
            }

        });

        Answer answerModel = answerController.getAnswer(containerId, containerType, questionId, questionOrder);
        Log.e(Config.TAG, answerModel.toString());

        // As in CheckboxFragment, a new record is made only for a non-zero question id with no
        // saved answer; otherwise the looked-up id and response are reused.
        if (questionId != 0 && answerModel.getId() == -1) {
            answerModel.setCreatedDate(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString());
            answerModel.setContainerId(containerId);
            answerModel.setContainerType(containerType);
            answerModel.setGpsLat(Config.GPS_LAT);
            answerModel.setGpsLong(Config.GPS_LONG);
            answerModel.setQuestionId(questionId);
            answerModel.setResponse(response);
            answerModel.setStatus("In Progress");
            answerModel.setMetaData(metaData);
            answerModel.setQuestionOrder(questionOrder);
            answerModel.setFileList("");
            answerId = answerController.create(answerModel);
        } else {
            answerId = answerModel.getId();
            response = answerModel.getResponse();
            // getPosition matches the saved text exactly against the items and returns -1 when it
            // is not among them.
            int spinnerPosition = adapter.getPosition(response);
            options.setSelection(spinnerPosition);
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

    @Override
    public void setRequired(String color) {
        // Only the exact string "Red" turns the question red; anything else sets it back to black.
        if (color.equals("Red")) {
            question.setTextColor(Color.RED);
        } else {
            question.setTextColor(Color.BLACK);
        }
    }
}
