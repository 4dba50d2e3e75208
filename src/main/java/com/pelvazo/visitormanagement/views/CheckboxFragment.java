/*
 * Shows a multiple-choice question as one checkbox per comma-separated option and keeps the ticked
 * options saved as an answer record. onCreateView reads the question's arguments and builds the
 * checkboxes. It then either creates a new "In Progress" answer or reloads the saved one and ticks
 * the matching boxes. Each click rebuilds the whole response from every box and writes it through
 * AnswerController under answerId. getResponse, getRequired and setRequired let the surrounding
 * form check and highlight the question.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class CheckboxFragment extends QuestionFragment {
    List<String> items;
    Boolean[] selected;
    /**
     * Id of the answer record that every click updates; it is set in onCreateView before the boxes
     * can be clicked.
     */
    long answerId = 0;
    /**
     * Comma-joined labels of the ticked boxes, or "Not Answered" when none is ticked; a new answer
     * record is also created with this value.
     */
    private String response = "Not Answered";
    AnswerController answerController;
    private TextView question;
    private LinearLayout checkboxContainer;
    ConstraintLayout cLayout;
    private boolean required;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_checkbox_question, container, false);
        question = view.findViewById(R.id.question_text);
        checkboxContainer = view.findViewById(R.id.checkbox_container);
        Button photo = view.findViewById(R.id.photo);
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
        // Options arrive as HTML; splitting on commas with any surrounding spaces turns "Red ,
        // Blue,Green" into Red, Blue and Green.
        items = Arrays.asList(Html.fromHtml(questionOptions).toString().split("\\s*,\\s*"));
        selected = new Boolean[items.size()];
        Arrays.fill(selected, false);

        for (int i = 0; i < items.size(); i++) {
            Log.d(Config.TAG, "CB:" + items.get(i));

            CheckBox cb = new CheckBox(getActivity());
            cb.setId(i);
            cb.setText(items.get(i).trim());
            // Every box shares one listener, which reads all boxes rather than only the one
            // clicked.
            cb.setOnClickListener(checkCheckboxes());
            checkboxContainer.addView(cb);
        }

        // An id of -1 on the looked-up answer is read below as meaning no saved answer exists yet.
        Answer answerModel = answerController.getAnswer(containerId, containerType, questionId, questionOrder);
        Log.e(Config.TAG, answerModel.toString());

        // A new record starts with response "Not Answered" and an empty file list. When questionId
        // is 0, the else branch runs even if nothing was found, reusing whatever id and response
        // the lookup returned.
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
            // A saved "Red,Green" splits into Red and Green. Each part is trimmed before it is
            // compared with the box labels, which were trimmed when the boxes were made.
            String[] responses = response.split(",");
            int childCount = checkboxContainer.getChildCount();

            for (int i = 0; i < childCount; i++) {
                CheckBox cb = (CheckBox) checkboxContainer.getChildAt(i);
                if (Config.DEBUG) {
                    Log.d(Config.TAG, "CHECKBOX: " + cb.getText().toString());
                }

                for (String respons : responses) {
                    if (Config.DEBUG) {
                        Log.d(Config.TAG, "RESPONSE: " + respons.trim());
                    }

                    if (respons.trim().equals(cb.getText().toString())) {
                        // setChecked does not fire the click listener, so restoring the ticks
                        // writes nothing back.
                        cb.setChecked(true);
                    }
                }
            }
        }
        return view;
    }


    public View.OnClickListener checkCheckboxes() {
        return v -> {
            // Walks the boxes in order, so ticking Red and Green builds ",Red,Green". The leading
            // comma is then removed to give "Red,Green"; with nothing ticked, the empty string
            // becomes "Not Answered".
            int childCount = checkboxContainer.getChildCount();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < childCount; i++) {
                CheckBox cb = (CheckBox) checkboxContainer.getChildAt(i);
                if (Config.DEBUG) {
                    Log.d(Config.TAG, "CHECKBOX: " + cb.getText().toString() + " is checked: " + cb.isChecked());
                }

                if (cb.isChecked()) {
                    sb.append(",");
                    sb.append(cb.getText().toString());
                }
            }
            response = sb.toString();
            if (Config.DEBUG) {
                Log.d(Config.TAG, "RESPONSE: " + response);
            }

            if (response.equals("")) {
                response = "Not Answered";
            } else {
                response = response.substring(1);
            }

            // Writes the rebuilt response and the current time to the answer record on every
            // click, including a click that unticks a box.
            answerController.updateResponse(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString(), answerId, response, "");
        };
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
        // Only the exact string "Red" turns the question red; any other value sets it back to
        // black.
        if (color.equals("Red")) {
            question.setTextColor(Color.RED);
        } else {
            question.setTextColor(Color.BLACK);
        }
    }
}
