/*
 * Hosts question fragments in a bare activity and checks both what they display and what they
 * save. add builds the argument bundle a checklist reader would and commits the fragment
 * synchronously under the tag Fragment plus its order. stored reads the saved response back
 * through AnswerController for the fixed log id and VMin container, keyed by question id and
 * order. view and editText find widgets by resource name or by searching a view tree. Group tests
 * license the device first because the group fragment loads its child questions from the server by
 * the group name passed as options.
 */
package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvazo.visitormanagement.controller.AnswerController;

import com.pelvazo.visitormanagement.views.CheckboxFragment;
import com.pelvazo.visitormanagement.views.DropDownFragment;
import com.pelvazo.visitormanagement.views.GroupQuestionFragment;
import com.pelvazo.visitormanagement.views.InformationFragment;
import com.pelvazo.visitormanagement.views.QuestionFragment;
import com.pelvazo.visitormanagement.views.TextFragment;
import com.pelvazo.visitormanagement.views.YesNoCommentFragment;
import com.pelvazo.visitormanagement.views.YesNoFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The question fragments as a checklist reader adds them: each shows its question and keeps the user's answer in `answer`. */
public class QuestionsTest extends AppTest {
    /**
     * Every question added by add saves under this container id, so stored must look up the same
     * value.
     */
    static final String LOG_ID = "101";

    /** A plain activity with a vertical container, as the entry/exit forms host their questions. */
    static AppCompatActivity host() {
        // setup drives the activity through create, start and resume, so its container exists
        // before add commits into it.
        return Robolectric.buildActivity(Host.class).setup().get();
    }

    /** Builds its container in onCreate, so a recreated one (rotation) gets its questions back. */
    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout container = new LinearLayout(this);
            container.setOrientation(LinearLayout.VERTICAL);
            // The fixed id lets restored fragments reattach to the same container after the
            // activity is recreated.
            container.setId(R.id.question_container);
            setContentView(container);
        }
    }

    /** Adds a question with the arguments a checklist reader gives (tag "Fragment"+order). */
    static <T extends QuestionFragment> T add(AppCompatActivity activity, T fragment, int order, String questionId,
                                              String question, String options, boolean required) {
        Bundle args = new Bundle();
        args.putString("question", question);
        args.putString("question_id", questionId);
        args.putString("question_options", options);
        args.putString("container_id", LOG_ID);
        args.putString("container_type", "VMin");
        args.putInt("question_order", order);
        args.putBoolean("required", required);
        // Alternates with order: order 0 gives even and order 1 gives odd.
        args.putString("oddOrEven", order % 2 == 0 ? "even" : "odd");
        // The type is the class name without Fragment; for example, YesNoCommentFragment becomes
        // YesNoComment.
        args.putString("question_type", fragment.getClass().getSimpleName().replace("Fragment", ""));
        fragment.setArguments(args);
        // The first child of android.R.id.content is the LinearLayout that Host set as its content
        // view.
        ViewGroup container = activity.findViewById(android.R.id.content);
        // commitNow creates the fragment's view before returning, so tests can look up its widgets
        // right away. The tags Fragment0, Fragment1 and so on match the ones the forms and groups
        // look up.
        activity.getSupportFragmentManager().beginTransaction()
                .add(container.getChildAt(0).getId(), fragment, "Fragment" + order).commitNow();
        return fragment;
    }

    static String stored(int questionId, int order) {
        // Long.parseLong turns the string container id given to the fragments into the long key
        // that AnswerController looks up.
        return new AnswerController(context()).getAnswer(Long.parseLong(LOG_ID), "VMin", questionId, order).getResponse();
    }

    static View view(Fragment fragment, String idName) {
        // The id is resolved by name at run time. requireView throws if the fragment has no view
        // yet.
        int id = context().getResources().getIdentifier(idName, "id", context().getPackageName());
        return fragment.requireView().findViewById(id);
    }

    /**
     * Depth-first search that returns the first EditText in the tree, or null if there is none. It
     * reaches the input inside a dialog whose field has no known id.
     */
    static EditText editText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = editText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void eachQuestionShowsItsTextAndStoresTheAnswerGiven() {
        AppCompatActivity a = host();
        // Each question gets its own order, so its tag and stored key differ. ALLOW_NA makes the
        // YesNo question show the N/A option listed below.
        YesNoFragment yesNo = add(a, new YesNoFragment(), 0, "101", "Are you carrying any tools?", "ALLOW_NA", true);
        YesNoCommentFragment comment = add(a, new YesNoCommentFragment(), 1, "106", "Any allergies?", "", false);
        TextFragment text = add(a, new TextFragment(), 2, "102", "Vehicle registration", "", false);
        TextFragment date = add(a, new TextFragment(), 3, "107", "Date of birth", "DATE", false);
        CheckboxFragment checkbox = add(a, new CheckboxFragment(), 4, "108", "Items brought", "Laptop, Camera ,Tools", false);
        DropDownFragment dropDown = add(a, new DropDownFragment(), 5, "103", "Department visited", "Sales,Finance,IT", true);
        InformationFragment info = add(a, new InformationFragment(), 6, "109", "Site rules", "Wear a hard hat at all times", false);
        waitFor(() -> true);

        assertTrue(texts(a.getWindow().getDecorView()).containsAll(java.util.List.of("Are you carrying any tools?", "Any allergies?",
                "Vehicle registration", "Date of birth", "Items brought", "Department visited", "Site rules", "Wear a hard hat at all times", "N/A")));
        // Adding the fragment alone has already stored Not Answered for the first question.
        assertEquals("Not Answered", stored(101, 0));

        view(yesNo, "radio_yes").performClick();
        view(comment, "radio_no").performClick();
        ((EditText) view(comment, "comment")).setText("peanuts");
        // The text question opens an AlertDialog for input instead of editing in place.
        view(text, "response").performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        editText(dialog.getWindow().getDecorView()).setText("CA 123-456");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        view(date, "response").performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, so 4 is May and the date is stored as 1990-05-17.
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ViewGroup boxes = (ViewGroup) view(checkbox, "checkbox_container");
        // Clicking the first and third of "Laptop, Camera ,Tools" stores Laptop,Tools, so the
        // options are trimmed and joined by commas without spaces.
        boxes.getChildAt(0).performClick();
        boxes.getChildAt(2).performClick();
        ((Spinner) view(dropDown, "ddl_options")).setSelection(3);
        view(info, "radio_yes").performClick();
        // Spinner selection 3 on three options stores IT, so the spinner holds one entry more than
        // the options; the information fragment's yes radio stores Yes.
        waitFor(() -> true);

        assertEquals("Yes", stored(101, 0));
        // YesNoComment joins the choice and the comment with " - ", giving No - peanuts.
        assertEquals("No - peanuts", stored(106, 1));
        assertEquals("CA 123-456", stored(102, 2));
        assertEquals("1990-05-17", stored(107, 3));
        assertEquals("Laptop,Tools", stored(108, 4));
        assertEquals("IT", stored(103, 5));
        assertEquals("Yes", stored(109, 6));
        assertEquals("Yes", yesNo.getResponse());
        assertEquals("IT", dropDown.getResponse());
    }

    @Test
    public void groupLoadsItsQuestionsAndTurnsUnansweredRequiredOnesRed() throws Exception {
        licensedDevice();
        AppCompatActivity a = host();
        GroupQuestionFragment group = add(a, new GroupQuestionFragment(), 0, "105", "Safety induction", "induction", false);
        // The group is ready once its child manager holds four fragments from the induction group.
        waitFor(() -> group.getChildFragmentManager().getFragments().size() == 4);

        assertTrue(texts(group.requireView()).containsAll(java.util.List.of("Safety induction", "Did you watch the safety video?",
                "Emergency assembly point", "Emergency contact name", "Any allergies?")));
        // Child tags restart at Fragment0 inside the group's own fragment manager.
        Fragment video = group.getChildFragmentManager().findFragmentByTag("Fragment0");
        Fragment point = group.getChildFragmentManager().findFragmentByTag("Fragment1");
        Fragment contact = group.getChildFragmentManager().findFragmentByTag("Fragment2");
        // Before any answer the group counts as required; the first two questions have red titles
        // and the third stays black.
        assertTrue(group.isGroupRequired());
        assertEquals(Color.RED, ((TextView) view(video, "question_text")).getCurrentTextColor());
        assertEquals(Color.RED, ((TextView) view(point, "question_text")).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) view(contact, "question_text")).getCurrentTextColor());

        view(video, "radio_no").performClick();
        ((Spinner) view(point, "ddl_options")).setSelection(2);
        waitFor(() -> true);
        // Answering both red questions, with dropdown selection 2 stored as South gate, clears the
        // group's required state and turns the first title black.
        assertFalse(group.isGroupRequired());
        assertEquals(Color.BLACK, ((TextView) view(video, "question_text")).getCurrentTextColor());
        assertEquals("No", stored(401, 0));
        assertEquals("South gate", stored(402, 1));
    }

    @Test
    public void yesNoCommentReportsAndKeepsTheWholeComment() {
        YesNoCommentFragment comment = add(host(), new YesNoCommentFragment(), 1, "106", "Any allergies?", "", false);
        view(comment, "radio_yes").performClick();
        ((EditText) view(comment, "comment")).setText("nuts - mild");
        // The response keeps the whole comment even though it contains the " - " separator.
        assertEquals("Yes - nuts - mild", comment.getResponse());

        YesNoCommentFragment reopened = add(host(), new YesNoCommentFragment(), 1, "106", "Any allergies?", "", false);
        // A second fragment for the same question and order restores the full comment into its
        // field, and the stored and reported responses stay unchanged.
        assertEquals("nuts - mild", ((EditText) view(reopened, "comment")).getText().toString());
        assertEquals("Yes - nuts - mild", stored(106, 1));
        assertEquals("Yes - nuts - mild", reopened.getResponse());
    }

    @Test
    public void groupChecksTheRightChildWhenATypeIsSkipped() throws Exception {
        licensedDevice();
        // The mixed group is seeded before the group loads: a Checkbox question followed by a
        // required YesNo.
        portal.seed.getJSONObject("question_groups").put("mixed", new JSONArray()
                .put(new JSONObject().put("question_id", 405).put("question", "Items brought").put("question_type", "Checkbox"))
                .put(new JSONObject().put("question_id", 406).put("question", "Did you sign in?").put("question_type", "YesNo").put("required", "1")));
        GroupQuestionFragment group = add(host(), new GroupQuestionFragment(), 0, "105", "Mixed", "mixed", false);
        // Only one child appears, so the Checkbox type is skipped inside a group. The required
        // check must look at that single child rather than at the position the skipped question
        // held.
        waitFor(() -> group.getChildFragmentManager().getFragments().size() == 1);

        assertTrue(group.isGroupRequired());
        Fragment signIn = group.getChildFragmentManager().getFragments().get(0);
        assertEquals(Color.RED, ((TextView) view(signIn, "question_text")).getCurrentTextColor());
    }

    @Test
    public void groupSurvivesRotationBeforeAndAfterItsQuestionsLoad() throws Exception {
        licensedDevice();
        ActivityController<Host> rotating = Robolectric.buildActivity(Host.class).setup();
        add(rotating.get(), new GroupQuestionFragment(), 0, "105", "Safety induction", "induction", false);
        // The first recreate comes before the questions load and the second after; each time the
        // group is found again by its tag.
        rotating.recreate();
        GroupQuestionFragment group = (GroupQuestionFragment) rotating.get().getSupportFragmentManager().findFragmentByTag("Fragment0");
        waitFor(() -> group.getChildFragmentManager().getFragments().size() == 4);

        rotating.recreate();
        GroupQuestionFragment restored = (GroupQuestionFragment) rotating.get().getSupportFragmentManager().findFragmentByTag("Fragment0");
        waitFor(() -> true);
        // After the second recreate the group still has exactly four children and is still
        // required.
        assertEquals(4, restored.getChildFragmentManager().getFragments().size());
        assertTrue(restored.isGroupRequired());
    }
}
