/*
 * Shows one question whose answer is an image from GetOverlayActivity, and keeps that answer in a
 * stored row through AnswerController. onCreateView reads the question from the fragment arguments
 * and looks up the stored row for the container, question and order. It creates the row with a
 * "Not Answered" response when it is missing, or otherwise restores the button and status from it.
 * A click launches GetOverlayActivity with the question options as the image path. A returned file
 * path turns the response into "ATTACHMENT" and updates the row. txtResponse is the state read by
 * getResponse and carried across recreation in the saved-state bundle.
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

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

import java.util.Date;

public class OverlayFragment extends QuestionFragment {
    ConstraintLayout cLayout;
    private TextView question;
    private TextView status;
    private String txtResponse;
    private ImageButton getOverlayImage;
    /**
     * Id of the stored answer row that updateResponse targets; onCreateView sets it, either from
     * create or from the row found by getAnswer.
     */
    long answerId = 0;
    private boolean required;
    AnswerController answerController;

    public OverlayFragment() {
        // The literal "Not Answered" is the unanswered marker; onCreateView compares against the
        // same text to decide whether the button stays enabled.
        txtResponse = "Not Answered";
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the response text is kept across recreation; answerId and the view state are
        // rebuilt from the stored row in onCreateView.
        outState.putString("response", txtResponse);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (savedInstanceState != null) {
            // onViewCreated runs after onCreateView, so this bundle value replaces whatever
            // response onCreateView read from the stored row.
            txtResponse = savedInstanceState.getString("response");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signature_question, container, false);

        question = view.findViewById(R.id.question_text);
        status = view.findViewById(R.id.txtStatus);
        getOverlayImage = view.findViewById(R.id.btnGetImage);
        cLayout = view.findViewById(R.id.cLayout);
        answerController = new AnswerController(getActivity());

        String questionContent = "Not set!";
        String questionOptions = "";
        String containerType = "none";
        int questionId = 0;
        String questionMeta = "";
        int questionOrder = -1;
        long containerId = 0;

        if (getArguments() != null) {
            questionContent = getArguments().getString("question", "Not set!");
            // Html.fromHtml turns markup in the question text into plain text, so tags are not
            // shown to the user.
            questionContent = Html.fromHtml(questionContent).toString();
            question.setText(questionContent);
            String layoutType = getArguments().getString("oddOrEven", "odd");
            // question_id and container_id arrive as numeric strings; with no arguments the ids
            // stay 0, which stops a new row from being created below.
            questionId = Integer.parseInt(getArguments().getString("question_id", "0"));
            containerId = Long.parseLong(getArguments().getString("container_id", "0"));
            questionOrder = getArguments().getInt("question_order", -1);
            containerType= getArguments().getString("container_type", "none");
            questionOptions = getArguments().getString("question_options", "Not set!");
            questionMeta = getArguments().getString("meta_data", "");
            required = getArguments().getBoolean("required", false);
        }

        // Register a callback to handle the result
        ActivityResultLauncher<Intent> startActivityForResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
                    // A non-OK result leaves the response as it was and only shows it again in the
                    // status line.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String filePath = null;
                        if (data != null) {
                            filePath = data.getStringExtra("filePath");
                        }

                        if (filePath != null) {
                            getOverlayImage.setEnabled(false);
                            txtResponse = "ATTACHMENT";
                            // The file list holds one entry tagged with its kind, e.g. the path
                            // /x/o.png gives "overlay_image:/x/o.png".
                            String fileList = "overlay_image:" + filePath;
                            status.setText(R.string.captured);
                            // The row is updated in place with a fresh timestamp, using the
                            // answerId set when the view was created.
                            answerController.updateResponse(
                                    DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString(),
                                    answerId,
                                    txtResponse,
                                    fileList
                            );
                        }
                    } else {
                        status.setText(txtResponse);
                    }
                });

        String finalQuestionOptions = questionOptions;
        getOverlayImage.setOnClickListener((View.OnClickListener) v -> {
            Intent i = new Intent(getActivity(), GetOverlayActivity.class);
            // The question options are passed through unchanged as the image path for
            // GetOverlayActivity.
            i.putExtra("imagePath", finalQuestionOptions);
            startActivityForResult.launch(i);
        });

        Answer answerModel = answerController.getAnswer(containerId, containerType, questionId, questionOrder);
        Log.e(Config.TAG, answerModel.toString());

        // An id of -1 from getAnswer is treated as no stored row; a row is created only when a
        // real question id was given.
        if (questionId != 0 && answerModel.getId() == -1) {
            answerModel.setCreatedDate(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString());
            answerModel.setContainerId(containerId);
            answerModel.setContainerType(containerType);
            answerModel.setGpsLat(Config.GPS_LAT);
            answerModel.setGpsLong(Config.GPS_LONG);
            answerModel.setQuestionId(questionId);

            // At this point txtResponse still holds the constructor value, so a new row starts as
            // "Not Answered".
            answerModel.setResponse(txtResponse);

            answerModel.setStatus("In Progress");
            answerModel.setMetaData(questionMeta);
            answerModel.setQuestionOrder(questionOrder);
            answerModel.setFileList("");

            answerId = answerController.create(answerModel);
        } else {
            answerId = answerModel.getId();
            txtResponse = answerModel.getResponse();
            // A saved response overrides the stored one, so an image captured before recreation
            // keeps the button disabled.
            if (savedInstanceState!=null) {
                txtResponse = savedInstanceState.getString("response");
            }
            // Any response other than the unanswered marker counts as captured and locks the
            // button, so only one image is taken.
            if (!txtResponse.equals("Not Answered")) {
                getOverlayImage.setEnabled(false);
                status.setText(R.string.captured);
            } else {
                status.setText(txtResponse);
            }
        }

        return view;
    }

    @Override
    public String getResponse() {
        return txtResponse;
    }

    @Override
    public boolean getRequired() {
        return required;
    }

    @Override
    public void setRequired(String status) {
        // Only the exact string "Red" colours the question red; any other value, including another
        // letter case, resets it to black. The view must exist first.
        if (status.equals("Red")) {
            question.setTextColor(Color.RED);
        } else {
            question.setTextColor(Color.BLACK);
        }
    }

}
