/*
 * Shows one yes/no question with an optional N/A choice and a free-text comment, and stores the
 * answer as the choice and the comment joined by " - ", e.g. "No - door locked". onCreateView
 * attaches a checked-change listener and a text watcher before it loads the stored answer.
 * Restoring the buttons and the comment therefore fires both, and each writes its value back
 * through updateResponse. Every change is written at once to the answer whose id is held in
 * answerId. When no stored row matches, a new "In Progress" answer is created with the sentinel
 * "Not Answered".
 */
package com.pelvazo.visitormanagement.views;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

import java.util.Date;
import java.util.concurrent.atomic.AtomicReference;

public class YesNoCommentFragment extends QuestionFragment {
    /**
     * Target row for every updateResponse; it is set further down in onCreateView before any
     * setChecked or setText call, so the listeners fired during loading already use the real id.
     */
    long answerId = 0;
    /**
     * Held in an AtomicReference so the checked-change lambda can replace it; once a choice is
     * made, comment edits update it too.
     */
    AtomicReference<String> response= new AtomicReference<>("Not Answered");

    private boolean required;


    private TextView question;

    ConstraintLayout cLayout;

    AnswerController answerController;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public YesNoCommentFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_yes_no_comment,
                container, false);
        question = view.findViewById(R.id.question_text);
        RadioGroup yesNoGroup = view.findViewById(R.id.radio_yes_no);
        RadioButton yes = view.findViewById(R.id.radio_yes);
        RadioButton no = view.findViewById(R.id.radio_no);
        RadioButton na = view.findViewById(R.id.radio_na);
        EditText comment = view.findViewById(R.id.comment);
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
            questionOrder = getArguments().getInt("question_order", -1);
            containerType = getArguments().getString("container_type", "none");
            questionOptions = getArguments().getString("question_options", "Not set!");
            questionMeta = getArguments().getString("meta_data", "");
            required = getArguments().getBoolean("required", false);

        }

        // N/A is shown only when question_options is exactly "ALLOW_NA"; otherwise its visibility
        // is left as the layout sets it.
        if(questionOptions.equals("ALLOW_NA")){
            na.setVisibility(View.VISIBLE);
        }

        // Each choice rebuilds the response from the current comment: choosing No with comment
        // "late" gives "No - late", and with an empty comment gives "No - ".
        yesNoGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radio_yes) {
                response.set("Yes" + " - " + comment.getText().toString());
            } else if (checkedId == R.id.radio_no) {
                response.set("No" + " - " + comment.getText().toString());
            }else if (checkedId == R.id.radio_na) {
                response.set("N/A" + " - " + comment.getText().toString());
            }
            // Runs on every checked change, including those fired by setChecked while the stored
            // answer is being loaded below.
            answerController.updateResponse(DateFormat.format("yyyy-MM-dd kk:mm:ss", (new Date())).toString(), answerId, response.get(), "");
        });

        comment.addTextChangedListener(new TextWatcher() {
            RadioButton setYes = yes;
            RadioButton setNo = no;
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Starting from " " means that, with no button checked, the stored text becomes "
                // - " plus the comment, while response itself keeps the sentinel.
                String oldTextString = " ";
                if (setYes.isChecked())
                    oldTextString = "Yes";
                if (setNo.isChecked())
                    oldTextString = "No";
                if (na.isChecked())
                    oldTextString = "N/A";

                // Rebuilt from the checked button on each edit, e.g. Yes checked and comment "ok"
                // gives "Yes - ok".
                oldTextString = oldTextString + " - " + comment.getText().toString();

                // getResponse keeps "Not Answered" until a choice is made.
                if (!response.get().equals("Not Answered"))
                    response.set(oldTextString);
                // Written on every edit, whether or not a choice has been made.
                answerController.updateResponse(DateFormat.format("yyyy-MM-dd kk:mm:ss", (new Date())).toString(), answerId, oldTextString, "");

            }
        });

        // New Answer
        Answer answerModel = answerController.getAnswer(containerId, containerType, questionId, questionOrder);
        Log.e(Config.TAG, answerModel.toString());

        // questionId 0 takes this branch even when getAnswer found nothing, so no row is created
        // and answerId may be -1.
        if (questionId == 0 || answerModel.getId() != -1) {
            answerId=answerModel.getId();
            // "Yes - fine" splits to ["Yes", "fine"]; a comment containing " - " stays whole, and
            // "Not Answered" matches no button.
            String[] tempStringArray = answerModel.getResponse().split(" - ", 2);
            // setChecked fires the group listener, which writes e.g. "Yes - " because the comment
            // is still empty. setText below then fires the watcher, which writes "Yes - fine" and,
            // since response is no longer the sentinel, updates it too.
            if(tempStringArray[0].equals("Yes"))
                yes.setChecked(true);
            if(tempStringArray[0].equals("No"))
                no.setChecked(true);
            if(tempStringArray[0].equals("N/A"))
                na.setChecked(true);

            if(tempStringArray.length > 1 )
                comment.setText(tempStringArray[1]);


        } else {
            answerModel.setCreatedDate(DateFormat.format("yyyy-MM-dd kk:mm:ss", (new Date())).toString());
            answerModel.setContainerId(containerId);
            answerModel.setContainerType(containerType);
            answerModel.setGpsLat(Config.GPS_LAT);
            answerModel.setGpsLong(Config.GPS_LONG);
            answerModel.setQuestionId(questionId);
            // A new answer starts with "Not Answered", an empty file list, and the GPS values held
            // in Config at this moment.
            answerModel.setResponse(response.get());
            answerModel.setStatus("In Progress");
            answerModel.setMetaData(questionMeta);
            answerModel.setQuestionOrder(questionOrder);
            answerModel.setFileList("");
            answerId = answerController.create(answerModel);
        }

        return view;
    }

    /**
     * cLayout exists only after onCreateView; anything other than "even" gets the odd border.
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
        return response.get();
    }

    @Override
    public boolean getRequired() {
        return required;
    }

    @Override
    public void setRequired(String color) {
        // Only the exact string "Red" colours the question red; anything else sets black.
        if(color.equals("Red"))
            question.setTextColor(Color.RED);
        else
            question.setTextColor(Color.BLACK);
    }
}
