/*
 * Question screen that captures a photo, sends it for text detection and stores the recognised
 * text as the answer. onCreateView loads or creates the answer record like the other question
 * fragments. It also registers a launcher that opens PhotoActivity; the returned file path is
 * decoded into a bitmap, encoded by Util.encodeImage and handed to getText. getText posts the
 * image to Config.VISION_URL. On success it writes the text and the image path to the record under
 * answerId and disables the photo button, so no second capture can start. The response text is
 * also kept across instance-state saves under the "response" key.
 */
package com.pelvazo.visitormanagement.views;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.model.Answer;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OCRFragment extends QuestionFragment {
    AnswerController answerController;
    private TextView status;
    private Button takePhoto;
    ConstraintLayout cLayout;
    /**
     * Record id of this question's answer; the success callback in getText writes its update under
     * it.
     */
    long answerId = 0;
    private TextView question;
    /**
     * Last captured photo. Both network callbacks read it, so it must be set before getText runs.
     */
    private File capturedImage;
    /**
     * Marker meaning no text yet. On reload, any other value disables the photo button.
     */
    private String txtResponse = "Not Answered";
    private boolean required;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("response", txtResponse);
    }
    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs after onCreateView, so a saved value here overrides the one loaded
        // from the record; the status label is not refreshed at this point.
        if (savedInstanceState != null)
            txtResponse = savedInstanceState.getString("response");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ocr = inflater.inflate(R.layout.fragment_photo_question, container, false);
        question = ocr.findViewById(R.id.question_text);
        status= ocr.findViewById(R.id.txtStatus);
        takePhoto=ocr.findViewById(R.id.photo);
        cLayout = ocr.findViewById(R.id.cLayout);
        answerController = new AnswerController(getActivity());
        Typeface font_awesome = Typeface.createFromAsset( requireActivity().getAssets(), "fontawesome-webfont.ttf" );
        takePhoto.setTypeface(font_awesome);
        String containerType = "none";
        String questionMeta = "";
        int questionId = 0;
        int questionOrder = -1;
        long containerId = 0;
        if (getArguments() != null) {
            question.setText(Html.fromHtml(getArguments().getString("question", "Not set!")).toString());
            String oddOrEven = getArguments().getString("oddOrEven", "odd");
            questionId  = Integer.parseInt(getArguments().getString("question_id", "0"));
            containerId  = Long.parseLong(getArguments().getString("container_id", "0"));
            questionOrder = getArguments().getInt("question_order", -1); ;
            containerType = getArguments().getString("container_type","none");
            String questionOptions =  getArguments().getString("question_options", "Not set!");
            questionMeta = getArguments().getString("meta_data", "");
            required = getArguments().getBoolean("required", false);
        }

        // The callback acts only on RESULT_OK with a "filePath" extra. A cancelled capture or a
        // missing path leaves the answer unchanged.
        ActivityResultLauncher<Intent> startActivityForResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String filePath=null;
                        if (data!=null) {
                            filePath = data.getStringExtra("filePath");
                        }
                        if(filePath!=null) {
                            capturedImage = new File(filePath);
                            Bitmap b = BitmapFactory.decodeFile(capturedImage.getAbsolutePath());
                            String encodedImage = Util.encodeImage(b);
                            getText(encodedImage);
                        }
                    }
        });

        takePhoto.setOnClickListener(v -> {
            Intent i = new Intent(getActivity(), PhotoActivity.class);
            startActivityForResult.launch(i);
        });

        Answer answerModel = answerController.getAnswer(containerId,containerType,questionId,questionOrder);
        Log.e(Config.TAG, answerModel.toString());
        // An id of -1 from getAnswer means no record exists. A new one is created only for a
        // non-zero question id; it starts as "Not Answered", and no status text is shown.
        if (!(questionId==0) && (answerModel.getId()==-1)) {
            answerModel.setCreatedDate(DateFormat.format("yyyy-MM-dd kk:mm:ss", new java.util.Date()).toString());
            answerModel.setContainerId(containerId);
            answerModel.setContainerType(containerType);
            answerModel.setGpsLat(Config.GPS_LAT);
            answerModel.setGpsLong(Config.GPS_LONG);
            answerModel.setQuestionId(questionId);
            answerModel.setResponse(txtResponse);
            answerModel.setStatus("In Progress");
            answerModel.setMetaData(questionMeta);
            answerModel.setQuestionOrder(questionOrder);
            answerModel.setFileList("");
            answerId = answerController.create(answerModel);
        } else {
            answerId = answerModel.getId();
            txtResponse = answerModel.getResponse();
            // When the fragment is recreated, the saved state takes precedence over the response
            // stored in the record.
            if(savedInstanceState!=null)
                txtResponse = savedInstanceState.getString("response");
            // A recognised text already exists, so another capture is blocked.
            if (!txtResponse.equals("Not Answered"))
                takePhoto.setEnabled(false);
            status.setText(txtResponse);
        }
        return ocr;
    }

    /**
     * Only "even" selects the even border; any other value, such as "EVEN" or "odd", selects the
     * odd one.
     */
    public void setBackground(String oddOrEven) {
        if (oddOrEven.equals("even"))
            cLayout.setBackgroundResource(R.drawable.layout_even_border);
        else
            cLayout.setBackgroundResource(R.drawable.layout_odd_border);
    }

    @Override
    public String getResponse() {
        return txtResponse;
    }

    @Override
    public boolean getRequired() {
        return required;
    }

    public void getText(final String base64image) {
        // Request body with one image and a single TEXT_DETECTION feature. The encoded image is
        // inserted between quotes as it is.
        final String json = "{\"requests\":[{\"image\":{\"content\":\""+base64image+"\"},\"features\": [ {\"type\": \"TEXT_DETECTION\"}]}]}";
        try {
            JSONObject object = new JSONObject(json);
            final ProgressDialog pDialog = new ProgressDialog(requireActivity());
            pDialog.setMessage("Getting text...");
            pDialog.show();
            String key;
            // Only the exact mode "PRODUCTION" uses the production key; every other mode uses the
            // development key.
            if(Config.MODE.equals("PRODUCTION"))
                key=Config.GOOGLE_API_KEY_PROD;
            else key=Config.GOOGLE_API_KEY_DEV;
            AndroidNetworking.post(Config.VISION_URL + "?key=" + key)
                    .addJSONObjectBody(object)
                    .setTag("Get Text")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            pDialog.dismiss();
                            try {
                                // The text is read from responses[0].fullTextAnnotation.text. If
                                // any step is missing, org.json throws JSONException, and the
                                // catch below shows the retry message while txtResponse and the
                                // button stay as they were.
                                JSONArray array = response.getJSONArray("responses");
                                JSONObject obj = array.getJSONObject(0);
                                obj = obj.getJSONObject("fullTextAnnotation");
                                txtResponse = obj.getString("text");
                                status.setText(txtResponse);
                                takePhoto.setEnabled(false);
                                // The fourth argument records the image path with an
                                // "attached_images:" prefix, so the stored answer points back to
                                // the photo that produced the text.
                                answerController.updateResponse(DateFormat.format("yyyy-MM-dd kk:mm:ss", new java.util.Date()).toString(), answerId,txtResponse,"attached_images:"+capturedImage.getAbsolutePath());
                            } catch (JSONException e) {
                                Log.e(Config.TAG, "Error parsing JSON response " + e.getMessage());
                                status.setText(R.string.error_try_again);
                            }
                        }
                        @Override
                        public void onError(ANError error) {
                            pDialog.dismiss();
                            String err = "Unknown error";
                            // The mapped message is only logged; the status label shows the same
                            // retry string whatever the code is.
                            if (error.getErrorCode() == 404)
                                err = "Resource not found";
                            else if (error.getErrorCode() == 401)
                                err = " Please login again";
                            else if (error.getErrorCode() == 400)
                                err = " Check your inputs";
                            else if (error.getErrorCode() == 500)
                                err = " Something is wrong";
                            // The photo file is deleted only on a network error; after a parsing
                            // error it is kept.
                            if (capturedImage.delete())
                                Log.d(Config.TAG, "Captured file deleted");
                            Log.i("Error", err);
                            status.setText(R.string.error_try_again);
                        }
                    });
        } catch (JSONException je) {
            // Reached only if building the request JSON fails. At that point no dialog has been
            // shown and no request has been sent.
            Log.e(Config.TAG, "Error parsing JSON response, " + je.getMessage());
        }
    }

    @Override
    public void setRequired(String color) {
        // Only the exact string "Red" turns the question red; any other value resets it to black.
        if (color.equals("Red")) {
            question.setTextColor(Color.RED);
        }
        else {
            question.setTextColor(Color.BLACK);
        }
    }
}
