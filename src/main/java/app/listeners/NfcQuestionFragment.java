/*
 * Presents a question that is answered by scanning an NFC tag, and saves the answer in the local
 * answer database. onCreateView reads the question's arguments, disables scanning when the device
 * has no NFC adapter, and opens the NFC settings screen when the adapter is switched off. It
 * registers an activity-result launcher whose callback updates the status text, wires the scan
 * button to a QuestionClickListener, and then inserts or restores the stored answer. The response
 * string is carried across recreation through onSaveInstanceState. On devices without an adapter,
 * getResponse returns a fixed message instead of the response.
 */
package app.listeners;

import android.content.Intent;
import android.graphics.Color;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;

import app.answer.AnswerDatabase;
import app.callback.ActivityResultCallback;
import app.config.AppConstants;
import app.contract.ActivityContract;
import app.fragment.ContractLauncher;
import app.launcher.ActivityLauncher;
import app.model.AnswerRecord;
import app.util.DateFormatter;

public class NfcQuestionFragment extends QuestionFragment {

	public TextView questionText;
	public long responseId = 0;
	public String response = "Not Answered";
	public ImageButton scanButton;
	public AnswerDatabase answerDb;
	public boolean required;

	/**
	 * Only the response string is saved; the row id and the other fields are rebuilt in
	 * onCreateView.
	 */
	@Override
	public final void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putString("response", response);
	}

	
	@Override
	public final void onViewCreated(View view, Bundle savedInstanceState) {
	       // onViewCreated runs after onCreateView returns, so a saved response here replaces
	       // whatever onCreateView restored.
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
		// The adapter is looked up on every call, so the result depends on the device rather than
		// on the stored response.
		NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(getActivity());
		if(mAdapter == null){
			return "Device does not support this type of question";
		}else{
			return response;
		}
		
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
		final View rootView = inflater.inflate(R.layout.fragment_nfc_question, container, false);
		
		questionText = (TextView)rootView.findViewById(R.id.question_text);
		final TextView statusText = (TextView)rootView.findViewById(R.id.txtStatus);
		scanButton = (ImageButton)rootView.findViewById(R.id.btnScanNfc);
		ConstraintLayout cLayout = (ConstraintLayout)rootView.findViewById(R.id.cLayout);
		
		answerDb = new AnswerDatabase(getActivity());
		
		String question = "Not set!";
		// option starts empty, but it becomes "Not set!" when arguments exist without
		// question_options.
		String option = "";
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
            option = arguments.getString("question_options", "Not set!");
			metaData = arguments.getString("meta_data", "");
			required = arguments.getBoolean("required", false);

			questionText.setText(Html.fromHtml(question).toString());
		}
		
		NfcAdapter mAdapter = NfcAdapter.getDefaultAdapter(getActivity());
		// With no adapter, the button is disabled and the nfc_disabled text is shown. The next
		// check requires a non-null adapter, so at most one of the two branches runs.
		if(mAdapter == null){
			scanButton.setEnabled(false);

			statusText.setText(R.string.nfc_disabled);
		}

		if(mAdapter != null && !mAdapter.isEnabled()){
			Toast.makeText(getActivity(), "NFC is currently disabled, please enable before using this feature.", Toast.LENGTH_LONG).show();
			Intent ovrlIntent = new Intent(Settings.ACTION_NFC_SETTINGS);
			// The settings screen opens on every view creation while NFC stays off, including
			// after the fragment is recreated.
			startActivity(ovrlIntent);
		}

		// The launcher and its status-text callback are created before the button listener, which
		// needs the launcher to start the scan.
		ActivityLauncher scanLauncher = registerForActivityResult(new ActivityContract(1), new ActivityResultCallback(this, statusText, 6));

		// The button hands the options text and the launcher to QuestionClickListener in mode 2.
		scanButton.setOnClickListener(new QuestionClickListener(this, option, (ContractLauncher) scanLauncher, 2));
		
		AnswerRecord record = answerDb.findAnswer(questionId, questionOrder,  containerId, containerType);
		Log.e(AppConstants.TAG, String.valueOf(record.toString()));
		// A new row stores the current response, normally "Not Answered", with status "In
		// Progress" and the current coordinates from AppConstants.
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
    		// The status line shows the response as it is, including "Not Answered".
    		statusText.setText(response);
    		if(!response.equals("Not Answered")){
    			statusText.setText(response);
    		}
    	}

		return rootView;
    }
}
