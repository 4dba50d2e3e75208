/*
 * Shows one photo question, takes its text and settings from the fragment arguments, and keeps its
 * answer in an AnswerDatabase row. createView either inserts a new row holding "Not Answered" or
 * loads the existing row, and a saved bundle then overrides the loaded response. The button starts
 * the camera through a result contract registered with an AnswerListener. saveState and
 * restoreState carry only the response string across recreation.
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
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;

import app.answer.AnswerDatabase;
import app.callbacks.AnswerListener;
import app.common.AppConstants;
import app.core.ContractLauncher;
import app.launch.ActivityLauncher;
import app.contract.ActivityContract;
import app.model.AnswerRecord;
import app.util.DateFormatter;
import visitor.ui.ClickHandler;

import java.io.File;

public class PhotoQuestionFragment extends BaseFragment
{
    public boolean required;
    /**
     * Row id of this question's answer. It stays 0 until createView runs, then holds either the
     * newly inserted row id or the id of the record that was found.
     */
    public long answerId = 0;

    public TextView statusText;
    public TextView questionText;
    public Button photoButton;

    /**
     * The "Not Answered" default is also the marker createView checks to decide whether the photo
     * button stays enabled.
     */
    public String response = "Not Answered";
    public AnswerDatabase responseStore;

    public File photoFile;


    @Override
    public final void saveState(Bundle savedState)
    {
        savedState.putString("response", response);
    }

    @Override
    public final void restoreState(View view, Bundle savedState)
    {
        if(savedState != null)
        {
            // getString returns null when the key is absent, so a bundle saved without it leaves
            // response null.
            response = savedState.getString("response");
        }
    }

    @Override
    public final boolean isRequired()
    {
        return required;
    }

    @Override
    public final String getResponse()
    {
        return response;
    }

    @Override
    public final void setQuestionColor(String colorString)
    {
        // Only the exact string "Red" turns the question red. Every other value, including other
        // colour names, gives black, and a null argument throws.
        if(colorString.equals("Red"))
        {
            questionText.setTextColor(Color.RED);
        }
        else
        {
            questionText.setTextColor(Color.BLACK);
        }
    }

    @Override
    public final View createView(LayoutInflater inflater, ViewGroup container, Bundle savedState)
    {
        View view = inflater.inflate(R.layout.fragment_photo_question, container, false);

        // Find views by their ids
        questionText = view.findViewById(R.id.question_text);
        statusText = view.findViewById(R.id.txtStatus);
        photoButton = view.findViewById(R.id.photo);

        ConstraintLayout cLayout = view.findViewById(R.id.cLayout);
        responseStore = new AnswerDatabase(getContext());

        // The button text is drawn with the icon font loaded from the bundled assets, which
        // happens each time the view is created.
        Typeface icon = Typeface.createFromAsset(requireActivity().getAssets(), "fontawesome-webfont.ttf");
        photoButton.setTypeface(icon);

        // These defaults apply when there are no arguments. questionId then stays 0, which sends
        // the code to the record-found branch even when no record matched.
        String oddOrEven = "odd";
        String questionOptions = "Not set!";
        String containerType = "none";
        String metaData = "";

        int questionId = 0;
        int questionOrder = -1;

        long containerId = 0;

        // Read the question settings from the arguments
        if(arguments != null)
        {
            String questionIs = arguments.getString("question", "Not set!");

            // fromHtml parses the question markup and toString drops the formatting, so no tags
            // appear in the label.
            questionText.setText(Html.fromHtml(questionIs).toString());

            oddOrEven = arguments.getString("oddOrEven", "odd");

            // The ids arrive as strings and are parsed here, so a non-numeric value throws
            // NumberFormatException.
            questionId = Integer.parseInt(arguments.getString("question_id", "0"));
            containerId = Long.parseLong(arguments.getString("container_id", "0"));
            questionOrder = arguments.getInt("question_order", -1);
            containerType = arguments.getString("container_type", "none");
            questionOptions = arguments.getString("question_options", "Not set!");
            metaData = arguments.getString("meta_data", "");

            required = arguments.getBoolean("required", false);
        }

        // Take a photo; the result is handled by the registered callback
        ActivityLauncher launchCamera = registerForActivityResult(new ActivityContract(1), new AnswerListener(17, this));
        // The launcher is registered before the click handler is built, because the handler needs
        // it to start the camera.
        photoButton.setOnClickListener(new ClickHandler(this, (ContractLauncher) launchCamera, 3));

        // Check if answer exists
        AnswerRecord answer = responseStore.findAnswer(questionId, questionOrder, containerId, containerType);

        Log.e(AppConstants.TAG, answer.toString());

        // No record found
        if(questionId != 0 && answer.id == -1)
        {
            // A new row is created only for a real question (nonzero id) with no stored answer (id
            // -1). It starts as "Not Answered" with status "In Progress", and its generated id
            // becomes answerId.
            answer.timestamp = DateFormatter.format("yyyy-MM-dd kk:mm:ss");

            answer.containerId = containerId;
            answer.containerType = containerType;
            answer.userName = AppConstants.DEFAULT_USER;
            answer.deviceName = AppConstants.DEFAULT_DEVICE;
            answer.questionId = questionId;
            answer.response = response;
            answer.status = "In Progress";
            answer.metaData = metaData;
            answer.questionOrder = questionOrder;
            answer.note = "";

            answerId = responseStore.insertAnswer(answer);
        }
        else // Record found
        {
            answerId = answer.id;
            response = answer.response;

            // The database value is read first and the saved bundle then replaces it, so after
            // recreation the bundle's response is the one shown.
            if(savedState != null)
            {
                response = savedState.getString("response");
            }

            // Any response other than "Not Answered" disables the button, so an answered question
            // cannot be photographed again from this view.
            if(response.equals("Not Answered") != true)
            {
                photoButton.setEnabled(false);
            }

            // The status label shows the response only in this branch; a newly inserted row leaves
            // the label as it was laid out.
            statusText.setText(response);
        }

        return(view);
    }
}
