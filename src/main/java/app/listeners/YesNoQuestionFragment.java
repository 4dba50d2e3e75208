/*
 * Shows a Yes/No question as a radio group, revealing a third N/A button only when the options are
 * exactly "ALLOW_NA". Checked changes go to a RadioChangeListener with this fragment and action 1.
 * The view method then looks up the stored answer by question id, order, container id and type.
 * With a nonzero question id and no row it inserts an "In Progress" row with the current response;
 * otherwise it adopts the row's id and response and checks the button whose value matches. A and D
 * carry the response across recreation.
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.answer.AnswerDatabase;
import com.pelvazo.visitormanagement.R;
import config.AppConstants;
import dates.DateFormatter;
import model.AnswerRecord;

public class YesNoQuestionFragment extends QuestionFragment {
	/**
	 * -1 until the view method finds or inserts a row.
	 */
	public long				responseId			= -1;
	public String			response			= "Not Answered";
	public AnswerDatabase	dataStore;
	public TextView			questionText;
	public boolean			required			= false;

	@Override
	public final boolean isRequired() {
		return required;
	}

	@Override
	public final String getResponse() {
		return response;
	}

	@Override
	public final void setQuestionColor(String theColor) {
		// theColor must be non-null and questionText is only set in the view method; anything but
		// "Red" gives black.
		if (theColor.equals("Red")) {
			questionText.setTextColor(Color.RED);
		}
		else {
			questionText.setTextColor(Color.BLACK);
		}
	}

	@Override
	public final void A(Bundle outState) {
		// Only the response is saved; a stored row found in the view method replaces it.
		outState.putString("response", response);
	}

	@Override
	public final void D(View view, Bundle savedInstanceState) {
		// With no saved state the field keeps its current value.
		if (savedInstanceState != null) {
			response = savedInstanceState.getString("response");
		}
	}

	@Override
	public final View v(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_question_yes_no, container, false);
		questionText = v.findViewById(R.id.question_text);
		RadioGroup radioGroup = v.findViewById(R.id.radio_yes_no);
		RadioButton radioNoApply = v.findViewById(R.id.radio_na);
		RadioButton radioYes = v.findViewById(R.id.radio_yes);
		RadioButton radioNo = v.findViewById(R.id.radio_no);
		Button photoButton = v.findViewById(R.id.photo);
		final ConstraintLayout cLayout = v.findViewById(R.id.cLayout);
		dataStore = new AnswerDatabase(g());
		Typeface equip = Typeface.createFromAsset(H().getAssets(), "fontawesome-webfont.ttf");
		photoButton.setTypeface(equip);
		String mOddOrEven = "odd";
		String containerType = "none";
		long containerId = 0;
		int questionOrder = -1;
		int questionId = 0;
		String mQuestionOptions = "";
		String mMeta = "";

		if (L != null) {

			/**********************************************************/
			/**** QUESTION TEXT ****/
			/**********************************************************/
			questionText.setText(Html.fromHtml(L.getString("question", "Not set!")).toString());
			mOddOrEven = L.getString("oddOrEven", "odd");
			// parseInt throws NumberFormatException if question_id is not a whole number.
			questionId = Integer.parseInt(L.getString("question_id", "0"));
			containerId = Long.parseLong(L.getString("container_id", "0"));
			containerType = L.getString("container_type", "none");
			mQuestionOptions = L.getString("question_options", "Not set!");
			questionOrder = L.getInt("question_order", -1);
			mMeta = L.getString("meta_data", "");
			required = L.getBoolean("required", false);
		}
		// The match is exact, so "allow_na" or "ALLOW_NA,Other" leaves N/A hidden.
		if (mQuestionOptions.equals("ALLOW_NA")) {
			radioNoApply.setVisibility(View.VISIBLE);
		}
		// Set before the stored answer is applied, so the setChecked calls below also reach this
		// listener.
		radioGroup.setOnCheckedChangeListener(new RadioChangeListener(this, 1));
		/*************************************************/
		/**** FIND EXISTING ANSWER FOR SAME QUESTION ****/
		/*************************************************/
		AnswerRecord aRec = dataStore.findAnswer(questionId, questionOrder, containerId, containerType);
		Log.e(AppConstants.TAG, aRec.toString());

		// An id of -1 means no stored answer; with questionId 0 nothing is inserted and the stored
		// record is adopted as returned.
		if (questionId != 0 && aRec.id == -1) {
			aRec.timestamp = DateFormatter.now("yyyy-MM-dd kk:mm:ss");
			aRec.containerId = containerId;
			aRec.containerType = containerType;
			aRec.userName = AppConstants.USER_NAME;
			aRec.deviceId = AppConstants.DEVICE_ID;
			aRec.questionId = questionId;
			aRec.response = response;
			aRec.status = "In Progress";
			aRec.metaData = mMeta;
			aRec.questionOrder = questionOrder;
			aRec.notes = "";

			responseId = dataStore.insertAnswer(aRec);
		}
		else {
			responseId = aRec.id;
			response = aRec.response;

			// Matching is exact and case-sensitive; any other value, including "Not Answered",
			// leaves every button unchecked, and "N/A" checks its button even when it is hidden.
			if (response.equals("Yes")) {
				radioYes.setChecked(true);
			}
			if (response.equals("No")) {
				radioNo.setChecked(true);
			}
			if (response.equals("N/A")) {
				radioNoApply.setChecked(true);
			}
		}
		return v;
	}
}
