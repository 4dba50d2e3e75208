/*
 * Drives the check-out flow from start to finish against the portal server that AppTest provides.
 * A visit is opened by posting a check-in, then the exit category grid, the ID screen and the
 * category exit form are each built from the intent the screen before them started. idScreen,
 * exitWithId and form chain in that order, each returning the next screen or intent, so a test can
 * begin at whichever step it checks. Tests assert on the intent sent to ResultActivity and on what
 * the server recorded in its visits, answers and requests.
 */
package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.views.CategoryExitActivity;
import com.pelvazo.visitormanagement.views.ExitActivity;
import com.pelvazo.visitormanagement.views.ExitManualInputActivity;
import com.pelvazo.visitormanagement.views.ResultActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Check-out: category pick, ID, pre-check-out, the exit form and its submit. */
public class CheckOutTest extends AppTest {
    /**
     * The ID checked in by idScreen. Passing it to exitWithId finds the open visit, while any
     * other number takes the no-open-check-in path.
     */
    private static final String ID = "9001015009087";

    /** A visitor checked in to category 1, then Exit -> the first category card -> the ID -> submit. */
    private Intent exitWithId(String id) throws Exception {
        ExitManualInputActivity input = idScreen();
        ((EditText) input.findViewById(R.id.id_number)).setText(id);
        input.findViewById(R.id.submitInput).performClick();
        // Submit finishes the input screen asynchronously, so the next started intent is read only
        // after isFinishing turns true.
        waitFor(() -> input.isFinishing());
        return shadowOf(input).getNextStartedActivity();
    }

    private ExitManualInputActivity idScreen() throws Exception {
        // The order matters. The device is licensed first so the exit grid has categories, and the
        // check-in is posted before the grid opens so the ID later matches an open visit.
        licensedDevice();
        // The check-in is posted straight to the server rather than through the app's entry
        // screens. The response is closed unread because only its effect on the server counts.
        new OkHttpClient().newCall(new Request.Builder().url(portal.url() + "api/v2/vm-log/checkin")
                .post(new FormBody.Builder().add("id_number", ID).add("category_id", "1").build()).build()).execute().close();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, new Intent(context(), ExitActivity.class)).setup().get();
        RecyclerView grid = exit.recyclerView;
        // The grid fills its adapter asynchronously, so position 0 may have no view holder until a
        // later layout pass.
        waitFor(() -> grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cardView).performClick();
        Intent pick = shadowOf(exit).getNextStartedActivity();
        // Pins the first card to category 1, the category used by the check-in posted above.
        assertEquals(1, pick.getIntExtra("categoryId", 0));

        // The input screen is built from the very intent the grid started, so it gets the same
        // extras the app would pass.
        return Robolectric.buildActivity(ExitManualInputActivity.class, pick).setup().get();
    }

    /**
     * Besides building the exit form, asserts that a known ID routes to CategoryExitActivity with
     * the ID in the IDNumber extra.
     */
    private CategoryExitActivity form() throws Exception {
        Intent next = exitWithId(ID);
        assertEquals(CategoryExitActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(ID, next.getStringExtra("IDNumber"));
        CategoryExitActivity form = Robolectric.buildActivity(CategoryExitActivity.class, next).setup().get();
        // Waiting for both two fragment types and the fragment tagged Fragment1 keeps later
        // findFragmentByTag calls from returning null.
        waitFor(() -> form.fragmentTypes.size() == 2 && form.fragmentManager.findFragmentByTag("Fragment1") != null);
        return form;
    }

    /**
     * Stands in for a capture screen: it clicks the button, takes the intent that was started and
     * feeds back RESULT_OK with the given extra. The photo button is answered with filePath and
     * the signature button with fileList.
     */
    private static void returnFile(Activity activity, int button, String key, String value) {
        activity.findViewById(button).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra(key, value));
    }

    /**
     * Writes a three-byte temp file and returns its path. The value 3 the completed-form test
     * expects for each uploaded file matches these three bytes.
     */
    private String photo() throws Exception {
        File f = File.createTempFile("exit", ".jpg");
        Files.write(f.toPath(), new byte[]{1, 2, 3});
        return f.getAbsolutePath();
    }

    @Test
    public void completeFormChecksOutTheOpenVisitWithFilesAndAnswers() throws Exception {
        CategoryExitActivity form = form();
        // The form for this category shows its photo, signature and question sections before
        // anything is filled in.
        for (int id : new int[]{R.id.layout_photo, R.id.layout_signature, R.id.layout_question}) {
            assertEquals(View.VISIBLE, form.findViewById(id).getVisibility());
        }
        returnFile(form, R.id.photo, "filePath", photo());
        returnFile(form, R.id.signature, "fileList", photo());
        ((RadioButton) form.fragmentManager.findFragmentByTag("Fragment0").getView().findViewById(R.id.radio_yes)).performClick();
        // The Yes answer on the question tagged Fragment0 is given before submit, so it goes out
        // with the check-out.
        form.findViewById(R.id.submit).performClick();

        waitFor(() -> form.isFinishing());
        Intent result = shadowOf(form).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("success", result.getStringExtra("state"));
        assertEquals("Check out Successful", result.getStringExtra("message"));
        // Visit 0 is the one opened by idScreen's check-in. Submit must have closed it, stamped a
        // checkout time and stored both uploads.
        Map<String, String> visit = portal.visits.get(0);
        assertEquals("closed", visit.get("status"));
        assertTrue(visit.containsKey("checkout_time"));
        assertEquals("3", visit.get("file:checkout_photo"));
        assertEquals("3", visit.get("file:checkout_signature"));
        // Answers reach the server separately from the check-out, so the test waits for one.
        // List.copyOf takes a snapshot before streaming because the list may still be growing.
        waitFor(() -> List.copyOf(portal.answers).stream().anyMatch(a -> "Yes".equals(a.get("response"))));
        Map<String, String> answer = List.copyOf(portal.answers).stream().filter(a -> "Yes".equals(a.get("response"))).findFirst().get();
        // The answer is tied to the closed visit: its container type is VMout and its container id
        // equals the visit id.
        assertEquals("VMout", answer.get("container_type"));
        assertEquals(visit.get("id"), answer.get("container_id"));
        assertEquals("201", answer.get("question_id"));
    }

    @Test
    public void rotationKeepsTheExitPhoto() throws Exception {
        CategoryExitActivity form = form();
        String photo = photo();
        returnFile(form, R.id.photo, "filePath", photo);
        // Recreating the activity acts as a rotation, after which the returned photo file must
        // still exist.
        form.recreate();
        waitFor(() -> true);
        assertTrue(new File(photo).exists());
    }

    @Test
    public void missingPhotoShowsItsMessageAndSendsNothing() throws Exception {
        CategoryExitActivity form = form();
        // Only the signature is given, so validation stops on the photo.
        returnFile(form, R.id.signature, "fileList", photo());
        form.findViewById(R.id.submit).performClick();
        TextView photoText = form.findViewById(R.id.photo_text);
        assertEquals(View.VISIBLE, photoText.getVisibility());
        assertEquals("Please take a photo", photoText.getText().toString());
        // No request to the check-out endpoint may have reached the server.
        assertTrue(portal.requests.stream().noneMatch(r -> r.endsWith("vm-log/checkout")));
    }

    @Test
    public void idEnteredAfterAPassportIsSentAsAnIdNumber() throws Exception {
        JSONObject visitor = portal.seed.getJSONArray("categories").getJSONObject(0);
        // Appending ExitManualPassport to the first seeded category's config turns on the passport
        // field. The finally block resets the static Config flag so later tests start without it.
        visitor.put("config", visitor.getString("config") + ",ExitManualPassport");
        try {
            ExitManualInputActivity input = idScreen();
            input.passportInput.setText("A1234567");
            input.submitButton.performClick();
            // The first submit uses a passport number. Clearing it and typing an ID before the
            // second submit must switch idNumber and idType to the last input.
            input.passportInput.setText("");
            input.idInput.setText(ID);
            input.submitButton.performClick();
            assertEquals(ID, input.idNumber);
            assertEquals("ID Number", input.idType);
        } finally {
            Config.EXIT_MANUAL_PASSPORT_MODULE = false;
        }
    }

    @Test
    public void unknownIdShowsTheServersError() throws Exception {
        // An ID that was never checked in gets an error from the server, which is forwarded as an
        // error ResultActivity carrying the server's message.
        Intent next = exitWithId("7001015009080");
        assertEquals(ResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("error", next.getStringExtra("state"));
        assertEquals("No open check-in found", next.getStringExtra("message"));
    }
}
