/*
 * Presents a Yes/No question with an optional N/A choice and a free-text comment, and keeps the
 * combined answer in one AnswerDatabase row as "choice - comment". The view builder v reads the
 * question setup from L and attaches RadioCheckListener and YesNoCommentTextWatcher. It then
 * either inserts a new row holding "Not Answered" or restores the radio buttons and comment from
 * the stored answer. The watcher writes through database and rowId, so both must be set before it
 * fires.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;
import config.AppConstants;
import app.answer.AnswerDatabase;
import model.AnswerRecord;
import util.DateFormatter;

import java.util.concurrent.atomic.AtomicReference;

public class YesNoCommentFragment extends QuestionFragment {
    public AnswerDatabase database;
    public long rowId = 0;

    public TextView questionText;
    public boolean required;

    /**
     * Starts at "Not Answered"; getResponse reads its current value.
     */
    public final AtomicReference response = new AtomicReference("Not Answered");

    @Override
    public boolean isRequired()
    {
        return required;
    }

    @Override
    public String getResponse()
    {
        return (String)response.get();
    }

    @Override
    public void setQuestionColor(String color) {
        if(color.equals("Red"))
        {
            questionText.setTextColor(Color.RED);
        }
        else
        {
            questionText.setTextColor(Color.BLACK);
        }
    }

    @Override
    public View v(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_question_yes_no_comment,container,false);
        questionText = v.findViewById(R.id.question_text);
        RadioGroup radioGroup = v.findViewById(R.id.radio_yes_no);
        RadioButton radioYes = v.findViewById(R.id.radio_yes);
        RadioButton radioNo = v.findViewById(R.id.radio_no);
        RadioButton radioNA = v.findViewById(R.id.radio_na);
        EditText comments = v.findViewById(R.id.comment);
        Button photo = v.findViewById(R.id.photo);
        ConstraintLayout cLayout = v.findViewById(R.id.cLayout);

        String oddOrEven = "odd";
        int question_id = 0;
        long containerId = 0;
        int order = -1;
        String type = "none";
        String textOptions = "";
        String extraInfo = "";

        database = new AnswerDatabase(g());
        // Loads an icon font from the assets so the photo button can show a glyph.
        Typeface iconTypeface = Typeface.createFromAsset(H().getAssets(), "fontawesome-webfont.ttf");
        photo.setTypeface(iconTypeface);
        if (L != null) {
            String question = L.getString("question", "Not set!");
            questionText.setText(Html.fromHtml(question).toString()); //Remove HTML characters

            oddOrEven = L.getString("oddOrEven", "odd");
            question_id = Integer.parseInt(L.getString("question_id", "0"));
            containerId = Long.parseLong(L.getString("container_id", "0"));
            order = L.getInt("question_order", -1);
            type = L.getString("container_type", "none");
            textOptions = L.getString("question_options", "Not set!");
            extraInfo = L.getString("meta_data", "");
            required = L.getBoolean("required", false);
        }

        // N/A is made visible only when the options text is exactly "ALLOW_NA"; otherwise it keeps
        // its layout visibility.
        if(textOptions.equals("ALLOW_NA"))
        {
            radioNA.setVisibility(View.VISIBLE);
        }

        // These listeners are attached before the stored answer is restored below, so restoring
        // the widgets fires them.
        radioGroup.setOnCheckedChangeListener(new RadioCheckListener(this, comments));
        comments.addTextChangedListener(new YesNoCommentTextWatcher(this, radioYes, radioNo, radioNA, comments));

        //Fetch Answer if it exists
        AnswerRecord answer = database.findAnswer(question_id, order, containerId, type);
        Log.e(AppConstants.TAG,answer.toString());
        //Create new in db
        if (question_id != 0 && answer.id == -1) {
            //Add to db
            answer.date = DateFormatter.currentDate("yyyy-MM-dd kk:mm:ss");
            answer.visitor = containerId;
            answer.type = type;
            answer.latitude = AppConstants.latitude;
            answer.longitude = AppConstants.longitude;
            answer.questionId = question_id;
            answer.answer = (String)response.get();
            answer.status = "In Progress";
            answer.options = extraInfo;
            answer.questionOrder = order;
            answer.additional = "";

            rowId = database.insertAnswer(answer);
        }
        //Get from db
        else {
            // rowId is set before the widgets are restored, because setting the comment text
            // triggers the text watcher, which updates the row with this id.
            rowId = answer.id;

            //Set radio buttons and comment based on answer
            String[] parts = answer.answer.split(" - ");
            if(parts[0].equals("Yes"))
                radioYes.setChecked(true);
            if(parts[0].equals("No"))
                radioNo.setChecked(true);
            if(parts[0].equals("N/A"))
                radioNA.setChecked(true);
            if(parts.length > 1)
                comments.setText(parts[1]);
        }

        return v;
    }

}
