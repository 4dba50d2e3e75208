/*
 * Presents a photo question whose options give a photo limit and, optionally, a side, e.g.
 * "3,Back". The view method attaches a PhotoButtonListener carrying that side, then looks up the
 * stored answer by question id, order, container id and type. On recreation it restores the
 * response, photo list and index saved by A. If photos exist, it shows progress or completion and
 * updates the answer row, inserting it first if missing, with a "photo:"-prefixed path list. On
 * first creation only "Photo"-type questions insert a row or show the stored state.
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

import app.answer.AnswerDatabase;
import callbacks.FragmentCallback;
import com.pelvazo.visitormanagement.R;
import config.AppConstants;
import dates.DateFormatter;
import model.AnswerRecord;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MultiPhotoQuestionFragment extends QuestionFragment {
	public long				responseId	= 0;
	public String			response	= "Not Answered";
	public AnswerDatabase	dataStore;
	public TextView			statusText;
	public TextView			questionText;
	public boolean			required	= false;
	public Button			photoButton;

	/**
	 * Comma-separated "photo:" plus absolute path entries, e.g. "photo:/x/1.jpg,photo:/x/2.jpg";
	 * rebuilt only on recreation.
	 */
	public String photoPaths = "";

	/**
	 * Raw list of File objects; A casts it to Serializable, so it must stay a serializable list.
	 */
	public List photos = new ArrayList<File>();

	/**
	 * One less than the parsed limit, i.e. the highest zero-based index: a limit of 3 gives 2.
	 */
	public Integer maxPhotos;
	/**
	 * -1 before any photo is taken.
	 */
	public Integer index = -1;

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
		if (theColor.equals("Red")) {
			questionText.setTextColor(Color.RED);
		}
		else {
			questionText.setTextColor(Color.BLACK);
		}
	}

	@Override
	public final void A(Bundle outState) {
		// The keys here must match those read back in the view method.
		outState.putString("response", response);
		outState.putSerializable("photo", (Serializable) photos);
		outState.putInt("index", index);
	}

	@Override
	public final void D(View view, Bundle savedInstanceState) { }

	@Override
	public final View v(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_photo_question, container, false);
		questionText = v.findViewById(R.id.question_text);
		statusText = v.findViewById(R.id.txtStatus);
		photoButton = v.findViewById(R.id.photo);
		ConstraintLayout cLayout = v.findViewById(R.id.cLayout);

		dataStore = new AnswerDatabase(g());
		Typeface equip = Typeface.createFromAsset(H().getAssets(), "fontawesome-webfont.ttf");
		photoButton.setTypeface(equip);
		String mOddOrEven = "odd";
		String mQuestionOptions = "";
		String questionType = "";
		String mMeta = "";
		String containerType = "none";
		long containerId = 0;
		int questionOrder = -1;
		int questionId = 0;
		String side = "Front";

		if (L != null) {

			/**********************************************************/
			/**** QUESTION TEXT ****/
			/**********************************************************/
			questionText.setText(Html.fromHtml(L.getString("question", "Not set!")).toString());
			mOddOrEven = L.getString("oddOrEven", "odd");
			questionId = Integer.parseInt(L.getString("question_id", "0"));
			containerId = Long.parseLong(L.getString("container_id", "0"));
			questionOrder = L.getInt("question_order", -1);
			containerType = L.getString("container_type", "none");
			mQuestionOptions = L.getString("question_options", "Not set!");
			questionType = L.getString("question_type", "Not set");
			mMeta = L.getString("meta_data", "");
			required = L.getBoolean("required", false);
		}

		// "3,Back" gives limit "3" and side "Back"; without a comma the side stays "Front".
		if (mQuestionOptions.contains(",")) {
			String[] values = mQuestionOptions.split(",");
			mQuestionOptions = values[0];
			side = values[1];
		}

		try {
			// Non-numeric options, including "" when L is null, fall back to DEFAULT_MAX_PHOTOS,
			// which is used as is, without the minus one.
			maxPhotos = Integer.parseInt(mQuestionOptions) - 1;
		} catch (NumberFormatException e) {
			maxPhotos = AppConstants.DEFAULT_MAX_PHOTOS;
		}

		d.c_2 launcher = G(new e.a_2(1), new FragmentCallback(19, this));
		photoButton.setOnClickListener(new PhotoButtonListener(this, side, (v1.r_2) launcher, 1));

		/*************************************************/
		/**** FIND EXISTING ANSWER FOR SAME QUESTION ****/
		/*************************************************/
		AnswerRecord aRec = dataStore.findAnswer(questionId, questionOrder, containerId, containerType);
		// After recreation the existing answer row is linked and the saved photos are replayed:
		// status is refreshed and the row (inserted only if missing) is updated with the path list.
		if (savedInstanceState != null) {
			response = savedInstanceState.getString("response");
			photos = (List) savedInstanceState.getSerializable("photo");
			index = savedInstanceState.getInt("index");
			response = savedInstanceState.getString("response");
			// aRec.id is -1 when no row exists, which the insert check below relies on.
			responseId = aRec.id;

			if (photos.size() > 0) {
				// With a limit of 3 (maxPhotos 2) and index 1 the status reads photos_captured
				// with count and 3; once index reaches 2 it shows captured and disables the
				// button.
				if (index < maxPhotos) {
					statusText.setText(H().getString(R.string.photos_captured, photos.size(), maxPhotos + 1));
				}
				else {
					statusText.setText(R.string.captured);
					photoButton.setEnabled(false);
				}

				StringBuilder photoListBuilder = new StringBuilder();
				// This loop variable shadows the index field, which stays unchanged.
				for (int index = 0; index < photos.size(); index++) {
					if (index == 0) {
						photoListBuilder.append("photo:");
					} else {
						photoListBuilder.append(",photo:");
					}
					// Assuming file paths are stored in the File objects
					photoListBuilder.append(((File) photos.get(index)).getAbsolutePath());
				}
				photoPaths = photoListBuilder.toString(); // Store as a comma-separated list of paths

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

				// Inserts only when no row was found, so recreation never duplicates the answer.
				if (responseId == -1) {
					responseId = dataStore.insertAnswer(aRec);
				}
				// Runs after an insert too, writing the path list alongside the response.
				dataStore.updateAnswer(DateFormatter.now("yyyy-MM-dd kk:mm:ss"), responseId, response, photoPaths);
			}
		}
		else {
			Log.e(AppConstants.TAG, aRec.toString());
			// For any other type nothing is linked: responseId stays 0 and the status text is
			// untouched.
			if (questionType.equals("Photo")) {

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

					// Any stored response other than "Not Answered" counts as captured and locks
					// the button.
					if (response.equals("Not Answered")) {
						statusText.setText(R.string.not_answered);
					}
					else {
						photoButton.setEnabled(false);
						statusText.setText(R.string.captured);
					}
				}
			}
		}

		return v;
	}
}
