/*
 * Shows a question that is answered with a captured signature. onCreateView reads the question
 * settings from the arguments and finds or creates the answer row through AnswerController, which
 * sets answerId. The button launches QuestionSignature with the plain question text. A "fileList"
 * extra in its result sets the response to "ATTACHMENT", disables the button and stores the file
 * list with the answer. The response survives recreation through the "response" key in the
 * saved-state bundle.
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

public class SignatureFragment extends QuestionFragment {

    /**
     * Comes from the "required" argument and is false when that argument is absent; getRequired
     * returns it.
     */
    private boolean required;

    AnswerController answerController;
    private TextView question;

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // This key is read back in onViewCreated and twice in onCreateView.
        savedInstanceState.putString("response", response);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restore saved values
        if (savedInstanceState != null) {
            // This runs after onCreateView, so only the field is restored here; the status text
            // was already set there.
            response = savedInstanceState.getString("response");
        }
    }


    ImageButton getSignature;
    ConstraintLayout cLayout;
    /**
     * Stays 0 until onCreateView assigns it from the existing row or from create.
     */
    long answerId = 0;
    /**
     * "Not Answered" means no signature yet; any other value is treated as captured further down.
     */
    private String response = "Not Answered";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_signature_question, container, false);

        question = view.findViewById(R.id.question_text);
        TextView status = view.findViewById(R.id.txtStatus);
        getSignature = view.findViewById(R.id.btnGetImage);
        cLayout = view.findViewById(R.id.cLayout);
        answerController = new AnswerController(getActivity());

        // initialise defaults
        String containerType = "none";
        String questionMeta = "";
        int questionId = 0;
        int questionOrder = -1;
        long containerId = 0;

        if (getArguments() != null) {
            question.setText(Html.fromHtml(getArguments().getString("question", "Not set!")).toString());
            getArguments().getString("oddOrEven", "odd");
            // Non-numeric id strings make the parse calls throw NumberFormatException.
            questionId = Integer.parseInt(getArguments().getString("question_id", "0"));
            containerId = Long.parseLong(getArguments().getString("container_id", "0"));
            questionOrder = getArguments().getInt("question_order", -1);
            containerType = getArguments().getString("container_type", "none");
            questionMeta = getArguments().getString("meta_data", "");
            required = getArguments().getBoolean("required",false);
            // Saved state is applied whether or not arguments exist, so the new-row branch below
            // stores the restored response.
            if (savedInstanceState != null) {
                response = savedInstanceState.getString("response");
            }
        }else{
            if (savedInstanceState != null) {
                response = savedInstanceState.getString("response");
            }
        }
        // Registered during view creation, before the fragment is started, as the Activity Result
        // API requires.
        final ActivityResultLauncher<Intent> startActivityForResult =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String fileList = null;
                        if(data!=null) {
                            fileList = data.getStringExtra("fileList");
                        }
                        if (fileList!=null) {
                            // Disabling the button after a capture allows only one signature per
                            // answer.
                            getSignature.setEnabled(false);
                            response = "ATTACHMENT";
                            status.setText(R.string.captured);
                            // The answer text becomes the fixed marker "ATTACHMENT", and the
                            // actual file references travel in the fileList column.
                            answerController.updateResponse(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString(), answerId, response, fileList);
                        }
                    }else{
                        // On cancel or failure the status text simply shows the current response
                        // again.
                        status.setText(response);
                    }
                });


        getSignature.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), QuestionSignature.class);
            // The question text is read from the arguments again here, so that the signature
            // screen shows it without markup.
            i.putExtra("questionText",Html.fromHtml(getArguments().getString("question", "Not set!")).toString());
            startActivityForResult.launch(i);
        });


        Answer answerModel = answerController.getAnswer(containerId, containerType, questionId, questionOrder);
        Log.e(Config.TAG, answerModel.toString());
        // check if answerId returned from db, else create record
        if (questionId != 0 && answerModel.getId() == -1) {
            answerModel.setCreatedDate(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString());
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
            answerId = answerModel.getId();
            response = answerModel.getResponse();
            if (savedInstanceState != null){
                response = savedInstanceState.getString("response");
            }

            // A stored "ATTACHMENT" or any other non-marker response disables the button, so a
            // form that is reopened cannot take a new signature.
            if (!response.equals("Not Answered")) {
                getSignature.setEnabled(false);
                status.setText(R.string.captured);
            } else {
                status.setText(response);
            }
        }
        return view;
    }

    /**
     * Any value other than "even" gives the odd border; cLayout must already exist from
     * onCreateView.
     */
    public void setBackground(String layout){
        if (layout.equals("even"))
            cLayout.setBackgroundResource(R.drawable.layout_even_border);
        else
            cLayout.setBackgroundResource(R.drawable.layout_odd_border);
    }

    @Override
    public String getResponse() {
        // Returns "ATTACHMENT" after a capture, otherwise the restored or stored text.
        return response;
    }

    @Override
    public boolean getRequired() { return required; }

    @Override
    public void setRequired(String color) {
        // "Red" colours the question red and any other string gives black.
        if (color.equals("Red"))
            question.setTextColor(Color.RED);
        else
            question.setTextColor(Color.BLACK);
    }
}
