/*
 * Bundles many small callback bodies into one class: each instance carries a type code fixed at
 * construction and a target object, and most interface methods switch on that code to run one body
 * against the target. Camera paths hand a completer to a target so that code can finish a pending
 * future later, or chain a future when flash is wanted. Image-reader paths pull images from a
 * reader and pass them on, often under the target's lock. Other paths route keyboard-inserted
 * content to a view, set a checklist flag on a manual-input screen, and store captured photo paths
 * for question fragments through their response store.
 */
package app.ui.animation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.camera2.CaptureRequest;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.ManualInputActivity;
import com.pelvazo.visitormanagement.views.PhotoActivity;
import com.pelvazo.visitormanagement.views.ResultActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import r.k1_2;
import r.w0_2;

import x.a1_2;
import x.t0_2;
import x.z0_2;

import y.n0_2;
import y.p0_2;

import app.ui.animation.f0_2;

import app.answer.AnswerDatabase;
import app.checkin.PreCheckinCallback;
import app.concurrent.TaskRunnable;
import app.config.AppConstants;
import app.listeners.OverlayFragment;
import app.listeners.MultiPhotoQuestionFragment;
import app.listeners.TextRecognitionFragment;
import app.manual.ManualInputCallback;
import app.model.AnswerModel;
import app.model.AnswerRecord;
import app.model.ManualIdItem;
import app.util.DateFormatter;

public final class AnswerListener implements p0.j_2, o.a_2, b0.a_2, androidx.lifecycle.c0_2, y.h0_2, d.b_2 {
    // Selects which callback body runs; target is the object that callback works on.
    public final int type;
    public final Object target;

    /**
     * Type and target stay fixed for the instance's life; the caller must pair each type code with
     * a target of the class that code's branch casts to, or the cast throws ClassCastException
     * only when the callback fires.
     */
    public AnswerListener(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Throws the given Throwable unchecked: T is erased, so the cast does nothing at runtime and
     * checked exceptions escape methods that don't declare them. The return type lets callers
     * write throw sneakyThrow(t), so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Type 4 ignores the input and returns a future held on the target. Every other type reads the
     * input as a Boolean and either registers a new listener on the pipeline's control and returns
     * that listener's future, or returns a shared constant future.
     */
    @Override
    public d5.a_2 apply(Object input) {
        switch (type) {
            case 4:
                x.q_2 cameraX = (x.q_2) target;
                Void voidResult = (Void) input;
                return cameraX.j;
            default:
                r.c0_2 pipeline = (r.c0_2) target;
                Boolean shouldFlashBool = (Boolean) input;
                d5.a_2 future;
                // Unboxing throws NullPointerException if input is null.
                if (shouldFlashBool) {
                    long timeout = pipeline.f;
                    r.j_2 cameraControl = pipeline.c;
                    f0_2 checker = new f0_2(5);
                    Set modes = r.h0_2.g;
                    // The listener is built from the pipeline's timeout and a fresh checker, then
                    // registered on the control; its own future is what callers chain on.
                    r.e0_2 resultListener = new r.e0_2(timeout, checker);
                    cameraControl.b(resultListener);
                    future = resultListener.b;
                } else {
                    future = b0.i.I;
                }
                return future;
        }
    }

    /**
     * Hands the completer to the target for later completion and returns a label naming the
     * pending operation. Most branches store the completer where the target's code finishes it;
     * type 1 passes it with another future to a helper, and types 7, 9 and 10 pass it into a task
     * or callback object.
     */
    @Override
    public String P(p0.i completer) {
        switch (type) {
            case 1:
                d5.a_2 future = (d5.a_2) target;
                b0.g_2.f(false, future, completer, a0.k_2.e());
                return "nonCancellationPropagating[" + future + "]";
            case 2:
                c0.m_2 processor = (c0.m_2) target;
                // The write happens while holding the lock the processor keeps in b, so it is
                // ordered with other code that locks the same object.
                synchronized (processor.b) {
                    processor.i_2 = completer;
                    return "YuvToJpegProcessor-close";
                }
            case 5:
                ((i0.w_2) target).k.set(completer);
                return "textureViewImpl_waitForNextFrame";
            case 7:
                r.j_2 camera = (r.j_2) target;
                // Runs on the camera's executor rather than the calling thread; the completer
                // travels inside the task.
                camera.H.execute(new TaskRunnable(camera, completer, 8));
                return "updateSessionConfigAsync";
            case 9:
                r.w_2 pipeline = (r.w_2) target;
                w0_2 control = pipeline.a.M;
                // When control's b flag is false the future fails at once, but the pipeline flag
                // below is still set.
                if (!control.b) {
                    completer.b(new d7.q_2("Camera is not active."));
                } else {
                    y.s_2 builder = new y.s_2();
                    builder.c = control.c;
                    builder.e = true;
                    n0_2 options = n0_2.l();
                    // Value 1 is CONTROL_AE_PRECAPTURE_TRIGGER_START in the Android camera2 API.
                    options.o(q.b_2.A(CaptureRequest.CONTROL_AE_PRECAPTURE_TRIGGER), Integer.valueOf(1));
                    builder.c(new q.b_2(23, p0_2.i(options)));
                    builder.b(new r.b0_2(1, completer));
                    // Submits a one-element list holding the single request built above.
                    control.a.l(Collections.singletonList(builder.d()));
                }
                pipeline.b.b = true;
                return "AePreCapture";
            case 10:
                ((y.s_2) target).b(new r.b0_2(0, completer));
                return "submitStillCapture";
            case 12:
                ((r.e0_2) target).a = completer;
                return "waitFor3AResult";
            case 20:
                n5.g_2 session = (n5.g_2) target;
                session.e = completer;
                return "WaitForRepeatingRequestStart[" + session + "]";
            case 25:
                z0_2 reader = (z0_2) target;
                synchronized (reader.G) {
                    reader.Q = completer;
                    return "ProcessingImageReader-close";
                }
            default:
                y.z_2 surface = (y.z_2) target;
                // Unlike the other locked branches, the label here is built after the lock is
                // released.
                synchronized (surface.a) {
                    surface.d = completer;
                }
                return "DeferrableSurface-termination(" + surface + ")";
        }
    }

    /**
     * Stores the given camera object into the provider held in a static field, passes the activity
     * to a helper and returns that provider. The type code is not checked, so this works for any
     * instance whose target is a PhotoActivity.
     */
    @Override
    public Object apply_2(Object rawInput) {
        PhotoActivity activity = (PhotoActivity) this.target;
        x.q_2 cameraX = (x.q_2) rawInput;

        h0.e_2 provider = h0.e_2.e;
        provider.d = cameraX;
        e5.j_2.u(activity);
        return provider;
    }

    /**
     * Each type drains the reader differently. Every throwable, including the checked Exception
     * that AutoCloseable.close declares, is rethrown through sneakyThrow so the method needs no
     * throws clause.
     */
    @Override
    public void b(y.i0_2 imageReader) {
        try {
            switch (this.type) {
                case 14:
                    k1_2 zslControl = (k1_2) this.target;
                    try {
                        x.p0_2 image = imageReader.c();
                        // A null image ends this case without logging.
                        if (image == null) {
                            break;
                        }
                        zslControl.c.r(image);
                    } catch (IllegalStateException ex) {
                        j2.c0_2.i("ZslControlImpl", "Failed to acquire latest image IllegalStateException = " + ex.getMessage());
                    }
                    break;
                case 23:
                    p0.i completer = (p0.i) this.target;
                    try {
                        AutoCloseable img = imageReader.c();
                        if (img != null) {
                            // When completer.a returns false the image is closed here, since
                            // nothing else took it.
                            if (!completer.a(img)) {
                                img.close();
                            }
                        } else {
                            completer.b(new IllegalStateException("Unable to acquire image"));
                        }
                    } catch (IllegalStateException ex) {
                        completer.b(ex);
                    }
                    break;
                case 24:
                    t0_2 metaImageReader = (t0_2) this.target;
                    Object lock = metaImageReader.G;
                    synchronized (lock) {
                        // Once the reader's J flag is set the callback returns without reading
                        // anything.
                        if (metaImageReader.J) {
                            return;
                        }
                        // Counts images taken so the loop stops at the reader's f() limit; with
                        // f() returning 4, at most 4 images are taken per call even if more are
                        // ready.
                        int count = 0;
                        x.p0_2 meta;
                        do {
                            try {
                                meta = imageReader.i();
                                if (meta != null) {
                                    count++;
                                    // Images are keyed by a value read from their v() result; a
                                    // later image with the same key replaces the earlier one.
                                    metaImageReader.O.put(meta.v().d(), meta);
                                    metaImageReader.k();
                                }
                            } catch (IllegalStateException e) {
                                // The second argument 3 equals Log.DEBUG, so the message is
                                // written only when debug logging is enabled for the tag.
                                String tag = j2.c0_2.H("MetadataImageReader");
                                if (j2.c0_2.s(tag, 3)) {
                                    Log.d(tag, "Failed to acquire next image.", e);
                                }
                                // Clearing meta ends the loop after a failed acquire.
                                meta = null;
                            }
                        } while (meta != null && count < imageReader.f());
                    }
                    break;
                default:
                    a1_2 safeReader = (a1_2) this.target;
                    synchronized (safeReader.k) {
                        safeReader.g(imageReader);
                    }
                    break;
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Turns content committed by a keyboard into a content-info object and offers it to the view.
     * On API 25 and up with flag bit 1 set, the content permission is requested first and a
     * failure returns false; otherwise the result is true exactly when the helper returns null.
     */
    public boolean c(d3.b_2 controller, int flags, Bundle options) {
        l.u_2 view = (l.u_2) this.target;

        // Bit 1 is InputConnection's INPUT_CONTENT_GRANT_READ_URI_PERMISSION.
        if (Build.VERSION.SDK_INT >= 25 && (flags & 1) != 0) {
            try {
                ((m1.g_2) controller.H).d();
            } catch (Exception e) {
                Log.w("InputConnectionCompat", "Can't insert content from IME; requestPermission() failed", e);
                return false;
            }
            Object uri = ((m1.g_2) controller.H).b();
            Bundle bundle = options;
            // Copies options rather than changing the caller's bundle; a null options gets a fresh
            // bundle.
            if (options == null) {
                bundle = new Bundle();
            } else {
                bundle = new Bundle(options);
            }
            bundle.putParcelable("androidx.core.view.extra.INPUT_CONTENT_INFO", (Parcelable) uri);
            options = bundle;
        }

        m1.g_2 inputContent = (m1.g_2) controller.H;
        ClipData clip = new ClipData(
                inputContent.a(),
                new ClipData.Item(inputContent.c())
        );
        k1.c_2 contentInfo;
        // API 31 and up uses one builder, older levels a compat builder; both set source 2, which
        // matches ContentInfo's SOURCE_INPUT_METHOD.
        if (Build.VERSION.SDK_INT >= 31) {
            contentInfo = new b0.d_2(clip, 2);
        } else {
            k1.d_2 compatBuilder = new k1.d_2();
            contentInfo = compatBuilder;
            compatBuilder.H = clip;
            compatBuilder.I = 2;
        }

        contentInfo.x(inputContent.e());
        contentInfo.setExtras(options);

        return k1.j0_2.i(view, contentInfo.build()) == null;
    }

    @Override
    public void f(Object value) {
        switch (this.type) {
            case 8:
                ((r.r_2) this.target).k(value);
                break;
            default:
                ManualInputCallback callback = (ManualInputCallback) this.target;
                List<?> manualIdItems = (List<?>) value;
                ManualInputActivity activity = (ManualInputActivity) callback.payload;
                for (Object o : manualIdItems) {
                    ManualIdItem item = (ManualIdItem) o;
                    // The flag is only ever set to true here, never cleared, so an earlier true
                    // stays and an empty list leaves it unchanged.
                    if (item.typeId == activity.categoryId && item.name.equals("Covid Checklist")) {
                        activity.hasCovidChecklist = true;
                    }
                }
                break;
        }
    }

    /**
     * Handles an activity result whose G field is the result code and whose H intent carries a
     * "filePath" extra. A non-OK code or missing path leaves the target untouched, except where a
     * branch below says otherwise.
     */
    @Override
    public void i(Object result) {
        switch (this.type) {
            case 17:
                TextRecognitionFragment frag = (TextRecognitionFragment) this.target;
                d.a_2 actionResult = (d.a_2) result;

                if (actionResult.G == Activity.RESULT_OK) {
                    Intent data = actionResult.H;
                    String path = (data != null) ? data.getStringExtra("filePath") : null;

                    if (path != null) {
                        frag.photoFile = new File(path);

                        // Re-encodes the saved file as JPEG at quality 100, then as Base64 with
                        // NO_WRAP, since a raw newline inside a JSON string would make the payload
                        // invalid.
                        Bitmap bmp = BitmapFactory.decodeFile(frag.photoFile.getAbsolutePath());
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                        String base64Image = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);

                        // Built by concatenation; the Base64 alphabet holds no quote or backslash,
                        // so the image text needs no escaping.
                        String payload = "{\"requests\":[{\"image\":{\"content\":\"" + base64Image + "\"},\"features\": [ {\"type\": \"TEXT_DETECTION\"}]}]}";

                        try {
                            // If parsing throws, the error is logged and neither the dialog nor
                            // the request is created.
                            JSONObject postData = new JSONObject(payload);

                            ProgressDialog dialog = new ProgressDialog(frag.H());
                            dialog.setMessage("Getting text...");
                            dialog.show();

                            // Posts the text-detection request with a key from AppConstants; the
                            // callback receives the fragment and the dialog, which is already
                            // showing.
                            c3.c_2 request = x.c_2.G("https://vision.googleapis.com/v1/images:annotate?key=" + AppConstants.visionApiKey);
                            request.d = postData.toString();
                            request.a = 3;
                            request.a().d(new PreCheckinCallback(frag, dialog, 9));

                        } catch (JSONException e) {
                            Log.e(AppConstants.logTag, "Error parsing JSON response, " + e);
                        }
                    }
                }
                break;

            case 18:
                OverlayFragment overlay = (OverlayFragment) this.target;
                actionResult = (d.a_2) result;

                if (actionResult.G == Activity.RESULT_OK) {
                    Intent data = actionResult.H;
                    String path = (data != null) ? data.getStringExtra("filePath") : null;

                    if (path != null) {
                        // Disables capture after one image and stores the path with an
                        // "overlay_image:" prefix against this row.
                        overlay.captureButton.setEnabled(false);
                        overlay.response = "ATTACHMENT";

                        String answerValue = "overlay_image:" + path;
                        overlay.statusText.setText(R.string.captured);

                        overlay.database.updateResponse(DateFormatter.currentDate("yyyy-MM-dd kk:mm:ss"), overlay.rowId, overlay.response, answerValue);
                    }
                } else {
                    // On a non-OK result the status shows the stored response text.
                    overlay.statusText.setText(overlay.response);
                }
                break;

            default:
                MultiPhotoQuestionFragment photoFrag = (MultiPhotoQuestionFragment) this.target;
                actionResult = (d.a_2) result;

                if (actionResult.G == Activity.RESULT_OK) {
                    Intent data = actionResult.H;
                    String photoPath = (data != null) ? data.getStringExtra("filePath") : null;

                    if (photoPath != null) {
                        File photoFile = new File(photoPath);

                        // Inserts at the current index, so any photo already at that index moves
                        // up one place.
                        photoFrag.photos.add(photoFrag.index.intValue(), photoFile);
                        photoFrag.response = "ATTACHMENT";

                        // Joins every path as a "photo:" entry separated by commas; two files give
                        // "photo:/a.jpg,photo:/b.jpg".
                        StringBuilder photoPaths = new StringBuilder();
                        for (int i = 0; i < photoFrag.photos.size(); i++) {
                            if (i == 0) {
                                photoPaths.append("photo:");
                            } else {
                                photoPaths.append(",photo:");
                            }
                            photoPaths.append(((File) photoFrag.photos.get(i)).getAbsolutePath());
                        }
                        photoFrag.photoPaths = photoPaths.toString();

                        photoFrag.dataStore.updateResponse(DateFormatter.currentDate("yyyy-MM-dd kk:mm:ss"),
                                photoFrag.responseId, photoFrag.response, photoFrag.photoPaths);

                        // Status shows index+1 of maxPhotos+1, so index 0 with maxPhotos 2 reads 1
                        // of 3; once index reaches maxPhotos the status reads captured and the
                        // button is disabled.
                        Integer captured = photoFrag.index.intValue() + 1;
                        if (photoFrag.index.intValue() < photoFrag.maxPhotos.intValue()) {
                            photoFrag.statusText.setText(
                                    photoFrag.H().getString(R.string.photos_captured, captured, photoFrag.maxPhotos.intValue() + 1)
                            );
                        } else {
                            photoFrag.statusText.setText(R.string.captured);
                            photoFrag.photoButton.setEnabled(false);
                        }
                    } else {
                        // With an OK result but no path, the index steps back by one.
                        photoFrag.index = photoFrag.index.intValue() - 1;
                    }
                }
                break;
        }
    }

    /**
     * Fixes type 10 with the builder as target, so P hands the completer to the builder inside a
     * callback object.
     */
    public AnswerListener(r.c0_2 owner, y.s_2 builder) {
        this.type = 10;
        this.target = builder;
    }
}
