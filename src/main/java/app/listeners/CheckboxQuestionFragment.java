/*
 * Builds a multiple-choice question with one checkbox per comma-separated option and keeps the
 * ticked labels as one comma-terminated string. The view method reads the question settings from
 * L, creates the checkboxes, then looks up a stored answer by question id, order, container id and
 * type. With a nonzero question id and no stored row, it inserts an "In Progress" row holding the
 * current response. Otherwise it adopts the row's id and response and re-ticks the matching boxes.
 * Each click rebuilds the response from all boxes, and getResponse hands that string to callers.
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
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.answer.AnswerDatabase;
import com.pelvazo.visitormanagement.R;
import config.AppConstants;
import dates.DateFormatter;
import model.AnswerRecord;

import java.util.Arrays;
import java.util.List;

public class CheckboxQuestionFragment extends QuestionFragment {
	/**
	 * Row id of the stored answer, found or inserted; stays 0 until the view method runs.
	 */
	public long					responseId		= 0;
	/**
	 * Starts as "Not Answered"; after any click it becomes the ticked labels, e.g. "Red,Blue,", or
	 * "" when none are ticked.
	 */
	public String				response		= "Not Answered";
	public AnswerDatabase		dataStore;
	public TextView				questionText;
	/**
	 * Raw list of trimmed-on-display option labels; entries are cast to String when read.
	 */
	public List					checkboxOptions;
	public LinearLayout			checkboxContainer;
	public boolean				required		= false;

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
		// theColor must be non-null, and questionText is only set in the view method, so this must
		// run after it; any value but "Red" gives black.
		if (theColor.equals("Red")) {
			questionText.setTextColor(Color.RED);
		}
		else {
			questionText.setTextColor(Color.BLACK);
		}
	}

	@Override
	public final View v(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_checkbox_question, container, false);
		questionText = v.findViewById(R.id.question_text);

		checkboxContainer = v.findViewById(R.id.checkbox_container);
		Button photoButton = v.findViewById(R.id.photo);
		ConstraintLayout cLayout = v.findViewById(R.id.cLayout);
		dataStore = new AnswerDatabase(g());
		Typeface equip = Typeface.createFromAsset(H().getAssets(), "fontawesome-webfont.ttf");
		photoButton.setTypeface(equip);
		int questionId = 0;
		String mOddOrEven = "odd";
		String newValue = "";
		long containerId = 0;
		String containerType = "none";
		String mQuestionOptions = "";
		int questionOrder = -1;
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
			questionOrder = L.getInt("question_order", -1);
			containerType = L.getString("container_type", "none");
			mQuestionOptions = L.getString("question_options", "Not set!");
			mMeta = L.getString("meta_data", "");
			required = L.getBoolean("required", false);
		}
		// When L is null the options stay "", and splitting "" yields one empty piece, so one
		// blank checkbox is still created.
		newValue = Html.fromHtml(mQuestionOptions).toString();
		// The regex swallows spaces around commas: "Red , Blue,Green" gives [Red, Blue, Green].
		checkboxOptions = Arrays.asList(newValue.split("\\s*,\\s*"));
		Boolean[] Selected = new Boolean[checkboxOptions.size()];
		Arrays.fill(Selected, false);
		for (int x = 0; x < checkboxOptions.size(); x++) {
			Log.d(AppConstants.TAG, "CB:" + checkboxOptions.get(x));
			final CheckBox cb = new CheckBox(g());
			// Box ids are the option indexes 0 to n-1.
			cb.setId(x);
			cb.setText(((String)checkboxOptions.get(x)).trim());
			cb.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// Rebuilt from every child in order: with boxes Red, Blue, Green and Red and
					// Green ticked, response becomes "Red,Green,". The cast needs the container to
					// hold only checkboxes.
					response = "";
					for (int x = 0; x < checkboxContainer.getChildCount(); x++) {
						CheckBox cb = (CheckBox) checkboxContainer.getChildAt(x);
						if (cb.isChecked())
							response += cb.getText().toString() + ",";
					}

				}
			});
			checkboxContainer.addView(cb);
		}

		/*************************************************/
		/**** FIND EXISTING ANSWER FOR SAME QUESTION ****/
		/*************************************************/
		AnswerRecord aRec = dataStore.findAnswer(questionId, questionOrder, containerId, containerType);
		Log.e(AppConstants.TAG, aRec.toString());
		// An id of -1 means no stored answer; with questionId 0 nothing is inserted and the else
		// branch adopts the record as returned.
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
			// split drops the trailing empty piece, so "Red,Green," gives [Red, Green]; each
			// trimmed piece must equal a box label exactly to tick it.
			String responseList[] = response.split(",");
			for (int x = 0; x < checkboxContainer.getChildCount(); x++) {
				CheckBox cb = (CheckBox) checkboxContainer.getChildAt(x);
				if (AppConstants.DEBUG) {
					Log.d(AppConstants.TAG, "CHECKBOX: " + cb.getText().toString());
				}
				for (String responseItem : responseList) {
					if (AppConstants.DEBUG) {
						Log.d(AppConstants.TAG, "RESPONSE: " + responseItem.trim());
					}
					if (responseItem.trim().equals(cb.getText().toString())) {
						cb.setChecked(true);
					}
				}
			}

		}
		return v;
	}
}
