/*
 * Shows a single-choice question as a spinner whose first entry is always "Not Answered", followed
 * by the comma-separated options read from L. Selection changes go to a SelectionListener built
 * with this fragment, the spinner and action 1. The view method then looks up the stored answer by
 * question id, order, container id and type. With a nonzero question id and no row found it
 * inserts an "In Progress" row with the current response; otherwise it adopts the row's id and
 * response and selects the matching entry.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.answer.AnswerDatabase;
import com.pelvazo.visitormanagement.R;
import config.AppConstants;
import dates.DateFormatter;
import model.AnswerRecord;

import java.util.Arrays;
import java.util.List;

public class DropdownQuestionFragment extends QuestionFragment {
	/**
	 * 0 until the view method finds or inserts a row.
	 */
	public long responseId = 0;
	public String response = "Not Answered";
	public AnswerDatabase dataStore;
	public TextView questionText;
	public boolean required = false;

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
		// theColor must be non-null and questionText is set only by the view method; anything but
		// "Red" gives black.
		if (theColor.equals("Red")) {
			questionText.setTextColor(Color.RED);
		} else {
			questionText.setTextColor(Color.BLACK);
		}
	}

	@Override
	public final View v(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_question_dropdown, container, false);
		questionText = v.findViewById(R.id.question_text);

		Button photoButton = v.findViewById(R.id.photo);
		Spinner ddlOptions = v.findViewById(R.id.ddl_options);
		ConstraintLayout cLayout = (ConstraintLayout) v.findViewById(R.id.cLayout);
		dataStore = new AnswerDatabase(g());
		Typeface equip = Typeface.createFromAsset(H().getAssets(), "fontawesome-webfont.ttf");
		photoButton.setTypeface(equip);


		String containerType = "none";
		long containerId = 0;
		int questionOrder = -1;
		String mQuestionOptions = "";
		int questionId = 0;
		String mMeta = "";

		if (L != null) {

			/**********************************************************/
			/**** QUESTION TEXT ****/
			/**********************************************************/
			questionText.setText(Html.fromHtml(L.getString("question", "Not set!")).toString());
			L.getString("oddOrEven", "odd");
			// parseInt throws NumberFormatException if question_id is not a whole number.
			questionId = Integer.parseInt(L.getString("question_id", "0"));
			containerId = Long.parseLong(L.getString("container_id", "0"));
			questionOrder = L.getInt("question_order", -1);
			containerType = L.getString("container_type", "none");
			mQuestionOptions = L.getString("question_options", "Not set!");
			mMeta = L.getString("meta_data", "");
			required = L.getBoolean("required", false);
		}
		// Prefixing gives a default first entry: "Yes, No" becomes [Not Answered, Yes, No]; with L
		// null, "Not Answered," splits to just [Not Answered] because split drops trailing empty
		// pieces.
		mQuestionOptions = "Not Answered," + mQuestionOptions;
		mQuestionOptions = mQuestionOptions.trim();
		String mQuestionOptionList[] = mQuestionOptions.split("\\s*,\\s*");
		List<String> spinnerArray = Arrays.asList(mQuestionOptionList);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(g(), android.R.layout.simple_spinner_dropdown_item, spinnerArray);
		ddlOptions.setAdapter(adapter);
		ddlOptions.setOnItemSelectedListener(new SelectionListener(this, ddlOptions, 1));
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
		} else {
			responseId = aRec.id;
			response = aRec.response;
			// getPosition needs an exact match with an entry; a stored value that is not among
			// them gives position -1.
			ddlOptions.setSelection(adapter.getPosition(response));
		}
		return v;
	}
}
