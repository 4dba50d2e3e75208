/*
 * Shows a question that is answered by scanning an NFC tag. onCreateView reads the question
 * settings from the fragment arguments, then finds the stored answer row through AnswerController
 * or creates one, which sets answerId. The button launches GetNfcActivity, and an "nfcId" extra in
 * its result becomes the response, which is shown in the status text and written back against
 * answerId. The response string survives recreation through the "response" key in the saved-state
 * bundle. The hosting form reads the result through getResponse and getRequired.
 */
package com.pelvazo.visitormanagement.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

import java.util.Date;

public class ScanNfcFragment extends QuestionFragment {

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
        // The "response" key is read back both in onViewCreated and in the else branch of
        // onCreateView.
        savedInstanceState.putString("response", response);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // restore saved values
        if (savedInstanceState != null) {
            // This runs after onCreateView, so it restores only the field; the status text keeps
            // whatever onCreateView put there.
            response = savedInstanceState.getString("response");
        }
    }


    ImageButton scanNFC;
    ConstraintLayout cLayout;
    /**
     * Stays 0 until onCreateView sets it, either from the existing row or from the id that create
     * returns.
     */
    long answerId = 0;
    /**
     * "Not Answered" marks an unanswered question; it is stored in a newly created row and
     * compared against in onCreateView.
     */
    private String response = "Not Answered";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_nfc_question, container, false);

        question = view.findViewById(R.id.question_text);
        TextView status = view.findViewById(R.id.txtStatus);
        scanNFC = view.findViewById(R.id.btnScanNfc);
        cLayout = view.findViewById(R.id.cLayout);
        answerController = new AnswerController(getActivity());

        // initialise defaults
        String containerType = "none";
        String questionOptions = "";
        String questionMeta = "";
        int questionId = 0;
        int questionOrder = -1;
        long containerId = 0;

        if (getArguments() != null) {
            // Html.fromHtml plus toString strips markup, so the question shows as plain text.
            question.setText(Html.fromHtml(getArguments().getString("question", "Not set!")).toString());
            getArguments().getString("oddOrEven", "odd");
            // question_id and container_id arrive as strings, so a non-numeric value makes
            // parseInt or parseLong throw NumberFormatException.
            questionId = Integer.parseInt(getArguments().getString("question_id", "0"));
            containerId = Long.parseLong(getArguments().getString("container_id", "0"));
            questionOrder = getArguments().getInt("question_order", -1);
            containerType = getArguments().getString("container_type", "none");
            questionOptions = getArguments().getString("question_options", "Not set!");
            questionMeta = getArguments().getString("meta_data", "");
            required = getArguments().getBoolean("required",false);
        }

        // getDefaultAdapter returns null when the device has no NFC hardware at all.
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        // Check if device supports nfc
        if (mNfcAdapter == null) { // disable the button and display message
            scanNFC.setEnabled(false);
            status.setText(R.string.nfc_disabled);
        }

        // Check if nfc is enabled, provide message
        if (mNfcAdapter != null && !mNfcAdapter.isEnabled()) {
            Toast.makeText(getActivity(), "NFC is currently disabled, please enable before using this feature.", Toast.LENGTH_LONG).show();
            startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
        }

        // Registered while the view is being created, before the fragment is started, because the
        // Activity Result API requires that order.
        final ActivityResultLauncher<Intent> startActivityForResult =
                registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String nfcId = null;
                        if(data!=null) {nfcId = data.getStringExtra("nfcId");}

                        // An OK result without nfcId keeps the previous response, but the
                        // updateResponse below still runs and re-saves that value with a new
                        // timestamp.
                        if (nfcId!=null) {
                            response = nfcId;
                            status.setText(response);
                        }

                        // android.text.format.DateFormat reads "kk" as the 0-23 hour, so midnight
                        // is stored as 00, e.g. "2024-01-05 00:10:00".
                        answerController.updateResponse(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString(), answerId, response, "");
                    }else{
                        // Any result other than RESULT_OK, including the user backing out, shows
                        // the incorrect-tag message, and nothing is saved.
                        status.setText(R.string.incorrect_tag);
                    }
                });


        // Copied into a final local so that the click lambda can capture it.
        final String finalQuestionOptions = questionOptions;
        scanNFC.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), GetNfcActivity.class);

            // question_options picks the MIME type passed as "requiredMimeType". Any other value,
            // including the default "Not set!", launches the scan with no such extra.
            if (finalQuestionOptions.equals("Site")) {
                i.putExtra("requiredMimeType", "application/vnd.pelvazo.site_id");
            }
            if (finalQuestionOptions.equals("Clock")) {
                i.putExtra("requiredMimeType", "application/vnd.pelvazo.clock_id");
            }
            if (finalQuestionOptions.equals("Location")) {
                i.putExtra("requiredMimeType", "application/vnd.pelvazo.location_id");
            }
            if (finalQuestionOptions.equals("User")) {
                i.putExtra("requiredMimeType", "application/vnd.pelvazo.user_id");
            }
            startActivityForResult.launch(i);
        });


        // An id of -1 from getAnswer means no row matched this container, type, question and
        // order, as the check below relies on.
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
            // After recreation the saved response overrides the value read from the database.
            if (savedInstanceState != null) response = savedInstanceState.getString("response");
            status.setText(response);

            if(!response.equals("Not Answered")){
                status.setText(response);
            }
        }

        return view;
    }

    /**
     * The host passes "even" or any other string, which falls back to the odd border. This needs
     * cLayout, so it works only after onCreateView.
     */
    public void setBackground(String layout){
        if (layout.equals("even"))
            cLayout.setBackgroundResource(R.drawable.layout_even_border);
        else
            cLayout.setBackgroundResource(R.drawable.layout_odd_border);
    }

    @Override
    public String getResponse() {
        // Device support is checked again on every call. Without NFC, the form gets a fixed
        // message instead of the "Not Answered" marker.
        NfcAdapter mNfcAdapter = NfcAdapter.getDefaultAdapter(getActivity());
        if (mNfcAdapter == null) {
            return "Device does not support this type of question";
        }
        return response;
    }

    @Override
    public boolean getRequired() { return required; }

    @Override
    public void setRequired(String color) {
        // "Red" colours the question red and any other string resets it to black; this needs the
        // view from onCreateView.
        if (color.equals("Red"))
            question.setTextColor(Color.RED);
        else
            question.setTextColor(Color.BLACK);
    }
}
