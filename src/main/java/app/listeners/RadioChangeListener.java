package app.listeners;

import android.widget.RadioGroup;

import com.pelvazo.visitormanagement.R;

import app.util.DateFormatter;

/**
 * Mode 0 serves information questions (Yes/No); any other mode serves yes/no questions, which also
 * allow N/A.
 */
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
		InformationQuestionFragment as = (InformationQuestionFragment)this.fragment;
		// An id that matches no known button leaves the previous response, which is then written
		// again.
		if(checkedId == R.id.radio_yes){
			as.response = "Yes";
		} else if(checkedId == R.id.radio_no){
			as.response = "No";
		}

		// Every change is written right away to the row found in onCreateView, with an empty
		// comment.
		as.answerDb.updateAnswer(DateFormatter.getCurrentTime("yyyy-MM-dd kk:mm:ss"), as.responseId, as.response, "");
		return;
	
	default:	
		YesNoQuestionFragment fs = (YesNoQuestionFragment)this.fragment;
		if(checkedId == R.id.radio_yes){
			fs.response = "Yes";
		}else if(checkedId == R.id.radio_no){
			fs.response = "No";
		}  else if(checkedId == R.id.radio_na){
			fs.response = "N/A";
		} 

		fs.dataStore.updateAnswer(DateFormatter.getCurrentTime("yyyy-MM-dd kk:mm:ss"), fs.responseId, fs.response, "");
		return;
	}
}
}
