/*
 * Shows a question answered by free text, a number, a date or a time, with the input type chosen
 * by the question_options argument. onCreateView finds or creates the answer row through
 * AnswerController, which sets answerId, and puts the stored response into the text box. Tapping
 * the box opens a dialog or picker matched to the option. Each accepted value goes through
 * updateResponse, which sets the field, mirrors it in the box and writes it to the row with a
 * timestamp. No saved-state bundle is used, so after recreation the response is reloaded from the
 * stored row.
 */
package com.pelvazo.visitormanagement.views;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TextFragment extends QuestionFragment {

    /**
     * Comes from the "required" argument and is false when that argument is absent.
     */
    private boolean required;

    AnswerController answerController;
    private TextView question;
    private EditText textBox;
    /**
     * Reset to the current time on each pass through the box's main tap handler, then set by the
     * date or time listener. The replacement listeners below do not reset it, so a reopened picker
     * starts at the last chosen value.
     */
    private Calendar cal;

    ConstraintLayout cLayout;
    long answerId = 0;
    /**
     * "Not Answered" marks an empty answer; it is written into new rows and kept out of the edit
     * dialog.
     */
    private String response = "Not Answered";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_question_text, container, false);
        question = view.findViewById(R.id.question_text);

        textBox = view.findViewById(R.id.response);
        Button photo = view.findViewById(R.id.photo);
        cLayout = view.findViewById(R.id.cLayout);
        answerController = new AnswerController(getActivity());

        // The button label uses glyphs from the bundled Font Awesome asset, so that font must be
        // applied for the icon to render.
        Typeface font_awesome = Typeface.createFromAsset(requireActivity().getAssets(), "fontawesome-webfont.ttf");
        photo.setTypeface(font_awesome);

        // initialise defaults
        String containerType = "none";
        String questionOptions = "";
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
            questionOptions = getArguments().getString("question_options", "Not set!");
            questionMeta = getArguments().getString("meta_data", "");
            required = getArguments().getBoolean("required",false);
        }

        final String finalQuestionOptions = questionOptions;
        textBox.setOnClickListener(view13 -> {
            // get reply to editText
            String currentText = textBox.getText().toString();
            // The marker text is cleared so that the user starts editing from an empty box.
            if (currentText.equals("Not Answered")) {
                currentText = "";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            final EditText input = new EditText(getActivity());

            // The question view already holds plain text, so passing it through fromHtml again
            // only affects any characters that still look like markup.
            builder.setTitle(Html.fromHtml(question.getText().toString()).toString());
            input.setText(currentText);
            input.setGravity(Gravity.TOP);
            input.setLines(1);

            cal = Calendar.getInstance();

            if (finalQuestionOptions.equals("NUMERIC")) {
                // This keyboard allows a sign and a decimal point, so an input such as "-3.5" can
                // be typed.
                input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                builder.setView(input);
                builder.setPositiveButton("OK", (dialog, which) -> updateResponse(input.getText().toString()));
                builder.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel());
                builder.show();
            }
            if (finalQuestionOptions.equals("DATE")) {
                // monthOfYear is 0-based like Calendar.MONTH, so picking 5 March arrives as month
                // 2 and is formatted as "yyyy-03-05".
                final DatePickerDialog.OnDateSetListener date = (view132, year, monthOfYear, dayOfMonth) -> {
                    cal.set(Calendar.YEAR, year);
                    cal.set(Calendar.MONTH, monthOfYear);
                    cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                    String myFormat = "yyyy-MM-dd";
                    SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.ENGLISH);

                    updateResponse(sdf.format(cal.getTime()));
                };

                new DatePickerDialog(getActivity(), date,
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)).show();

                // Replacing the box's listener means later taps open the date picker directly and
                // skip this handler, including the reset of cal.
                textBox.setOnClickListener(view14 -> new DatePickerDialog(getActivity(), date, cal
                        .get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)).show());
            }
            if (finalQuestionOptions.equals("TIME")) {
                final TimePickerDialog.OnTimeSetListener time = (view131, hour, minute) -> {
                    cal.set(Calendar.HOUR_OF_DAY, hour);
                    cal.set(Calendar.MINUTE, minute);

                    // Each part is zero-padded to two digits, so hour 9 and minute 5 become
                    // "09:05".
                    String strBuf = String.format(Locale.ENGLISH,"%02d", hour) +
                            ":" +
                            String.format(Locale.ENGLISH,"%02d", minute);

                    updateResponse(strBuf);
                };

                // The true argument selects a 24-hour picker, which matches the HOUR_OF_DAY value
                // set in the listener.
                new TimePickerDialog(getActivity(), time,
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        true).show();
                // As with DATE, later taps go straight to the time picker with cal's last values.
                textBox.setOnClickListener(view133 -> new TimePickerDialog(getActivity(), time,
                        cal.get(Calendar.HOUR_OF_DAY),
                        cal.get(Calendar.MINUTE),
                        true).show());
            }
            // Only an empty string gives free text. With no arguments, questionOptions stays ""
            // and this branch runs; with arguments but no question_options it becomes "Not set!",
            // and then no dialog opens at all.
            if (finalQuestionOptions.equals("")) { // regular text
                input.setLines(10);
                builder.setView(input);
                builder.setPositiveButton("OK", (dialog, which) -> {
                    updateResponse(input.getText().toString());
                    // The keyboard opened for the multi-line input is hidden on both OK and
                    // Cancel.
                    closeKeyboard(input);
                });
                builder.setNegativeButton("Cancel", (dialog, which) -> {
                    dialog.cancel();
                    closeKeyboard(input);
                });
                builder.show();
            }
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
            // The stored response, including the "Not Answered" marker, is shown in the box; the
            // tap handler hides that marker when editing.
            textBox.setText(response);
        }

        return view;
    }


    /**
     * All dialog and picker paths end here. The row is updated by answerId with the current
     * timestamp and an empty file list, so a row must already exist from onCreateView.
     */
    public void updateResponse(String userInput) {
        response = userInput;
        textBox.setText(response);
        answerController.updateResponse(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString(), answerId, response, "");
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
        // "Red" colours the question red and any other string resets it to black.
        if (color.equals("Red"))
            question.setTextColor(Color.RED);
        else
            question.setTextColor(Color.BLACK);
    }

    /**
     * Uses the window token of the dialog's input view to hide the soft keyboard that the dialog
     * opened.
     */
    public void closeKeyboard(View v){
        InputMethodManager imm = (InputMethodManager)
                getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

}
