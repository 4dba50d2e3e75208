/*
 * Shows a question that stands for a group of child questions, which are held in the child
 * fragment manager. onCreateView reads the container, the group slug (taken from the
 * question_options argument) and the required flag. When no child fragments exist yet, it requests
 * the group's questions from the API and hands the reply to PreCheckinCallback. hasMissingRequired
 * walks fragmentTypes in step with the children tagged "Fragment0", "Fragment1" and so on,
 * colouring each unanswered required child red and every other child black. For this to work, each
 * entry in fragmentTypes must sit at the same index as its child's tag number.
 */
package app.listeners;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelvazo.visitormanagement.R;

import java.util.ArrayList;

import app.api.ApiClient;
import app.checkin.PreCheckinCallback;
import app.config.AppConstants;
import app.fragment.Attachments;
import app.fragment.FragmentHolder;
import app.network.ApiCall;

public class QuestionGroupFragment extends QuestionFragment {

    public TextView questionText;
    /**
     * Set to "Answered" each time the view is created, so once the view exists getResponse does
     * not report the group itself as unanswered.
     */
    public String status = "Not Answered";
    public boolean required;
    public long containerId;
    public String containerType;
    public String slug;
    public Attachments fragmentManager;

    public QuestionGroupFragment() {
    }

    /**
     * Raw list of type names, one for each child, with entry i matching the child tagged
     * "Fragment" + i. Each entry is cast to String when it is read.
     */
    public final ArrayList fragmentTypes  = new ArrayList();

    @Override
    public final boolean isRequired() {
        return required;
    }

    @Override
    public final String getResponse() {
        return status;
    }

    @Override
    public final void setQuestionColor(String color) {
        if (color.equals("Red")) {
            questionText.setTextColor(Color.RED);
        } else {
            questionText.setTextColor(Color.BLACK);
        }
    }

    public final boolean hasMissingRequired(){
        int errors = 0;
        // Every child is checked and coloured, not only the first one that fails. The method
        // returns true when at least one child failed.
        for (int i = 0; i < fragmentTypes.size(); i++) {
            YesNoQuestionFragment fragment1 = null;
            DropdownQuestionFragment fragment2 = null;
            FormFragment fragment3 = null;
            YesNoCommentFragment fragment4 = null;
            InformationQuestionFragment fragment5 = null;

            FragmentHolder frg = fragmentManager.findFragmentByTag("Fragment" + i);
            // Only these five type names are recognised. Any other name leaves every candidate
            // null, so that child is skipped.
            if(((String)fragmentTypes.get(i)).equals("YesNoFragment"))
                fragment1 = (YesNoQuestionFragment)frg;
            if(((String)fragmentTypes.get(i)).equals("DropDownFragment"))
                fragment2 = (DropdownQuestionFragment)frg;
            if(((String)fragmentTypes.get(i)).equals("TextFragment"))
                fragment3 = (FormFragment) frg;
            if(((String)fragmentTypes.get(i)).equals("YesNoCommentFragment"))
                fragment4 = (YesNoCommentFragment) frg;
            if(((String)fragmentTypes.get(i)).equals("InformationFragment"))
                fragment5 = (InformationQuestionFragment) frg;

            // Each name matches at most one test, so at most one candidate is non-null when the
            // choice is made.
            QuestionFragment questionFragment = fragment1;
            if(fragment2 != null){
                questionFragment = fragment2;
            }
            if(fragment3 != null){
                questionFragment = fragment3;
            }
            if(fragment4 != null){
                questionFragment = fragment4;
            }
            if(fragment5 != null){
                questionFragment = fragment5;
            }

            if(questionFragment != null) {
                String response = questionFragment.getResponse();
                boolean required = questionFragment.isRequired();

                Log.e(AppConstants.TAG, "Group RESPONSE: " + response + " required: " + required);
                // A null response always counts as an error, while "Not Answered" counts only when
                // the child is required. For example, an optional Yes/No child left unanswered
                // turns black, and a required one turns red and adds one error.
                if (response == null || (response.equals("Not Answered") && required)) {
                    questionFragment.setQuestionColor("Red");
                    errors++;
                } else {
                    questionFragment.setQuestionColor("Black");
                }
            }

        }

        return errors > 0;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_question_group, container, false);

        // The manager is stored before the child-count check below reads it.
        fragmentManager = getChildFragmentManager();
        ConstraintLayout cLayout = (ConstraintLayout)rootView.findViewById(R.id.cLayout);
        questionText = (TextView)rootView.findViewById(R.id.question_text);
        status = "Answered";

        String question;
        if (arguments != null) {
            containerId = Long.parseLong(arguments.getString("container_id", "0"));
            containerType = arguments.getString("container_type", "none");
            slug = arguments.getString("question_options", "Not set!");
            required = arguments.getBoolean("required", false);
            // No default is given here, so a missing question argument shows as empty text.
            question = arguments.getString("question");

            questionText.setText(question);
        }

        // Load the group's questions when no child fragments exist yet
        if ( fragmentManager.fragmentStore.getFragments().size() <= 0 ) {
            // The slug is appended, unencoded, as the last path segment.
            String url = "https://app.example/api/question-group.json/slug/" + slug;
            ApiCall request = ApiClient.get(url);
            // AppConstants.token must already be set when the view is created, or the header
            // carries no usable token.
            request.setAuthorization("Bearer " + AppConstants.token);
            // The request is queued asynchronously. PreCheckinCallback receives this fragment, the
            // URL and mode 8 to handle the reply.
            request.build().enqueue(new PreCheckinCallback(this, url, 8));
        }

        return rootView;
    }
}
