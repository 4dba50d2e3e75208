/*
 * Shows one photo question, lets the user take up to a set number of photos through PhotoActivity,
 * and stores them as the answer through AnswerController. The question options give the photo
 * count and, optionally, the camera, e.g. "3,Back". Each click advances photo_index and launches
 * PhotoActivity. Each returned file path is inserted at that index, the whole list is rebuilt into
 * a file list and written to the stored row, and the button is disabled once the limit is reached.
 * The response, photo list and index are saved across recreation, and onCreateView restores them
 * and rewrites the row when photos were restored.
 */
package com.pelvazo.visitormanagement.views;

import android.app.Activity;
import android.content.Intent;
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
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhotoFragment extends QuestionFragment {
    ConstraintLayout cLayout;
    private TextView question;
    private TextView status;
    /**
     * Starts as "Not Answered" and becomes "ATTACHMENT" after the first photo; getResponse returns
     * it.
     */
    private String response;
    /**
     * Comma-separated "photo:<absolute path>" entries for every captured photo, rebuilt whole
     * after each capture.
     */
    private String fileList;
    Button takePhoto;
    long answerId = 0;
    private boolean required;
    AnswerController answerController;

    public PhotoFragment() {
        response = "Not Answered";
        fileList = "";
    }

    /**
     * Photos in capture order; each photo is inserted at photo_index, so the list size follows the
     * index while captures succeed.
     */
    List<File> capturedPhotos = new ArrayList<>();

    /**
     * Zero-based index of the last allowed photo, i.e. the photo count minus one.
     */
    private Integer photo_limit;
    /**
     * Index of the slot the current capture fills; it is -1 before any click, so the first click
     * makes it 0.
     */
    private Integer photo_index = -1;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("response", response);
        // ArrayList and File are both Serializable, which lets the list go into the bundle as one
        // value.
        outState.putSerializable("photo", (Serializable) capturedPhotos);
        outState.putInt("index", photo_index);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_question, container, false);

        question = view.findViewById(R.id.question_text);
        status = view.findViewById(R.id.txtStatus);
        takePhoto = view.findViewById(R.id.photo);
        cLayout = view.findViewById(R.id.cLayout);
        answerController = new AnswerController(getActivity());

        // The button text is drawn with an icon font loaded from the app assets.
        Typeface font_awesome = Typeface.createFromAsset(requireActivity().getAssets(), "fontawesome-webfont.ttf");
        takePhoto.setTypeface(font_awesome);

        String questionContent = "Not set!";
        String questionOptions = "";
        String questionType = "";
        String containerType = "none";
        int questionId = 0;
        String questionMeta = "";
        int questionOrder = -1;
        long containerId = 0;
        String camera = "Front";
        String num_photos;

        if (getArguments() != null) {
            questionContent = getArguments().getString("question", "Not set!");
            questionContent = Html.fromHtml(questionContent).toString();
            question.setText(questionContent);
            String layoutType = getArguments().getString("oddOrEven", "odd");
            // question_id and container_id must be numeric strings; with no arguments the ids stay
            // 0.
            questionId = Integer.parseInt(getArguments().getString("question_id", "0"));
            containerId = Long.parseLong(getArguments().getString("container_id", "0"));
            questionOrder = getArguments().getInt("question_order", -1);
            containerType= getArguments().getString("container_type", "none");
            questionOptions = getArguments().getString("question_options", "Not set!");
            questionType = getArguments().getString("question_type", "Not set");
            questionMeta = getArguments().getString("meta_data", "");
            required = getArguments().getBoolean("required", false);

        }
        // The options hold the photo count, then the camera after a comma: "3,Back" gives count
        // "3" and camera "Back", while "2" keeps the default camera "Front".
        if (questionOptions.contains(",")) {
            String[] options = questionOptions.split(",");
            num_photos = options[0];
            camera = options[1];
        } else {
            num_photos = questionOptions;
        }

        // Example: a count of "3" gives photo_limit 2. A count that is not a number, such as the
        // "Not set!" default, falls back to Config.MAXIMUM_PHOTOS, which is used as the limit
        // without subtracting one.
        try {
            photo_limit = Integer.parseInt(num_photos);
            photo_limit = photo_limit - 1;
        } catch (NumberFormatException e) {
            photo_limit = Config.MAXIMUM_PHOTOS;
        }

        // Register a callback to handle the result
        ActivityResultLauncher<Intent> startActivityForResult = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                (ActivityResult result) -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        Intent data = result.getData();
                        String filePath = null;
                        if (data != null) {
                            filePath = data.getStringExtra("filePath");
                        }

                        if (filePath != null) {
                            File capture = new File(filePath);
                            // The photo goes into the slot that the click reserved; with index 0
                            // on an empty list it becomes the first entry.
                            capturedPhotos.add(photo_index, capture);
                            response = "ATTACHMENT";
                            StringBuilder sb = new StringBuilder();
                            // Entries are joined with a comma before every entry but the first,
                            // e.g. two files give "photo:/a.jpg,photo:/b.jpg".
                            for (int i = 0; i < capturedPhotos.size(); i++) {
                                if (i==0) {
                                    sb.append("photo:");
                                } else {
                                    sb.append(",photo:");
                                }
                                sb.append(capturedPhotos.get(i).getAbsolutePath());
                            }
                            fileList = sb.toString();
                            // The row is overwritten with the full list each time, so it reflects
                            // every photo captured so far.
                            answerController.updateResponse(
                                    DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString(),
                                    answerId,
                                    response,
                                    fileList
                            );

                            // Example with photo_limit 2: after the first photo (index 0) the
                            // status shows 1 of 3, and after the second it shows 2 of 3. The third
                            // photo has index 2, which is not below the limit, so the status shows
                            // captured and the button is disabled.
                            Integer photos = photo_index+1;
                            if (photo_index<photo_limit) {
                                status.setText(requireActivity().getString(R.string.photos_captured, photos, photo_limit + 1));
                            } else {
                                status.setText(R.string.captured);
                                takePhoto.setEnabled(false);
                            }


                        } else {
                            // A result without a file path gives the reserved slot back, so the
                            // next click reuses the same index.
                            photo_index -= 1;
                        }
                    } else {
                        // no photo was taken, undo the index advanced by the click
                        photo_index -= 1;
                    }
                }
        );

        String finalCamera = camera;
        takePhoto.setOnClickListener((View.OnClickListener) v -> {
            // The index is advanced before launching so that the result callback knows which slot
            // to fill; the callback undoes this when no photo comes back.
            photo_index += 1;
            Intent i = new Intent(getActivity(), PhotoActivity.class);
            // Only the exact value "Front" requests the front camera; any other camera option
            // launches PhotoActivity without the extra.
            if (finalCamera.equals("Front")) {
                i.putExtra("FrontCamera", true);
            }
            startActivityForResult.launch(i);
        });

        Answer answerModel = answerController.getAnswer(containerId, containerType, questionId, questionOrder);

        // On recreation, the list and index are restored before the status and the stored row are
        // rebuilt; the row made before the recreation is found again and kept.
        if (savedInstanceState!=null) {
            // getAnswer is queried again here, so a row created before the recreation is found by
            // container, question and order, and its id is reused.
            answerId = answerModel.getId();
            response = savedInstanceState.getString("response");
            // Restoring the list and index lets further clicks continue from the next free slot.
            capturedPhotos = (List<File>) savedInstanceState.getSerializable("photo");
            photo_index = savedInstanceState.getInt("index");
            response = savedInstanceState.getString("response");

            // Restored photos cause a row to be created when there is none and then updated with
            // the full file list.
            if (capturedPhotos.size() > 0) {
                // The status counts restored photos by list size, e.g. two restored photos with
                // limit 2 give index 1 and show 2 of 3.
                if (photo_index<photo_limit) {
                    status.setText(requireActivity().getString(R.string.photos_captured, (capturedPhotos.size()), photo_limit + 1));
                } else {
                    status.setText(R.string.captured);
                    takePhoto.setEnabled(false);
                }
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < capturedPhotos.size(); i++) {
                    if (i==0) {
                        sb.append("photo:");
                    } else {
                        sb.append(",photo:");
                    }
                    sb.append(capturedPhotos.get(i).getAbsolutePath());
                }
                fileList = sb.toString();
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
                // A newly created row starts with an empty file list; the update just below writes
                // the rebuilt list and the response.
                answerModel.setFileList("");

                // A row is created only when none was found; otherwise the existing row is
                // updated.
                if (answerId == -1)
                    answerId = answerController.create(answerModel);
                answerController.updateResponse(
                        DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString(),
                        answerId,
                        response,
                        fileList
                );
            }
        } else {

            Log.e(Config.TAG, answerModel.toString());
            // On first creation the stored row is handled only for questions of type "Photo"; for
            // other types answerId stays 0 and the status is left unset.
            if (questionType.equals("Photo")) {
                // An id of -1 is treated as no stored row; a new row needs a real question id and
                // starts as "Not Answered" with no files.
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
                    // A stored response other than "Not Answered" means the photos were already
                    // taken, so the button is locked.
                    if (!response.equals("Not Answered")) {
                        takePhoto.setEnabled(false);
                        status.setText(R.string.captured);
                    } else {
                        status.setText(R.string.not_answered);
                    }
                }
            }


        }

        return view;
    }

    public void setBackground(String status) {
        // Only "even" selects the even border and any other value selects the odd one; the view
        // must have been created first.
        if (status.equals("even")) {
            cLayout.setBackgroundResource(R.drawable.layout_even_border);
        } else {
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
