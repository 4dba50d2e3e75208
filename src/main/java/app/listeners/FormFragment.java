/*
 * Question fragment for a free-text answer that is stored through AnswerDatabase. When the view is
 * built, it reads the question text, ids, container data and required flag by key. It then looks
 * up a stored answer and either inserts a new In Progress record or restores the stored response
 * into the input. responseId ties later edits to that row, so saveResponse updates the field, the
 * in-memory response and the stored row together.
 */
package app.listeners;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;

import constants.AppConstants;

import app.answer.AnswerDatabase;

import dates.DateFormatter;

import visitor.ui.ClickHandler;

import models.AnswerRecord;

import java.util.Calendar;

public class FormFragment extends QuestionFragment {

    public AnswerDatabase dataStore;
    public TextView questionText;
    public EditText responseInput;
    /**
     * Row id that saveResponse updates; it is assigned in v from either the found record or the
     * newly inserted one.
     */
    public long responseId = 0;
    /**
     * Stored in a newly inserted record until the user gives an answer.
     */
    public String response = "Not Answered";
    public boolean required = false;
    public Calendar calendar;

    @Override
    public final boolean isRequired() {
        return required;
    }

    @Override
    public final String getResponse() {
        return response;
    }

    @Override
    public final void setQuestionColor(String value) {
        // Only the exact string "Red" gives red, so "red" or any other value resets to black; a
        // null value throws NullPointerException.
        if (value.equals("Red"))
            questionText.setTextColor(Color.RED);
        else
            questionText.setTextColor(Color.BLACK);
    }

    /**
     * The update targets responseId, uses the current timestamp and writes an empty comment, so it
     * relies on v having run first.
     */
    public final void saveResponse(String text) {
        response = text;
        responseInput.setText(text);
        dataStore.updateAnswer(DateFormatter.formatNow("yyyy-MM-dd kk:mm:ss"), responseId,
                response, "");
    }

    @Override
    public final View v(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These defaults hold when no question settings are present, and a question id of 0 keeps
        // a new record from being inserted below.
        long containerId = 0;
        int containerOrder = -1;
        int questionId = 0;
        String metaData = "";
        String containerType = "none";
        String currentAnswer = "";
        final View view = inflater.inflate(
                R.layout.fragment_question_text, container, false);

        questionText = (TextView) view.findViewById(R.id.question_text);
        responseInput = (EditText) view.findViewById(R.id.response);
        Button photo = (Button) view.findViewById(R.id.photo);

        ConstraintLayout layout = (ConstraintLayout) view.findViewById(
                R.id.cLayout);
        dataStore = new AnswerDatabase(g());
        Typeface font = Typeface.createFromAsset(H().getAssets(),
                "fontawesome-webfont.ttf");
        photo.setTypeface(font);


        if (L != null) {
            // Html.fromHtml followed by toString drops the markup and keeps only plain text.
            questionText.setText(Html.fromHtml(
                    L.getString("question",
                            "Not set!")).toString());
            L.getString("oddOrEven", "odd");
            // parseInt throws NumberFormatException if question_id is not numeric.
            questionId = Integer.parseInt(L.getString("question_id", "0"));
            containerId = Long.parseLong(L.getString("container_id", "0"));
            containerOrder = L.getInt("question_order", -1);
            containerType = L.getString("container_type", "none");
            currentAnswer = L.getString("question_options", "Not set!");
            metaData = L.getString("meta_data", "");
            required = L.getBoolean("required", false);
        }

        responseInput.setOnClickListener(new ClickHandler(this, currentAnswer, 6));

        // The lookup key is question id, order, container id and container type; an id of -1 on
        // the result is read as "no stored answer".
        AnswerRecord answerRecord = dataStore.findAnswer(questionId, containerOrder,
                containerId, containerType);
        Log.e(AppConstants.TAG, answerRecord.toString());

        // A new record is created only for a real question that has no stored answer yet.
        if (questionId != 0 && answerRecord.id == -1) {

            answerRecord.createdAt = DateFormatter.formatNow("yyyy-MM-dd kk:mm:ss");
            answerRecord.containerId = containerId;
            answerRecord.containerType = containerType;
            answerRecord.sessionId = AppConstants.sessionId;
            answerRecord.userId = AppConstants.userId;
            answerRecord.questionId = questionId;
            answerRecord.response = response;
            answerRecord.status = "In Progress";
            answerRecord.metaData = metaData;
            answerRecord.questionOrder = containerOrder;
            answerRecord.comment = "";
            // The id returned by the insert becomes responseId, so later saves update this row.
            responseId = dataStore.insertAnswer(answerRecord);

        } else {

            // With question id 0 this branch runs even when nothing matched, and it copies the
            // lookup result's id and response as returned.
            responseId = answerRecord.id;
            response = answerRecord.response;
            responseInput.setText(response);
        }

        return view;
    }

}
