/*
 * Shows one barcode question, turns a scan result into a short answer text, and keeps that answer
 * in a stored row through AnswerController. The result handler reads a text barcode and an
 * optional raw byte payload from the returned intent. It picks a format by the question options:
 * ID_DOCUMENT, VEHICLE or SINGLE. onCreateView finds the stored row by container, question and
 * order, and either creates it as "Not Answered" or shows its response. response is the state read
 * by getResponse and kept across recreation through the saved-state bundle.
 */
package com.pelvazo.visitormanagement.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

public class ScanBarcodeFragment extends QuestionFragment {
    ConstraintLayout cLayout;
    ImageButton scanBarcode;
    private TextView question;
    private String response;
    /**
     * Id of the stored answer row, taken from create or from the row found by getAnswer.
     */
    long answerId = 0;
    private boolean required;

    AnswerController answerController;

    public ScanBarcodeFragment() {
        response = "Not Answered";
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the response text is saved; answerId and the status line are rebuilt in
        // onCreateView.
        outState.putString("response", response);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (savedInstanceState != null) {
            // This runs after onCreateView, so the saved response replaces the one read from the
            // stored row.
            response = savedInstanceState.getString("response");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_barcode_question, container, false);

        question = view.findViewById(R.id.question_text);
        TextView status = view.findViewById(R.id.txtStatus);
        scanBarcode = view.findViewById(R.id.btnScanBarcode);
        cLayout = view.findViewById(R.id.cLayout);
        answerController = new AnswerController(getActivity());

        String questionOptions = "";
        String containerType = "none";
        int questionId = 0;
        String questionMeta = "";
        int questionOrder = -1;
        long containerId = 0;

        getArguments();

        // Register a callback to handle the result
        registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
                    // Both values start empty, so a missing intent leaves the barcode empty and
                    // gives no byte payload.
                    String barcode = "";
                    byte[] barcodeBytes = null;
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();

                        if (data != null) {
                            barcode = data.getStringExtra("barcode");
                        }
                        if (data != null) {
                            barcodeBytes = data.getByteArrayExtra("barcodeBytes");
                        }

                        // The response is reset before parsing, so any scan that matches no format
                        // leaves the question unanswered.
                        response = "Not Answered";
                        // A raw byte payload is handled only for ID_DOCUMENT; for other options
                        // the handler returns before the status is updated.
                        if (!questionOptions.equals("ID_DOCUMENT") && barcodeBytes != null) {
                            return;
                        }
                        // An unknown option keeps the reset response, which is still shown below.
                        switch (questionOptions) {
                            case "ID_DOCUMENT":
                                if (barcodeBytes != null && barcodeBytes.length == 720) {
                                    // raw 720-byte payloads are left unanswered
                                } else {
                                    // Pipe-separated data is formatted as "<1> <0>, <4>", so
                                    // "A|B|C|D|E" gives "B A, E". Fewer than five fields are left
                                    // unanswered.
                                    if (barcode != null && barcode.contains("|")) {
                                        String[] parts = barcode.split("\\|");
                                        if (parts.length > 4)
                                            response = parts[1] + " " + parts[0] + ", " + parts[4];
                                    } else if (barcode != null && barcode.startsWith("%TDL")) {
                                        // Splitting on "%" yields an empty first field, and fields
                                        // 8 and 7 are shown. Fewer than nine fields are left
                                        // unanswered.
                                        String[] parts = barcode.split("%");
                                        if (parts.length > 8)
                                            response = parts[8] + ", " + parts[7];
                                    } else if (barcode != null && barcode.length() == 13) {
                                        // A plain barcode of exactly 13 characters is taken as the
                                        // answer unchanged.
                                        response = barcode;
                                    }
                                }
                                break;
                            case "VEHICLE":
                                // Splitting a barcode that begins with "%" leaves field 0 empty,
                                // so the data fields start at index 1.
                                if (barcode != null && barcode.startsWith("%")) {
                                    // Needs at least 15 "%"-separated fields; otherwise it is
                                    // left unanswered.
                                    String[] ar = barcode.split("%");
                                    // Six fields are joined by commas without spaces in the order
                                    // 11, 9, 10, 6, 14, 12; fields f0 to f14 give
                                    // "f11,f9,f10,f6,f14,f12".
                                    if (ar.length > 14)
                                        response = ar[11] + "," + ar[9] + "," + ar[10] + "," + ar[6] + "," + ar[14] + "," + ar[12];
                                }
                                break;
                            case "SINGLE":
                                // Any non-empty scan is used verbatim as the answer.
                                if (barcode != null && !barcode.equals("")) {
                                    response = barcode;
                                }
                                break;
                        }
                        // The status line shows the chosen response, or "Not Answered" when
                        // nothing matched.
                        status.setText(response);
                    }
                });

        scanBarcode.setOnClickListener(v -> {
        });

        Answer answerModel = answerController.getAnswer(containerId, containerType, questionId, questionOrder);
        Log.e(Config.TAG, answerModel.toString());

        // An id of -1 is treated as no stored row; a row is created only for a real question id,
        // with the current response as its first value.
        if (questionId != 0 && answerModel.getId() == -1) {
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
            // A saved response overrides the stored one, so the status shows the last scan after
            // recreation.
            if (savedInstanceState!=null) {
                response = savedInstanceState.getString("response");
            }
            status.setText(response);
        }

        return view;
    }

    public void setBackground(String status) {
        // Only "even" selects the even border and every other value selects the odd one; the view
        // must exist first.
        if (status.equals("even")) {
            cLayout.setBackgroundResource(R.drawable.layout_even_border);
        } else {
            cLayout.setBackgroundResource(R.drawable.layout_odd_border);
        }
    }

    @Override
    public String getResponse() {

        // When the question text is exactly the unsupported-device message, that message without
        // its final period is returned instead of the scanned value.
        if (question.getText().equals("Device does not support this type of question.")) {
            return "Device does not support this type of question";
        } else {
            return response;
        }
    }
    @Override
    public boolean getRequired() {
        return required;
    }

    @Override
    public void setRequired(String status) {
        // An exact "Red" colours the question red and anything else black; this needs the view
        // created by onCreateView.
        if (status.equals("Red")) {
            question.setTextColor(Color.RED);
        } else {
            question.setTextColor(Color.BLACK);
        }
    }

}
