/*
 * Shows one question whose answer is a voice note recorded in VoiceNoteActivity, and keeps that
 * answer in step with the store behind AnswerController. onCreateView loads the stored answer for
 * this question's container, type, id and order, or creates an "In Progress" one, and keeps its id
 * in answerId. The button launches the recorder. A successful result sets the response to
 * "ATTACHMENT", writes the note's path as an attachment and locks the button. The response string
 * survives recreation through the saved-instance bundle, and the host reads it through getResponse
 * and getRequired.
 */
package com.pelvazo.visitormanagement.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

import java.util.Date;

public class VoiceNoteFragment extends QuestionFragment {
    /**
     * Row id that every updateResponse call targets; it stays 0 until onCreateView finds or
     * creates the answer. The result callback reads the field only when it fires, so it sees the
     * assigned id.
     */
    long answerId = 0;
    /**
     * "Not Answered" is the sentinel for nothing captured yet; onCreateView compares against it to
     * decide whether the button stays enabled.
     */
    private String response = "Not Answered";
    private boolean required;


    private TextView question;

    ConstraintLayout cLayout;
    ImageButton getVoiceNote;

    AnswerController answerController;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the response string is saved; answerId and the button state are rebuilt from the
        // stored answer in onCreateView.
        outState.putString("response", response);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs after onCreateView returns, so a saved response replaces the one just loaded from
        // the stored answer.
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
    public VoiceNoteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_voicenote_question,
                container, false);
        question = view.findViewById(R.id.question_text);
        TextView status = view.findViewById(R.id.txtStatus);
        getVoiceNote = view.findViewById(R.id.getVoiceNote);
        cLayout = view.findViewById(R.id.cLayout);
        answerController = new AnswerController(getActivity());

        // Registered during view creation because AndroidX requires result launchers to be
        // registered before the fragment is started.
        ActivityResultLauncher<Intent> startActivityForResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // A cancelled recording, or a result without a "voiceNotePath" extra, leaves
                    // the response and the button untouched.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        String path = data != null ? data.getStringExtra("voiceNotePath") : null;
                        if (path != null) {
                            response = "ATTACHMENT";
                            // A path p is stored as the attachment string "voice_note:p".
                            String newAttachmentString = "voice_note:" + path;
                            // android.text.format.DateFormat reads "kk" as hours 0 to 23, e.g.
                            // "2024-03-05 00:10:00" just after midnight.
                            answerController.updateResponse(DateFormat.format("yyyy-MM-dd kk:mm:ss", (new Date())).toString(), answerId, response, newAttachmentString);
                            getVoiceNote.setEnabled(false);
                            status.setText(R.string.captured);
                        }
                    }
                });


        getVoiceNote.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), VoiceNoteActivity.class);
            startActivityForResult.launch(i);
        });


        String containerType = "none";
        int questionOrder = -1;
        long containerId = 0;
        int questionId = 0;
        String questionMeta = "";

        if (getArguments() != null) {
            // Html.fromHtml renders any markup and toString keeps only the plain text, so
            // formatting in the question is dropped.
            question.setText(Html.fromHtml(getArguments().getString("question",
                    "Not set!")).toString());
            getArguments().getString("oddOrEven", "odd");
            // question_id and container_id arrive as strings; a non-numeric value throws
            // NumberFormatException here.
            questionId = Integer.parseInt(getArguments().getString("question_id", "0"));
            containerId = Long.parseLong(getArguments().getString("container_id", "0"));
            questionOrder = getArguments().getInt("question_order", -1);
            containerType = getArguments().getString("container_type", "none");
            questionMeta = getArguments().getString("meta_data", "");
            required = getArguments().getBoolean("required", false);
        }


        // New Answer
        Answer answerModel = answerController.getAnswer(containerId, containerType, questionId, questionOrder);
        Log.e(Config.TAG, answerModel.toString());

        // Reuses the stored answer when getAnswer returned a real row (id not -1). questionId 0
        // also takes this branch, so no row is created for it, and answerId may then be -1.
        if (questionId == 0 || answerModel.getId() != -1) {
            answerId=answerModel.getId();
            response = answerModel.getResponse();
            if (savedInstanceState != null) {
                response=savedInstanceState.getString("response");
            }


            // Any value other than the sentinel, such as "ATTACHMENT", counts as captured and
            // locks the button.
            if (!(response.equals("Not Answered"))) {
                getVoiceNote.setEnabled(false);
                status.setText(R.string.captured);
            }else{
                status.setText(response);
            }

        } else {
            // A fresh answer stores "Not Answered", an empty file list and the GPS values held in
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
     * cLayout is assigned in onCreateView, so call this only after the view exists; any value
     * other than "even" gets the odd border.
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
        // Only the exact string "Red" turns the question red; any other value sets it to black.
        // question must already be set by onCreateView.
        if(color.equals("Red"))
            question.setTextColor(Color.RED);
        else
            question.setTextColor(Color.BLACK);
    }
}
