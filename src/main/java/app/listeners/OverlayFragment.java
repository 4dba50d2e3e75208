/*
 * Presents one question whose answer is an image obtained through a capture launcher, and keeps
 * that answer in a row of AnswerDatabase. The view builder v reads the question text and
 * identifiers from L and wires the capture button. It then looks the answer up by question id,
 * order, container id and container type. A missing row is inserted holding "Not Answered", while
 * an existing one restores response and the status text. D and A carry response across recreation
 * under the "response" key.
 */
package app.listeners;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import callbacks.AnswerListener;
import com.pelvazo.visitormanagement.R;
import config.AppConstants;
import d.c_2;
import app.answer.AnswerDatabase;
import e.a_2;
import model.AnswerRecord;
import util.DateFormatter;
import v1.r_2;

public class OverlayFragment extends QuestionFragment {
    /**
     * Id of the stored answer row, filled in by v; it stays 0 until then.
     */
    public long rowId = 0;
    public AnswerDatabase database;
    /**
     * The value "Not Answered" means no image yet; any other value counts as captured.
     */
    public String response = "Not Answered";

    public TextView questionText;
    public TextView statusText;
    public ImageButton captureButton;

    public boolean required;

    @Override
    public boolean isRequired()
    {
        return required;
    }

    @Override
    public String getResponse()
    {
        return this.response;
    }

    @Override
    public void setQuestionColor(String color) {
        // Only the exact string "Red" paints the question red; every other string paints it black.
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
    public View v(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_signature_question,container,false);
        questionText = v.findViewById(R.id.question_text);
        statusText = v.findViewById(R.id.txtStatus);
        captureButton = v.findViewById(R.id.btnGetImage);
        ConstraintLayout cLayout = v.findViewById(R.id.cLayout);

        String oddOrEven = "odd";
        int question_id = 0;
        long containerId = 0;
        int order = -1;
        String type = "none";
        String textOptions = "";
        String extraInfo = "";

        database = new AnswerDatabase(g());

        if (L != null) {
            String question = L.getString("question", "Not set!");
            questionText.setText(Html.fromHtml(question).toString()); //Remove HTML characters

            oddOrEven = L.getString("oddOrEven", "odd");
            // question_id and container_id arrive as strings and are parsed, so a non-numeric
            // value throws NumberFormatException.
            question_id = Integer.parseInt(L.getString("question_id", "0"));
            containerId = Long.parseLong(L.getString("container_id", "0"));
            order = L.getInt("question_order", -1);
            type = L.getString("container_type", "none");
            textOptions = L.getString("question_options", "Not set!");
            extraInfo = L.getString("meta_data", "");
            required = L.getBoolean("required", false);
        }

        c_2 captureLauncher = G(new a_2(1), new AnswerListener(18,this));

        //Button is clicked
        captureButton.setOnClickListener(new ButtonClickListener(this, textOptions, (r_2) captureLauncher, 0));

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
            answer.answer = response;
            answer.status = "In Progress";
            answer.options = extraInfo;
            answer.questionOrder = order;
            answer.additional = "";

            rowId = database.insertAnswer(answer);
        }
        //Get from db
        else {
            rowId = answer.id;
            response = answer.answer;

            //Rotated screen to different Question
            response = (savedInstanceState != null) ? savedInstanceState.getString("response") : answer.answer;

            //Already been answered
            if (!response.equals("Not Answered")) {
                captureButton.setEnabled(false);
                statusText.setText(R.string.captured);
            }
            else
            {
                statusText.setText(response);
            }
        }

        return v;
    }



    @Override
    public void D(View view, Bundle savedInstanceState) {
        // Repeats the restore of response from the saved state under the same "response" key that
        // A writes.
        if(savedInstanceState != null)
            response = savedInstanceState.getString("response");
    }

    @Override
    public void A(Bundle outState)
    {
        outState.putString("response", response);
    }

}
