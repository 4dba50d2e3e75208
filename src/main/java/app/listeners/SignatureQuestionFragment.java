/*
 * Presents a question that is answered by capturing a signature, and saves the answer in the local
 * answer database. onCreateView reads the question's arguments, registers an activity-result
 * launcher whose callback updates the status text, and wires the capture button through a
 * ClickHandler that holds the launcher. It then inserts a new "In Progress" answer row or restores
 * the stored one. When the restored response is anything other than "Not Answered", the button is
 * disabled and the status shows the captured text. The response also survives recreation through
 * onSaveInstanceState.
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

import com.pelvazo.visitormanagement.R;

import app.answer.AnswerDatabase;
import app.callback.ActivityResultCallback;
import app.config.AppConstants;
import app.contract.ActivityContract;
import app.fragment.ContractLauncher;
import visitor.ui.ClickHandler;
import app.launcher.ActivityLauncher;
import app.model.AnswerRecord;
import app.util.DateFormatter;

public class SignatureQuestionFragment extends QuestionFragment {

	public TextView questionText;
	public String response = "Not Answered";
	/**
	 * Has no initialiser, so it stays 0 until onCreateView assigns the id of the inserted or found
	 * row.
	 */
	public long responseId;
	public ImageButton captureButton;
	public AnswerDatabase answerDb;
	public boolean required;

	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("response", response);
	}

	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
	       if (savedInstanceState != null) {
	    	   response = savedInstanceState.getString("response");
	        }
		}
	
	@Override
	public final boolean isRequired() {
		return required;
	}
	
	@Override
	public final String getResponse() {
		return response;
	}
	
	@Override
	public final void setQuestionColor(String color){
		if(color.equals("Red")){
			questionText.setTextColor(Color.RED);
		} else {
			questionText.setTextColor(Color.BLACK);
		}
	}
	@Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_signature_question, container, false);
		
		questionText = (TextView)rootView.findViewById(R.id.question_text);
		final TextView statusText = (TextView)rootView.findViewById(R.id.txtStatus);
		captureButton = (ImageButton)rootView.findViewById(R.id.btnGetImage);
		ConstraintLayout cLayout = (ConstraintLayout)rootView.findViewById(R.id.cLayout);
		
		answerDb = new AnswerDatabase(getActivity());
		
		String question = "Not set!";
		String oddOrEven = "odd";
		String containerType = "none";
		String metaData = "";
		int questionId = 0;
		long containerId = 0;
		int questionOrder = -1;
		if (arguments != null) {
            question = arguments.getString("question", "Not set!");

            oddOrEven = arguments.getString("oddOrEven", "odd");
            questionId = Integer.parseInt(arguments.getString("question_id", "0"));
            containerId = Long.parseLong(arguments.getString("container_id", "0"));
            questionOrder = arguments.getInt("question_order", -1);
            containerType = arguments.getString("container_type", "none");
			metaData = arguments.getString("meta_data", "");
			required = arguments.getBoolean("required", false);

			questionText.setText(Html.fromHtml(question).toString());

			// When a new row is inserted below, this restored value is the response that gets
			// stored.
			if (savedInstanceState != null){
				response = savedInstanceState.getString("response");
			}
		} else {
			if(savedInstanceState != null){
				response = savedInstanceState.getString("response");
			}
		}

		// The launcher is handed to the button, so the capture screen's result reaches this
		// fragment's callback together with the status text.
		ActivityLauncher scanLauncher = registerForActivityResult(new ActivityContract(1), new ActivityResultCallback(this, statusText, 7));

		captureButton.setOnClickListener(new ClickHandler(this, (ContractLauncher) scanLauncher, 5));

		AnswerRecord record = answerDb.findAnswer(questionId, questionOrder,  containerId, containerType);
		Log.e(AppConstants.TAG, String.valueOf(record.toString()));
		// questionId 0 means no question id was supplied. In that case no row is inserted, and the
		// lookup result is used as it is.
		if(questionId != 0 && record.id == -1){
    		//Insert Record
    		record.createdAt = DateFormatter.getCurrentTime("yyyy-MM-dd kk:mm:ss");
    		record.containerId = containerId;
    		record.containerType = containerType;
    		record.latitude = AppConstants.latitude;
    		record.longitude = AppConstants.longitude;
    		record.questionId = questionId;
    		record.response = response;
    		record.status = "In Progress";
    		record.metaData = metaData;
    		record.questionOrder = questionOrder;
    		record.comment = "";
    		responseId = answerDb.insertAnswer(record);

    	}else{
    		responseId = record.id;
			response = record.response;
    		// A response saved before recreation takes priority over the database value.
    		if(savedInstanceState != null){
    			response = savedInstanceState.getString("response");
    		}

    		// In this restore branch, any response other than exactly "Not Answered" disables the
    		// capture button and shows the captured string resource instead of the raw value.
    		if(!response.equals("Not Answered")){
				captureButton.setEnabled(false);

    			statusText.setText(R.string.captured);
    		}else{
				statusText.setText(response);
			}
    	}

		return rootView;
    }
}
