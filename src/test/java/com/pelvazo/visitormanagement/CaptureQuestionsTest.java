/*
 * Drives question fragments in QuestionsTest's host activity. Each capture button must open the
 * right screen with the right extras, and the result that screen returns must end up in the answer
 * stored for the question's id and order under QuestionsTest.LOG_ID and container type "VMin". The
 * OCR tests point Config.VISION_URL at the portal stub to cover a recognised result and a failure
 * that arrives after the fragment is removed. The last test recreates the host twice around a
 * photo capture and counts the answer rows.
 */
package com.pelvazo.visitormanagement;

import static com.pelvazo.visitormanagement.QuestionsTest.add;
import static com.pelvazo.visitormanagement.QuestionsTest.host;
import static com.pelvazo.visitormanagement.QuestionsTest.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Answer;
import com.pelvazo.visitormanagement.views.GetNfcActivity;
import com.pelvazo.visitormanagement.views.GetOverlayActivity;
import com.pelvazo.visitormanagement.views.OCRFragment;
import com.pelvazo.visitormanagement.views.OverlayFragment;
import com.pelvazo.visitormanagement.views.PhotoActivity;
import com.pelvazo.visitormanagement.views.PhotoFragment;
import com.pelvazo.visitormanagement.views.QuestionSignature;
import com.pelvazo.visitormanagement.views.ScanNfcFragment;
import com.pelvazo.visitormanagement.views.SignatureFragment;
import com.pelvazo.visitormanagement.views.VoiceNoteActivity;
import com.pelvazo.visitormanagement.views.VoiceNoteFragment;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The questions answered through a capture screen: the button opens it, its result becomes the stored answer. */
public class CaptureQuestionsTest extends AppTest {

    /** Clicks the question's button and returns what the capture screen gives back. */
    private static Intent capture(AppCompatActivity a, Fragment question, String button, Class<?> screen, Intent result) {
        // view finds the button inside the fragment by its id name, and the click must start the
        // capture screen for a result.
        view(question, button).performClick();
        // getNextStartedActivityForResult removes the recorded start, so each call to capture sees
        // only its own button's intent.
        ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Delivers RESULT_OK and the given data back through the activity, which routes them to
        // the fragment that made the request.
        shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
        // The opening intent is returned so that callers can check the extras the question sent.
        return started.intent;
    }

    private static Answer stored(int questionId, int order) {
        // order is the position the question was added at, from 0 to 4 in the first test.
        return new AnswerController(context()).getAnswer(Long.parseLong(QuestionsTest.LOG_ID), "VMin", questionId, order);
    }

    @Test
    public void captureQuestionsStoreWhatTheirScreensReturn() {
        // The device is declared to have NFC before the NFC question is added, because its capture
        // below must open GetNfcActivity.
        shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        AppCompatActivity a = host();
        PhotoFragment photo = add(a, new PhotoFragment(), 0, "104", "Photo of your equipment", "1", true);
        SignatureFragment signature = add(a, new SignatureFragment(), 1, "110", "Sign the register", "", true);
        ScanNfcFragment nfc = add(a, new ScanNfcFragment(), 2, "111", "Scan the site tag", "Site", true);
        VoiceNoteFragment voice = add(a, new VoiceNoteFragment(), 3, "112", "Describe the fault", "", false);
        OverlayFragment overlay = add(a, new OverlayFragment(), 4, "113", "Mark the damage", "car.png", false);

        Intent opened = capture(a, photo, "photo", PhotoActivity.class, new Intent().putExtra("filePath", "/data/p1.jpg"));
        // A missing extra would read as the default false, so this also fails when FrontCamera is
        // not sent.
        assertTrue(opened.getBooleanExtra("FrontCamera", false));
        opened = capture(a, signature, "btnGetImage", QuestionSignature.class, new Intent().putExtra("fileList", "signature:/data/s.png"));
        assertEquals("Sign the register", opened.getStringExtra("questionText"));
        opened = capture(a, nfc, "btnScanNfc", GetNfcActivity.class, new Intent().putExtra("nfcId", "SITE-3"));
        assertEquals("application/vnd.pelvazo.site_id", opened.getStringExtra("requiredMimeType"));
        capture(a, voice, "getVoiceNote", VoiceNoteActivity.class, new Intent().putExtra("voiceNotePath", "/data/v.3gp"));
        opened = capture(a, overlay, "btnGetImage", GetOverlayActivity.class, new Intent().putExtra("filePath", "/data/o.png"));
        assertEquals("car.png", opened.getStringExtra("imagePath"));
        // One looper pass lets any work that the result handlers posted to the main looper finish
        // before the stored answers are read.
        waitFor(() -> true);

        // Attachments are stored in fileList as "<kind>:<path>", where the kind depends on the
        // question: photo, signature, voice_note or overlay_image.
        assertEquals("photo:/data/p1.jpg", stored(104, 0).getFileList());
        assertEquals("signature:/data/s.png", stored(110, 1).getFileList());
        // The NFC question keeps the scanned id itself as the response and also shows it in its
        // status text.
        assertEquals("SITE-3", stored(111, 2).getResponse());
        assertEquals("SITE-3", ((TextView) view(nfc, "txtStatus")).getText().toString());
        assertEquals("voice_note:/data/v.3gp", stored(112, 3).getFileList());
        assertEquals("overlay_image:/data/o.png", stored(113, 4).getFileList());
        // The photo question stores the literal ATTACHMENT as its response, shows "Captured" and
        // disables its button after a capture.
        assertEquals("ATTACHMENT", stored(104, 0).getResponse());
        assertEquals("Captured", ((TextView) view(photo, "txtStatus")).getText().toString());
        assertFalse(view(photo, "photo").isEnabled());
    }

    /** A small white JPEG, as the photo screen saves it. */
    private static File ocrPhoto() throws Exception {
        // Written under the app's files directory so the OCR fragment can read it and the failure
        // test can watch for its deletion.
        File image = new File(context().getFilesDir(), "ocr.jpg");
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        return image;
    }

    @Test
    public void ocrShowsAndStoresTheTextVisionReturns() throws Exception {
        // Sends the Vision annotate request to the portal stub.
        Config.VISION_URL = portal.url() + "vision/v1/images:annotate";
        File image = ocrPhoto();
        AppCompatActivity a = host();
        OCRFragment ocr = add(a, new OCRFragment(), 0, "114", "Photograph the licence disc", "", false);

        capture(a, ocr, "photo", PhotoActivity.class, new Intent().putExtra("filePath", image.getAbsolutePath()));
        TextView status = (TextView) view(ocr, "txtStatus");
        // Recognition is asynchronous, so the test waits for status text starting with "IMAGE ",
        // which must also be the stored response.
        waitFor(() -> status.getText().toString().startsWith("IMAGE "));

        assertEquals(status.getText().toString(), stored(114, 0).getResponse());
        // An OCR answer keeps the recognised text as its response and the photo under the
        // attached_images kind.
        assertEquals("attached_images:" + image.getAbsolutePath(), stored(114, 0).getFileList());
        assertFalse(view(ocr, "photo").isEnabled());
    }

    @Test
    public void ocrFailingAfterTheQuestionWasLeftShowsTheRetryMessage() throws Exception {
        // A path the portal stub has no Vision reply for, so the request fails.
        Config.VISION_URL = portal.url() + "vision/v1/none";
        File image = ocrPhoto();
        AppCompatActivity a = host();
        OCRFragment ocr = add(a, new OCRFragment(), 0, "114", "Photograph the licence disc", "", false);
        capture(a, ocr, "photo", PhotoActivity.class, new Intent().putExtra("filePath", image.getAbsolutePath()));
        TextView status = (TextView) view(ocr, "txtStatus");
        // The fragment is removed before the reply arrives, so the failure is handled after the
        // question was left; status still refers to the view taken earlier.
        a.getSupportFragmentManager().beginTransaction().remove(ocr).commitNow();
        // The deletion of the photo file is taken as the sign that the failed request has been
        // handled.
        waitFor(() -> !image.exists());

        assertEquals(context().getString(R.string.error_try_again), status.getText().toString());
    }

    @Test
    public void photoQuestionKeepsItsOneRowThroughRotation() {
        // Built through a controller so that recreate() can imitate a configuration change such as
        // rotation.
        ActivityController<QuestionsTest.Host> rotating = Robolectric.buildActivity(QuestionsTest.Host.class).setup();
        add(rotating.get(), new PhotoFragment(), 0, "104", "Photo of your equipment", "3", true);
        // Recreated before the capture, so the result goes to the restored fragment, found by its
        // "Fragment0" tag and not as the original object.
        rotating.recreate();
        Fragment photo = rotating.get().getSupportFragmentManager().findFragmentByTag("Fragment0");
        capture(rotating.get(), photo, "photo", PhotoActivity.class, new Intent().putExtra("filePath", "/data/p1.jpg"));
        // A second recreate after the answer is stored must not insert it again.
        rotating.recreate();
        waitFor(() -> true);

        assertEquals("photo:/data/p1.jpg", stored(104, 0).getFileList());
        // Counts the rows in the answer table directly; exactly one row for question 104 shows
        // that neither recreation duplicated it.
        assertEquals(1, DatabaseUtils.queryNumEntries(new AnswerController(context()).getReadableDatabase(), "answer", "question_id=104"));
    }
}
