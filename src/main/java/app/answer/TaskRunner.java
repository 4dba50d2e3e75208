/*
 * Runs one of several deferred jobs, chosen by kind, with up to three captured objects cast back
 * to the types that job expects. Kind 0 is the answer upload started by
 * AnswerDatabase.submitPending. For each AnswerRecord it sorts the comma-separated file_list into
 * six attachment lists and sums the sizes of the files that exist. If the total is under 15 MB, it
 * posts a multipart request whose reply goes to a SubmitCallback. The caller must pair each kind
 * with objects of the matching types, since a mismatch throws ClassCastException only when run
 * executes.
 */
package app.answer;

import android.hardware.camera2.CameraCaptureSession;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.b0_2;
import androidx.lifecycle.z_2;

import i0.d_2;

import i2.y_2;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;

import q1.i;
import q1.l_2;
import q1.m_2;
import q1.r_2;

import r.j_2;

import s.k_2;

import v1.f_2;
import v1.z0_2;

import y.a0_2;
import y.h;
import y.k0_2;

import config.AppConstants;
import model.AnswerRecord;

public final class TaskRunner implements Runnable {
    /**
     * Picks the branch of run. Values 0 to 5 have their own case, and any other value falls to
     * default.
     */
    public final int kind;

    public final Object first;

    public final Object second;

    public final Object third;

    /**
     * The parameter order is first, second, third, then kind last. For example, AnswerDatabase
     * passes this, the answer list, the container id and 0.
     */
    public TaskRunner(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        AnswerDatabase answerDatabase;
        AnswerRecord answerRecord;
        ArrayList<AnswerRecord> answers;
        // Each kind value runs a different deferred task on the captured objects.
        switch (this.kind) {
            default:
                r6.b_2 observable = (r6.b_2) this.first;
                k0_2 oldObserver = (k0_2) this.second;
                k0_2 newObserver = (k0_2) this.third;
                z_2 liveData = (b0_2) observable.H;
                // The old observer is passed to j only when it is present, and the new one always
                // goes to f, so a caller may pass null as second.
                if (oldObserver != null) {
                    liveData.j(oldObserver);
                }
                liveData.f(newObserver);
                break;
            case 5:
                ((a0.m_2) this.first).execute(new a0_2((b0.k_2) this.second, (p0.i) this.third, 0));
                break;
            case 4:
                ViewGroup viewGroup = (ViewGroup) this.first;
                View view = (View) this.second;
                f_2 fragment = (f_2) this.third;
                // The view transition is ended before the fragment is handed to c.
                viewGroup.endViewTransition(view);
                ((z0_2) fragment.c.G).c(fragment);
                break;
            case 3:
                k_2 stateCallback = (k_2) this.first;
                s.b_2.a(stateCallback.a, (CameraCaptureSession) this.second, (Surface) this.third);
                break;
            case 2:
                j_2 camera = (j_2) this.first;
                Executor exec = (Executor) this.second;
                h state = (h) this.third;
                // Adds the state to the registry's b set and maps it to the executor in c, both
                // keyed by the same state object.
                d_2 registry = camera.c0;
                ((HashSet) registry.b).add(state);
                ((ArrayMap) registry.c).put(state, exec);
                break;
            case 1:
                m_2 loader = (m_2) this.first;
                x.c_2 loaderCallback = (x.c_2) this.second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) this.third;
                y_2 fontConfig;
                try {
                    fontConfig = v3.a_2.r(loader.a);
                    // A null config is raised as an exception inside the try so it takes the same
                    // path as any other failure. The callback gets E with the throwable and the
                    // executor is shut down, so a failed load does not leave its thread pool
                    // running.
                    if (fontConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    r_2 fontLoader = (r_2) ((i) fontConfig.b);
                    // The field f is written while holding the monitor of fontLoader.d, the same
                    // object that other code synchronizing on d uses.
                    synchronized (fontLoader.d) {
                        fontLoader.f = threadPoolExecutor;
                    }
                    ((i) fontConfig.b).a(new l_2(loaderCallback, threadPoolExecutor));
                } catch (Throwable t) {
                    loaderCallback.E(t);
                    threadPoolExecutor.shutdown();
                }
                break;
            case 0:
                answerDatabase = (AnswerDatabase) this.first;
                answers = (ArrayList<AnswerRecord>) this.second;
                String containerId = (String) this.third;
                // Each answer gets fresh lists and a fresh size total, so files and the size limit
                // never carry over from one answer to the next.
                Iterator<AnswerRecord> it = answers.iterator();
                while (it.hasNext()) {
                    String[] items;
                    answerRecord = (AnswerRecord) it.next();
                    ArrayList<File> attachedImages = new ArrayList<>();
                    ArrayList<File> driverPhotos = new ArrayList<>();
                    ArrayList<File> voiceNotes = new ArrayList<>();
                    ArrayList<File> photos = new ArrayList<>();
                    ArrayList<File> signatures = new ArrayList<>();
                    ArrayList<File> overlayImages = new ArrayList<>();
                    long totalFileSize = 0;
                    if (answerRecord.fileList != null) {
                        // A file_list without a comma becomes a single entry, and null gives none.
                        // For example, "photo:/a.jpg,/b.jpg" gives two entries: the first goes to
                        // photos, and the second, having no type, goes to attachedImages.
                        items = answerRecord.fileList.contains(",") ? answerRecord.fileList.split(",") : new String[]{answerRecord.fileList};
                    } else {
                        items = new String[0];
                    }
                    int length = items.length;
                    // Entries are either "type:path" or a bare path, which counts as an attached image.
                    for (int i = 0; i < length; i = i + 1) {
                        String item = items[i];
                        if (item.contains(":")) {
                            String[] split = item.split(":");
                            String attachmentType = split[0];
                            File file;
                            String path = split[1];
                            file = new File(path);
                            // Files that do not exist are skipped and add nothing to the total. An
                            // existing file with an unknown type is skipped too, because continue
                            // inside the switch moves to the next entry before its size is added.
                            if (file.exists()) {
                                long fileSize = file.length();
                                switch (attachmentType) {
                                    case "attached_images":
                                        attachedImages.add(file);
                                        break;
                                    case "photo":
                                        photos.add(file);
                                        break;
                                    case "driver_photo":
                                        driverPhotos.add(file);
                                        break;
                                    case "signature":
                                        signatures.add(file);
                                        break;
                                    case "overlay_image":
                                        overlayImages.add(file);
                                        break;
                                    case "voice_note":
                                        voiceNotes.add(file);
                                        break;
                                    default:
                                        continue;
                                }
                                totalFileSize = totalFileSize + fileSize;
                            }
                        } else {
                            long fileSize;
                            File file = new File(item);
                            if (file.exists()) {
                                fileSize = file.length();
                                attachedImages.add(file);
                                totalFileSize = totalFileSize + fileSize;
                            }
                        }
                    }
                    int maxAttachmentSizeMb = 15;
                    // The total is cut down to whole megabytes by integer division before the
                    // check, so only completed megabytes count. For example, 15,728,639 bytes
                    // gives 14 and is sent, while 15,728,640 bytes gives 15 and is not.
                    if (((totalFileSize / 1024) / 1024) < ((long) maxAttachmentSizeMb)) {
                        c3.b_2 requestBuilder = x.c_2.P("https://portal.example/api/answer.json");
                        requestBuilder.b("created_date", answerRecord.createdDate);
                        requestBuilder.b("gps_lat", String.valueOf(answerRecord.gpsLat));
                        requestBuilder.b("gps_long", String.valueOf(answerRecord.gpsLong));
                        requestBuilder.b("container_type", answerRecord.containerType);
                        // container_id comes from the submitPending argument rather than the
                        // record, so every answer in one run is sent under that same value.
                        // meta_data is always sent empty.
                        requestBuilder.b("container_id", containerId);
                        requestBuilder.b("version", AppConstants.appVersion);
                        requestBuilder.b("question_id", String.valueOf(answerRecord.questionId));
                        requestBuilder.b("response", answerRecord.response);
                        requestBuilder.b("meta_data", "");
                        requestBuilder.b("batt_lvl", String.valueOf(AppConstants.batteryLevel));
                        requestBuilder.b("imei", AppConstants.imei);
                        requestBuilder.a("attached_images[]", "image/jpeg", attachedImages);
                        requestBuilder.a("driver_photo", "image/jpeg", driverPhotos);
                        requestBuilder.a("photo[]", "image/jpeg", photos);
                        requestBuilder.a("signature", "image/png", signatures);
                        requestBuilder.a("overlay_image", "image/png", overlayImages);
                        requestBuilder.a("voice_note[]", "application/octet-stream", voiceNotes);
                        requestBuilder.b = 3;
                        // The callback receives the same list objects that were attached to the
                        // request, plus the record. That lets it act on those files and delete the
                        // local row once the server returns an id.
                        SubmitCallback callback = new SubmitCallback(answerDatabase, attachedImages, driverPhotos, voiceNotes, photos, signatures, overlayImages, answerRecord);
                        requestBuilder.c().d(callback);
                    } else {
                        // An oversized answer is only logged. Its row stays in the table and is
                        // read again by the next submitPending.
                        Log.e(AppConstants.TAG, "Not submitting answer, attachments greater than 15mb");
                    }
                }
                break;
        }
    }
}
