/*
 * Shows a group heading and fills it with one child question fragment per question fetched from
 * the server for the group's slug. onCreateView reads the container and slug from its arguments
 * and starts the fetch only when the child fragment manager has no children yet, so children
 * restored after recreation are not fetched again. The response handler builds each child's
 * arguments, adds supported types under tags "Fragment0", "Fragment1" and so on, and records each
 * child's type in fragments. isGroupRequired later pairs that list with the tags to check every
 * child and colour its question.
 */
package com.pelvazo.visitormanagement.views;

import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupQuestionFragment extends QuestionFragment {
    FragmentManager fragmentManager;
    /**
     * Type names of the added children in tag order, kept across recreation through
     * onSaveInstanceState.
     */
    List<String> fragments = new ArrayList<>();
    private String response = "Not Answered";
    ConstraintLayout cLayout;
    private TextView question;
    private long containerId;
    private String containerType;
    private String groupSlug;
    private boolean required;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The child fragments come back by themselves; their types are kept for isGroupRequired.
        outState.putStringArrayList("fragments", new ArrayList<>(fragments));
    }

    /**
     * Sets only container_type. The id, the slug in question_options, the heading and required
     * keep their defaults unless the caller adds them, so the fetch would use the slug "Not set!".
     */
    public static GroupQuestionFragment newInstance(String containerType) {
        final Bundle args = new Bundle();
        args.putString("container_type", containerType);
        final GroupQuestionFragment f = new GroupQuestionFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_question_group, container, false);
        fragmentManager = getChildFragmentManager();
        cLayout = view.findViewById(R.id.cLayout);
        question = view.findViewById(R.id.question_text);
        // Restores the type list saved in onSaveInstanceState so it matches the children the
        // fragment manager brings back.
        if (savedInstanceState != null)
            fragments = savedInstanceState.getStringArrayList("fragments");
        // The group reports "Answered" from here on, whatever its children hold; whether they are
        // answered is checked by isGroupRequired instead.
        this.response = "Answered";

        if (getArguments() != null) {
            //container_id, container_type, question, options
            containerId = Long.parseLong(getArguments().getString("container_id", "0"));
            containerType = getArguments().getString("container_type", "none");
            groupSlug = getArguments().getString("question_options", "Not set!");
            required = getArguments().getBoolean("required", false);
            String heading = getArguments().getString("question");
            question.setText(heading);
        }

        //Check that there are no sub questions yet
        if (fragmentManager.getFragments().size() <= 0) {
            getGroupQuestions(R.id.group_fragment_container);
        }

        return view;
    }

    @Override
    public String getResponse() {
        return response;
    }

    @Override
    public boolean getRequired() {
        return required;
    }

    @Override
    public void setRequired(String color) {
        if (color.equals("Red")) {
            question.setTextColor(Color.RED);
        } else {
            question.setTextColor(Color.BLACK);
        }
    }

    private void getGroupQuestions(final int fragmentContainer) {
        // The slug is appended to the path as it stands, and the device token is sent in a Bearer
        // header.
        String url = Config.BASE_URL + "api/question-group.json/slug/" + groupSlug;
        ANRequest request = AndroidNetworking.get(url)
                .addHeaders("Authorization", "Bearer " + Config.DEVICE_JWT)
                .build();

        request.getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                //Add questions
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

                try {
                    // Reading "questions" with getString and then parsing it accepts both an
                    // embedded array and a JSON string holding one, since getString returns an
                    // array's JSON text.
                    JSONArray questions = new JSONArray(response.getString("questions"));
                    // question_order uses the server index i; tags follow the fragments list, so
                    // isGroupRequired finds fragments.get(k) under "Fragment" + k.
                    for (int i = 0; i < questions.length(); i++) {
                        try {
                            JSONObject question = questions.getJSONObject(i);
                            Bundle args = new Bundle();
                            // Index 0 is labelled "even".
                            if (i % 2 == 0) {
                                args.putString("oddOrEven", "even");
                            } else {
                                args.putString("oddOrEven", "odd");
                            }
                            args.putString("question", question.getString("question"));
                            args.putString("question_id", question.getString("question_id"));
                            args.putString("question_options", question.getString("options"));
                            args.putString("meta_data", "question-group:" + question.getString("options"));
                            // Each child gets the group's container id and type, and
                            // question_order is set to the question's server index.
                            args.putString("container_id", String.valueOf(containerId));
                            args.putString("container_type", containerType);
                            args.putInt("question_order", i);
                            // required is true only for the exact string "1".
                            args.putBoolean("required", question.getString("required").equals("1"));
                            QuestionFragment fragment = null;
                            // Type ids 1, 3, 6 and 9 map to children; any other id leaves fragment
                            // null, so that question gets no tag and no entry in fragments. For
                            // types 1, 5, 3 the children are Fragment0 with order 0 and Fragment1
                            // with order 2.
                            if (question.getString("question_type_id").equals("1")) {
                                fragment = new YesNoFragment();
                                fragments.add("YesNoFragment");
                            }
                            if (question.getString("question_type_id").equals("3")) {
                                fragment = new DropDownFragment();
                                fragments.add("DropDownFragment");
                            }
                            if (question.getString("question_type_id").equals("6")) {
                                fragment = new TextFragment();
                                fragments.add("TextFragment");
                            }
                            if (question.getString("question_type_id").equals("9")) {
                                fragment = new YesNoCommentFragment();
                                fragments.add("YesNoCommentFragment");
                            }
                            if (fragment != null) {
                                fragment.setArguments(args);
                                fragmentTransaction.add(fragmentContainer, fragment, "Fragment" + (fragments.size() - 1));
                            }
                        } catch (JSONException e) {
                            // A bad question skips only itself; the questions before and after it
                            // are still added.
                            Log.e(Config.TAG, "Error parsing JSON in inner block " + e.getMessage());
                        }
                    }

                    // Commits even when no child was added; an error in the outer parse commits
                    // nothing. A reply after the screen was left or rotated is not an error: a
                    // destroyed fragment drops it, and its recreated copy asks again.
                    fragmentTransaction.commitAllowingStateLoss();
                } catch (JSONException e) {
                    Log.e(Config.TAG, "Error parsing JSON in outer block, " + e.getMessage());
                }
            }

            @Override
            public void onError(ANError anError) {
                // On failure no children are added and nothing is retried here; the error goes to
                // Util.resolveANError with the method and URL.
                Util.resolveANError(anError, "GET", url);
            }
        });
    }

    @Override
    public boolean isGroupRequired() {
        QuestionFragment frag;
        Fragment fragment;
        int errors = 0;
        // The fragments list and the tags both count the added children from 0, skipped question
        // types included in neither.
        for (int i = 0; i < fragments.size(); i++) {
            frag = null;
            // A tag with no child gives null, which casts to null and is skipped by the frag
            // check.
            fragment = fragmentManager.findFragmentByTag("Fragment" + i);
            String fragmentType = fragments.get(i);

            if (fragmentType.equals("YesNoFragment")) {
                frag = (YesNoFragment) fragment;
            }

            if (fragmentType.equals("DropDownFragment")) {
                frag = (DropDownFragment) fragment;
            }

            if (fragmentType.equals("TextFragment")) {
                frag = (TextFragment) fragment;
            }

            if (fragmentType.equals("YesNoCommentFragment")) {
                frag = (YesNoCommentFragment) fragment;
            }

            if (fragmentType.equals("InformationFragment")) {
                frag = (InformationFragment) fragment;
            }

            if (frag != null) {
                String response = frag.getResponse();
                boolean required = frag.getRequired();
                Log.e(Config.TAG, "Group RESPONSE: " + response + " required: " + required);
                // A child fails when its response is null, or is "Not Answered" while it is
                // required. Failing children turn red and the rest are reset to black, so each
                // call refreshes every child's colour.
                if (response == null || (response.equals("Not Answered") && required)) {
                    frag.setRequired("Red");
                    errors += 1;
                } else {
                    frag.setRequired("Black");
                }
            }
        }
        // With two children where only a required one is unanswered, errors is 1 and the group
        // reports true.
        boolean isRequired = false;
        if (errors > 0) {
            isRequired = true;
        }
        return isRequired;
    }
}
