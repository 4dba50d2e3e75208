package app.checkin;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.views.*;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply to the exit checklist (kind 6): one question fragment per question, tagged "Fragment"+i,
 * its type name kept in the activity's fragmentTags for the submit checks.
 */
public final class RegistrationCallback implements JSONObjectRequestListener {
    public final CategoryExitActivity exitActivity;
    public final String url;
    public final int kind;

    public RegistrationCallback(CategoryExitActivity exitActivity, String url, int kind) {
        this.exitActivity = exitActivity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        FragmentTransaction transaction = exitActivity.fragmentManager.beginTransaction();
        JSONArray questions = response.optJSONArray("questions");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            String type = question.optString("question_type");
            Bundle args = new Bundle();
            args.putString("oddOrEven", i % 2 == 0 ? "even" : "odd");
            args.putString("question", question.optString("question"));
            args.putString("question_id", question.optString("question_id"));
            args.putString("question_options", question.optString("options"));
            args.putString("question_type", type);
            args.putString("container_id", "0");
            args.putString("container_type", "VMout");
            args.putInt("question_order", i);
            args.putBoolean("required", question.optString("required").equals("1"));
            QuestionFragment fragment;
            switch (type) {
                case "YesNo": fragment = new YesNoFragment(); break;
                case "Checkbox": fragment = new CheckboxFragment(); break;
                case "DropDown": fragment = new DropDownFragment(); break;
                case "Photo": fragment = new PhotoFragment(); break;
                case "Signature": fragment = new SignatureFragment(); break;
                case "Text": fragment = new TextFragment(); break;
                case "Information": fragment = new InformationFragment(); break;
                case "ScanBarcode": fragment = new ScanBarcodeFragment(); break;
                case "YesNoComment": fragment = new YesNoCommentFragment(); break;
                case "ScanNfc": fragment = new ScanNfcFragment(); break;
                case "OCR": fragment = new OCRFragment(); break;
                case "VoiceNote": fragment = new VoiceNoteFragment(); break;
                case "Overlay": fragment = new OverlayFragment(); break;
                case "GroupQuestion": fragment = new GroupQuestionFragment(); break;
                default: continue;
            }
            fragment.setArguments(args);
            transaction.add(R.id.question_container, fragment, "Fragment" + exitActivity.fragmentTags.size());
            exitActivity.fragmentTags.add(type + "Fragment");
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onError(ANError anError) {
        Log.e(Config.TAG, Util.resolveANError(anError, "GET", url));
    }
}
