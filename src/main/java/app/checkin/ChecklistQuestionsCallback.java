/*
 * Turns a checklist reply into question fragments. Each entry of the reply's questions array is
 * mapped by its question_type to a fragment class and given its text, ID, options and required
 * flag as arguments. All fragments are added to the form's question container in one transaction.
 * The form's list records each added type, so tags and list positions stay in step; entries with
 * an unknown type are skipped.
 */
package app.checkin;

import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.views.*;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply to the entry (kind 5) or exit (kind 6) checklist: one question fragment per question,
 * tagged "Fragment"+i, its type name kept in the form's list for the submit checks.
 */
public final class ChecklistQuestionsCallback implements JSONObjectRequestListener {
    /**
     * Only one of activity and exitActivity is set, chosen by the constructor; kind picks which
     * one onResponse reads, 5 for the entry form and anything else for the exit form.
     */
    public final CategoryEntryActivity activity;
    public final CategoryExitActivity exitActivity;
    public final String url;
    public final int kind;

    public ChecklistQuestionsCallback(CategoryEntryActivity activity, String url, int kind) {
        this.activity = activity;
        this.exitActivity = null;
        this.url = url;
        this.kind = kind;
    }

    public ChecklistQuestionsCallback(CategoryExitActivity exitActivity, String url, int kind) {
        this.activity = null;
        this.exitActivity = exitActivity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        if (activity != null) activity.loading.dismiss();
        FragmentManager fragmentManager = kind == 5 ? activity.fragmentManager : exitActivity.fragmentManager;
        List<String> fragmentList = kind == 5 ? activity.fragmentList : exitActivity.fragmentTypes;
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        JSONArray questions = response.optJSONArray("questions");
        // A missing questions array adds nothing, and the empty transaction is still committed.
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject question = questions.optJSONObject(i);
            String type = question.optString("question_type");
            Bundle args = new Bundle();
            // oddOrEven and question_order follow the reply index i. With questions of types
            // YesNo, an unknown type and Text, the Text question gets order 2 and "even".
            args.putString("oddOrEven", i % 2 == 0 ? "even" : "odd");
            args.putString("question", question.optString("question"));
            args.putString("question_id", question.optString("question_id"));
            args.putString("question_options", question.optString("options"));
            args.putString("question_type", type);
            args.putString("container_id", "0");
            args.putString("container_type", kind == 5 ? "VMin" : "VMout");
            args.putInt("question_order", i);
            // required is true only for the exact string "1"; a missing value gives an empty
            // string and so false.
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
                // continue skips the argument and list steps, so an unknown type adds nothing and
                // uses up no tag.
                default: continue;
            }
            fragment.setArguments(args);
            // The tag is the list size before the add, so it equals this fragment's position in
            // the list. In the example above, starting from an empty list, the tags are Fragment0
            // and Fragment1 and the list holds YesNoFragment and TextFragment.
            transaction.add(R.id.question_container, fragment, "Fragment" + fragmentList.size());
            fragmentList.add(type + "Fragment");
        }
        // commitAllowingStateLoss lets the commit go through even if the activity has already
        // saved its state by the time the reply arrives.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onError(ANError anError) {
        if (activity != null) activity.loading.dismiss();
        Log.e(Config.TAG, Util.resolveANError(anError, "GET", url));
    }
}
