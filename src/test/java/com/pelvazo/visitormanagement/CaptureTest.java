/*
 * Drives the capture screens (signature pad, question signature, overlay drawing, voice note, NFC
 * reader and photo) under Robolectric. Each screen starts with the intent extras its caller would
 * pass, and the test reads back the result code and extras the screen finishes with. The helpers
 * start and set up a screen, draw one touch stroke on a view, and assert that an activity is
 * finishing with a given code before handing back its result intent. Tests cover the success paths
 * and the failure paths: a files folder replaced by a plain file, a recorder whose stop throws,
 * and an NFC record of the wrong type.
 */
package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaRecorder;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.camera.core.CameraSelector;

import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.views.GetNfcActivity;
import com.pelvazo.visitormanagement.views.GetOverlayActivity;
import com.pelvazo.visitormanagement.views.PhotoActivity;
import com.pelvazo.visitormanagement.views.QuestionSignature;
import com.pelvazo.visitormanagement.views.SignatureActivity;
import com.pelvazo.visitormanagement.views.VoiceNoteActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaRecorder;

import app.listeners.PhotoCaptureClickListener;

/** The capture screens started as their callers start them; camera, microphone and NFC are Robolectric's shadows. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTest extends AppTest {

    /**
     * Takes the activity through Robolectric's setup (create, start, resume, visible) before the
     * test touches its views, so fields bound during creation are already set.
     */
    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setClass changes and returns the same intent, so callers can pass a bare new Intent()
        // that carries only the extras the screen reads.
        T activity = Robolectric.buildActivity(screen, intent.setClass(context(), screen)).setup().get();
        waitFor(() -> true);
        return activity;
    }

    /**
     * One continuous gesture: every event shares downTime t and goes down at (20,20), moves to
     * (120,90) and then (220,60), and lifts at (220,60), with event times 50 ms apart, so a
     * drawing view records a real line rather than a tap.
     */
    private static void stroke(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 120, 90, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 220, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 220, 60, 0));
    }

    /**
     * Fails the test unless the activity has called finish with exactly this code; the returned
     * intent is what the caller reads extras from, and it may be null when no data was set.
     */
    private static Intent result(Activity activity, int code) {
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.isFinishing());
        assertEquals(code, shadow.getResultCode());
        return shadow.getResultIntent();
    }

    @Test
    public void signatureStrokesComeBackAsASavedFile() {
        SignatureActivity entry = start(SignatureActivity.class, new Intent());
        // The submit button starts hidden on an untouched pad; the test still calls performClick
        // later, which runs the click listener whether or not the view is shown.
        assertEquals(View.GONE, entry.submitButton.getVisibility());
        stroke(entry.signaturePad);
        entry.submitButton.performClick();
        // The saved signature's path comes back in the "fileList" extra, and a length above zero
        // shows bytes were actually written.
        File signature = new File(result(entry, Activity.RESULT_OK).getStringExtra("fileList"));
        assertTrue(signature.length() > 0);

        QuestionSignature question = start(QuestionSignature.class, new Intent().putExtra("questionText", "Sign here"));
        stroke(question.signaturePad);
        question.findViewById(R.id.btnSubmit).performClick();
        String fileList = result(question, Activity.RESULT_OK).getStringExtra("fileList");
        // QuestionSignature prefixes the path with "signature:", which is 10 characters, so
        // substring(10) leaves the bare file path; the assertion message prints the whole value if
        // the check fails.
        assertTrue(fileList, fileList.startsWith("signature:") && new File(fileList.substring(10)).length() > 0);
    }

    /** The image an overlay question hands its screen. */
    private static File overlayImage() throws Exception {
        // Writes a blank 400x300 PNG so the overlay screen has a real, decodable image to open.
        File image = Util.createImageFile(context(), 5);
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return image;
    }

    @Test
    public void overlayDrawingComesBackAsASavedFile() throws Exception {
        File image = overlayImage();
        GetOverlayActivity activity = start(GetOverlayActivity.class, new Intent().putExtra("imagePath", "file://" + image.getAbsolutePath()));
        stroke(activity.overlayImageView);
        // The drawn flag confirms the stroke reached the overlay view before submit is pressed.
        assertTrue(activity.overlayImageView.drawn);
        activity.findViewById(R.id.btnSubmit).performClick();
        File drawing = new File(result(activity, Activity.RESULT_OK).getStringExtra("filePath"));
        // Decoding the result checks that it is a readable image; a merely non-empty file would
        // not be enough.
        assertTrue(BitmapFactory.decodeFile(drawing.getAbsolutePath()).getWidth() > 0);
    }

    @Test
    public void drawingThatCannotBeSavedComesBackCancelled() throws Exception {
        // All three screens are started and drawn on while storage still works, so the failure can
        // only come from the save done at submit.
        File image = overlayImage();
        GetOverlayActivity overlay = start(GetOverlayActivity.class, new Intent().putExtra("imagePath", "file://" + image.getAbsolutePath()));
        SignatureActivity entry = start(SignatureActivity.class, new Intent());
        QuestionSignature question = start(QuestionSignature.class, new Intent().putExtra("questionText", "Sign here"));
        stroke(overlay.overlayImageView);
        stroke(entry.signaturePad);
        stroke(question.signaturePad);
        // storage unavailable: the files folder is gone, a plain file stands in its place
        File files = context().getFilesDir();
        // The folder's contents are deleted first because File.delete does not remove a non-empty
        // directory; the assertion guarantees a plain file now sits where the folder was,
        // otherwise the test would not reach the failing save.
        for (File f : files.listFiles()) f.delete();
        assertTrue(files.delete() && files.createNewFile());
        overlay.findViewById(R.id.btnSubmit).performClick();
        entry.submitButton.performClick();
        question.findViewById(R.id.btnSubmit).performClick();
        // Each of the three screens must finish with RESULT_CANCELED instead of returning a path.
        for (Activity activity : new Activity[]{overlay, entry, question}) result(activity, Activity.RESULT_CANCELED);
    }

    @Test
    public void voiceNoteRecordingComesBackAsAPath() {
        // RECORD_AUDIO is granted on the shadow application before the screen starts, so pressing
        // record goes straight to recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceNoteActivity activity = start(VoiceNoteActivity.class, new Intent());
        activity.findViewById(R.id.btnRecord).performClick();
        // A non-null recorder field shows that the record click created a MediaRecorder.
        assertTrue(activity.recorder != null);
        activity.findViewById(R.id.btnStop).performClick();
        assertEquals(context().getString(R.string.voice_note_recorded), activity.statusText.getText().toString());
        activity.findViewById(R.id.btnSubmit).performClick();
        String path = result(activity, Activity.RESULT_OK).getStringExtra("voiceNotePath");
        // The returned path must be the same one the screen recorded to, and must end in ".3gp".
        assertEquals(activity.outputFilePath, path);
        assertTrue(path, path.endsWith(".3gp"));
    }

    @Test
    public void leavingTheVoiceNoteWhileRecordingReleasesTheRecorder() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Built through a controller so the test can drive the lifecycle itself after recording
        // starts.
        ActivityController<VoiceNoteActivity> controller = Robolectric.buildActivity(VoiceNoteActivity.class).setup();
        controller.get().findViewById(R.id.btnRecord).performClick();
        MediaRecorder recorder = controller.get().recorder;
        // Leaving the screen mid-recording runs pause, stop and destroy. The recorder captured
        // before must then be in the shadow's released state, so one of those callbacks releases
        // it.
        controller.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
    }

    @Test
    public void voiceNoteStopThatFailsFreesTheRecorderAndTheButtons() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        VoiceNoteActivity activity = start(VoiceNoteActivity.class, new Intent());
        activity.findViewById(R.id.btnRecord).performClick();
        // The recorder started by the click is released here because the field is overwritten just
        // below.
        activity.recorder.release();
        // stop right after start: no valid audio was captured, and the device's recorder throws
        boolean[] released = {false};
        activity.recorder = new MediaRecorder(activity) {
            @Override
            public void stop() {
                throw new RuntimeException("stop failed");
            }

            @Override
            public void release() {
                released[0] = true;
                super.release();
            }
        };
        activity.findViewById(R.id.btnStop).performClick();
        assertEquals(context().getString(R.string.error_recording_voice_note), activity.statusText.getText().toString());
        // After the failed stop, the screen must have released the recorder, cleared the field and
        // reset recordingStarted.
        assertTrue(released[0] && activity.recorder == null && !activity.recordingStarted);
        // Exit and record are enabled again and stop is disabled, leaving the screen ready for a
        // fresh attempt.
        assertTrue(activity.exitButton.isEnabled() && activity.findViewById(R.id.btnRecord).isEnabled());
        assertFalse(activity.findViewById(R.id.btnStop).isEnabled());
    }

    @Test
    public void nfcTagOfTheRequiredTypeComesBackAsItsId() {
        // Both record types are sent to a screen that requires the site_id type; only the matching
        // one may return an id.
        for (String type : Arrays.asList("application/vnd.pelvazo.site_id", "application/vnd.pelvazo.user_id")) {
            // A new screen is built on every pass because the first pass leaves its screen
            // finishing.
            ActivityController<GetNfcActivity> controller = Robolectric.buildActivity(GetNfcActivity.class,
                    new Intent(context(), GetNfcActivity.class).putExtra("requiredMimeType", "application/vnd.pelvazo.site_id")).setup();
            NdefMessage message = new NdefMessage(NdefRecord.createMime(type, "site-42".getBytes()));
            // newIntent delivers an ACTION_NDEF_DISCOVERED intent carrying the message to the
            // running screen, as when a tag is read while the screen is in front.
            controller.newIntent(new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[]{message}));
            if (type.endsWith("site_id")) {
                // The matching record's payload "site-42" comes back as the "nfcId" extra.
                assertEquals("site-42", result(controller.get(), Activity.RESULT_OK).getStringExtra("nfcId"));
            } else {
                // A record of the other type makes the screen finish cancelled.
                result(controller.get(), Activity.RESULT_CANCELED);
            }
        }
    }

    @Test
    public void photoScreenAsksForTheCameraAndHandsBackTheScaledStampedPhoto() throws Exception {
        PhotoActivity activity = start(PhotoActivity.class, new Intent().putExtra("FrontCamera", true));
        // The camera is not yet granted at start, so the screen must have asked for CAMERA.
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions).contains(Manifest.permission.CAMERA));
        assertEquals(CameraSelector.LENS_FACING_FRONT, activity.lensFacing);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        waitFor(() -> activity.cameraProvider != null);
        try {
            // The grant is delivered by hand. Binding the camera then throws
            // IllegalArgumentException because Robolectric has no camera, and that throw is
            // tolerated.
            activity.onRequestPermissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        } catch (IllegalArgumentException noCameraHere) {
            // CameraX finds no camera to bind in Robolectric
        }
        // Handling the grant must keep the front lens that the "FrontCamera" extra requested.
        assertEquals("the requested front camera stays after the grant", CameraSelector.LENS_FACING_FRONT, activity.lensFacing);

        // What the camera would have saved: the capture callback then handles the file.
        activity.photoFile = Util.createImageFile(activity, 1);
        activity.scaledPhotoFile = Util.createImageFile(activity, 2);
        // The 3000x2000 frame is solid blue (red 0, green 0, blue 255), so no background pixel can
        // pass the stamp test below.
        Bitmap shot = Bitmap.createBitmap(3000, 2000, Bitmap.Config.ARGB_8888);
        shot.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(activity.photoFile)) {
            shot.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Calls the capture callback directly with the prepared files, in place of a camera that
        // saved the image.
        new PhotoCaptureClickListener(activity, null).onImageSaved(null);

        File photo = new File(result(activity, Activity.RESULT_OK).getStringExtra("filePath"));
        // The screen returns the scaled file and has deleted the full-size original.
        assertEquals(activity.scaledPhotoFile, photo);
        assertFalse(activity.photoFile.exists());
        Bitmap scaled = BitmapFactory.decodeFile(photo.getAbsolutePath());
        // 3000x2000 scales to 900x600: both sides are multiplied by 0.3, so the 3:2 ratio is kept.
        assertEquals(900, scaled.getWidth());
        assertEquals(600, scaled.getHeight());
        boolean stamped = false;
        // Scans the top-left 300x60 area for a yellowish pixel (red and green above 180, blue
        // below 100); since the background is pure blue, any hit must come from the drawn date
        // stamp.
        for (int x = 0; x < 300 && !stamped; x++) {
            for (int y = 0; y < 60 && !stamped; y++) {
                int p = scaled.getPixel(x, y);
                stamped = Color.red(p) > 180 && Color.green(p) > 180 && Color.blue(p) < 100;
            }
        }
        assertTrue("date stamp drawn", stamped);
    }
}
