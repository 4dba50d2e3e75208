/*
 * Saves a radio choice straight to the question fragment's answer store with the current
 * timestamp. Mode 0 serves an information question, which records "Yes" or "No". Any other mode
 * serves a Yes/No question that also offers "N/A".
 */
package app.listeners;

import android.widget.RadioGroup;

import com.pelvazo.visitormanagement.R;

import app.util.DateFormatter;

public final class RadioChangeListener implements RadioGroup.OnCheckedChangeListener {
public final int mode;

public final QuestionFragment fragment;
public RadioChangeListener(QuestionFragment questionFragment, int mode) {
	this.mode = mode;
	this.fragment = questionFragment;
}

@Override
public final void onCheckedChanged(RadioGroup group, int checkedId) {
	switch (this.mode) {
	case 0:
		InformationQuestionFragment informationFragment = (InformationQuestionFragment)this.fragment;
		// An id that matches none of the buttons keeps the previous response, which is still
		// written with a new timestamp.
		if(checkedId == R.id.radio_yes){
			informationFragment.response = "Yes";
		} else if(checkedId == R.id.radio_no){
			informationFragment.response = "No";
		}

		informationFragment.answerDb.updateAnswer(DateFormatter.getCurrentTime("yyyy-MM-dd kk:mm:ss"), informationFragment.responseId, informationFragment.response, "");
		return;
	
	default:	
		YesNoQuestionFragment yesNoFragment = (YesNoQuestionFragment)this.fragment;
		// The fragment is cast to YesNoQuestionFragment, so passing any other fragment type in
		// this mode throws ClassCastException.
		if(checkedId == R.id.radio_yes){
			yesNoFragment.response = "Yes";
		}else if(checkedId == R.id.radio_no){
			yesNoFragment.response = "No";
		}  else if(checkedId == R.id.radio_na){
			yesNoFragment.response = "N/A";
		} 

		yesNoFragment.dataStore.updateAnswer(DateFormatter.getCurrentTime("yyyy-MM-dd kk:mm:ss"), yesNoFragment.responseId, yesNoFragment.response, "");
		return;
	}
}
}
