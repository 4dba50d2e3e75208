/*
 * Bundles several unrelated callback behaviours into one class, chosen by kind and fed by two
 * untyped slots, owner and data, which each branch casts to the types it needs. onActivityResult
 * turns results from barcode, NFC, signature and voice-note capture screens into fragment answers
 * and label text. resolve starts asynchronous camera work and returns a label naming it: provider
 * initialisation, handing a surface to a preview, the camera init task, or a still-capture
 * request. apply and onSessionEvent ignore kind and always cast owner and data to their own fixed
 * types. The kind and the owner and data types must agree, or the casts throw ClassCastException
 * when the callback fires.
 */
package app.camerax;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Surface;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import visitor.ui.CheckItemAdapter;

import async.AsyncFunction;
import app.async.DelayedAction;
import async.FailedTask;
import async.FutureSource;
import app.async.Futures;

import camera2.CaptureSession;

import capture.CaptureBundles;

import app.checkin.ChecklistQuestionsCallback;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.CategoryExitActivity;
import com.pelvazo.visitormanagement.views.PhotoActivity;

import completer.Completer;
import completer.Completion;
import completer.Resolver;

import app.concurrent.DispatchHolder;

import config.AppConstants;

import core.ApiClient;
import core.CameraOpener;
import core.CaptureCallback;
import core.CaptureOptions;
import core.CaptureProcessor;
import core.ImageCapture;
import core.SessionEventHandler;
import core.StageBundle;

import app.dispatch.PolymorphicHolder;

import app.task.DirectExecutor;
import app.task.NavController;

import app.ui.animation.AnswerListener;
import functions.ResultMapper;

import future.CancellableTask;

import impl.CaptureConfig;
import impl.CaptureConfigBuilder;
import impl.CaptureStage;
import impl.CaptureSurface;
import impl.SessionEvent;
import impl.SessionStateListener;
import impl.SurfaceClosedException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

import logging.Logger;

import model.CheckItem;
import model.DataItem;

import network.ApiRequestTask;

import preview.ProviderCallback;
import preview.TextureViewImpl;

import app.listeners.BarcodeQuestionFragment;
import app.listeners.CategoryEntryObserver;
import app.listeners.NfcQuestionFragment;
import questions.ResolverTask;
import app.listeners.SignatureQuestionFragment;
import app.listeners.VoiceNoteQuestionFragment;

import quirks.CameraQuirk;
import quirks.DeviceQuirks;

import result.ActivityResult;
import result.ActivityResultListener;

import startup.CameraInitTask;

import time.DateFormatter;

import viewmodel.AreaHostCallback;
import viewmodel.DestinationNumbersLoader;
import viewmodel.EntryViewModel;

/**
 * Every field is final, so an instance never changes after construction; one object only suits the
 * interface method whose casts match what it was built with.
 */
@SuppressWarnings("ALL")
public final class ActivityResultCallback implements
        Resolver,
        AsyncFunction,
        ActivityResultListener,
        SessionStateListener {

    // Selects which of the callback behaviours this instance performs.
    public final int kind;
    /**
     * The object the chosen branch acts on, such as a question fragment, the provider holder, a
     * preview view or an ImageCapture; its type is fixed by kind.
     */
    public final Object owner;
    /**
     * The branch's second input, such as the answer TextView, a CameraOpener, a Surface,
     * CaptureOptions or the surface list read by apply.
     */
    public final Object data;

    /**
     * Fixes kind to 10, so resolve runs the camera init branch, which reads data as the
     * CameraOpener and owner as the PhotoActivity.
     */
    public ActivityResultCallback(CameraOpener instance, PhotoActivity activity) {
        this.kind = 10;
        this.data = instance;
        this.owner = activity;
    }

    /**
     * General form: the caller must pass owner and data of the types that kind's branch casts to;
     * nothing is checked here, so a mismatch only surfaces as a ClassCastException later.
     */
    public ActivityResultCallback(Object owner, Object data, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.data = data;
    }

    /**
     * Checks the surfaces obtained for a capture session; results must line up index by index with
     * the CaptureSurface list in data. A null entry fails the future with SurfaceClosedException
     * naming the matching CaptureSurface: results [s0, null, s2] gives indexOf(null) = 1 and
     * reports surfaces.get(1). An empty list fails with IllegalArgumentException; otherwise the
     * same list comes back as an already completed future.
     */
    @Override
    public CancellableTask apply(Object t) {
        CaptureSession session = (CaptureSession) owner;
        ArrayList<CaptureSurface> surfaces = (ArrayList<CaptureSurface>) data;
        List<Surface> results = (List<Surface>) t;

        Logger.debug("SyncCaptureSessionBase", "[" + session + "] getSurface...done");

        // Only the first null is reported, even when several surfaces are closed.
        if (results.contains(null)) {
            return new FailedTask(1,
                    new SurfaceClosedException(
                            "Surface closed",
                            surfaces.get(results.indexOf(null))));
        } else if (results.isEmpty()) {
            return new FailedTask(1,
                    new IllegalArgumentException(
                            "Unable to open capture session without surfaces"));
        } else {
            return Futures.immediateFuture(results);
        }
    }

    /**
     * Ignores both kind and the incoming event: the data listener receives the owner handler given
     * at construction, not the event passed in.
     */
    @Override
    public void onSessionEvent(SessionEvent event) {
        SessionEventHandler sessionEventHandler = (SessionEventHandler) owner;
        SessionStateListener sessionStateListener = (SessionStateListener) data;

        sessionStateListener.onSessionEvent(sessionEventHandler);
    }

    /**
     * Kinds 5, 6 and 7 serve barcode, NFC and signature questions, and any other kind is treated
     * as a voice-note question; in every branch owner is the fragment and data is the TextView
     * showing its answer.
     */
    @Override
    public void onActivityResult(Object t) {
        switch (kind) {
            case 5: {
                BarcodeQuestionFragment barcodeQuestionFragment =
                        (BarcodeQuestionFragment) owner;
                TextView questionAnswer = (TextView) data;
                ActivityResult result = (ActivityResult) t;

                // A non-OK barcode result leaves both the answer and the label untouched.
                if(result.resultCode == Activity.RESULT_OK) {
                    // This local shadows the data field; inside this block data is the result
                    // Intent, not the TextView.
                    Intent data = result.data;
                    String barcode = null;
                    if (data != null) {
                        barcode = data.getStringExtra("barcode");
                    }
                    byte[] bytes = (data != null) ?
                            data.getByteArrayExtra("barcodeBytes") :
                            null;
                    // The answer is reset before the extras are read, so an OK result without a
                    // usable barcode shows "Not Answered" instead of an earlier answer; the label
                    // is only updated when no barcodeBytes extra came back.
                    barcodeQuestionFragment.answer = "Not Answered";
                    if (bytes == null) {
                        // A null or empty barcode string keeps the "Not Answered" text.
                        if (barcode != null && !barcode.equals("")) {
                            barcodeQuestionFragment.answer = barcode;
                        }
                        questionAnswer.setText(barcodeQuestionFragment.answer);
                    }
                }
                break;
            }
            case 6: {
                NfcQuestionFragment nfcQuestionFragment =
                        (NfcQuestionFragment) owner;
                TextView questionAnswer = (TextView) data;
                ActivityResult result = (ActivityResult) t;

                if (result.resultCode == Activity.RESULT_OK) {
                    String nfcId = (result.data != null) ?
                            result.data.getStringExtra("nfcId") :
                            null;
                    // Without an nfcId extra the fragment's earlier answer is kept, and it is
                    // still reported to the listener with a fresh timestamp.
                    if (nfcId != null) {
                        nfcQuestionFragment.answer = nfcId;
                    }
                    String timeStamp = DateFormatter.
                            format("yyyy-MM-dd kk:mm:ss");
                    // Passes an empty string as the fourth argument, where the signature and
                    // voice-note branches pass their file data.
                    nfcQuestionFragment.answerListener.onAnswer(
                            timeStamp,
                            nfcQuestionFragment.questionId,
                            nfcQuestionFragment.answer,
                            "");
                } else {
                    // Any non-OK result, including a cancel, shows the incorrect-tag message.
                    questionAnswer.setText(R.string.incorrect_tag);
                }
                 break;
            }
            case 7: {
                SignatureQuestionFragment signatureQuestionFragment =
                        (SignatureQuestionFragment) owner;
                TextView questionAnswer = (TextView) data;
                ActivityResult result = (ActivityResult) t;
                if (result.resultCode == Activity.RESULT_OK) {
                    String v = (result.data != null) ?
                            result.data.getStringExtra("fileList") :
                            null;
                    // An OK result without a fileList extra changes nothing.
                    if (v != null) {
                        // Once a file list comes back, capture is disabled, the answer becomes the
                        // fixed marker "ATTACHMENT", and the file list string goes to the listener
                        // unchanged as the fourth argument.
                        signatureQuestionFragment.captureButton.setEnabled(false);
                        String timeStamp =
                                DateFormatter.
                                        format("yyyy-MM-dd kk:mm:ss");
                        signatureQuestionFragment.answer = "ATTACHMENT";
                        questionAnswer.setText(R.string.captured);
                        signatureQuestionFragment.answerListener.onAnswer(
                                timeStamp,
                                signatureQuestionFragment.questionId,
                                signatureQuestionFragment.answer,
                                v);
                    }
                } else {
                    // On a non-OK result the label is reset to whatever answer the fragment
                    // already holds.
                    questionAnswer.setText(signatureQuestionFragment.answer);
                }
                break;
            }
            // Every kind not listed above lands here, so the voice-note branch is also the
            // fallback and owner must then be a VoiceNoteQuestionFragment.
            default: {
                VoiceNoteQuestionFragment voiceNoteQuestionFragment =
                        (VoiceNoteQuestionFragment) owner;
                TextView questionAnswer = (TextView) data;
                ActivityResult result = (ActivityResult) t;
                // A non-OK voice-note result, or an OK one without a voiceNotePath extra, changes
                // nothing.
                if (result.resultCode == Activity.RESULT_OK){
                    String audioPath =(result.data != null) ?
                            result.data.getStringExtra("voiceNotePath") :
                            null;
                    if (audioPath != null){
                        voiceNoteQuestionFragment.answer = "ATTACHMENT";
                        String timeStamp = DateFormatter.format(
                                "yyyy-MM-dd kk:mm:ss");
                        // The path is prefixed with "voice_note:" in the fourth argument, unlike
                        // the signature branch, which passes its extra as it came.
                        voiceNoteQuestionFragment.answerListener.onAnswer(
                                timeStamp,
                                voiceNoteQuestionFragment.questionId,
                                voiceNoteQuestionFragment.answer,
                                "voice_note:" + audioPath);
                        voiceNoteQuestionFragment.captureButton.setEnabled(false);
                        questionAnswer.setText(
                                R.string.captured);
                    }
                }
                break;
            }
        }
    }

    /**
     * Starts the async work selected by kind and returns a fixed or descriptive label; completion
     * is passed on to a callback or task in each branch rather than being completed here.
     */
    @Override
    public String resolve(Completion completion) {
        switch (kind) {
            case 0: {
                CameraProviderHolder holder =
                        (CameraProviderHolder) owner;
                CameraOpener opener = (CameraOpener) data;

                // Takes the holder's lock, the same one getProvider holds around the cached
                // provider future.
                synchronized(holder.lock) {
                    FutureSource future =
                            Futures.transformAsync(
                                    FutureSource.from(FailedTask.NULL_FUTURE),
                                    new AnswerListener(4, opener),
                                    NavController.directExecutor());

                    PolymorphicHolder
                            task = new PolymorphicHolder(completion, opener, 8);
                    DirectExecutor executor = NavController.directExecutor();

                    // When the chain built from NULL_FUTURE finishes, DelayedAction runs the
                    // PolymorphicHolder task, which carries both completion and the opener.
                    future.addListener(
                            new DelayedAction(future, task, 0),
                            executor);
                }
                return "ProcessCameraProvider-initializeCameraX";
            }
            case 1: {
                // Hands the Surface in data to the preview view's surface provider with a direct
                // executor and a ProviderCallback built around completion; the label embeds both
                // the request and the surface.
                TextureViewImpl textureView = (TextureViewImpl) owner;
                Surface surface = (Surface) data;
                Logger.debug("TextureViewImpl", "Surface set on Preview.");
                textureView.surfaceProvider.provideSurface(surface,
                        NavController.directExecutor(),
                        new ProviderCallback(1, completion));

                return "provideSurface[request=" +
                        textureView.surfaceProvider + " surface=" + surface + "]";
            }
            case 10: {
                CameraOpener opener =
                        (CameraOpener) data;
                PhotoActivity activity = (PhotoActivity) owner;
                Executor executor = opener.cameraExecutor;
                // Despite its name, this holds the current elapsedRealtime timestamp, not a delay
                // length; it goes to CameraInitTask with the final argument 1, and the task runs
                // on the opener's camera executor rather than the calling thread.
                long initialRetryDelay =
                        SystemClock.elapsedRealtime();
                executor.execute(
                        new CameraInitTask(opener,
                                activity, executor,
                                completion, initialRetryDelay, 1));
                return "CameraX initInternal";
            }
            // Issues a still capture: owner is the ImageCapture use case and data the per-request
            // CaptureOptions; the outcome travels through the future built below.
            default: {
                ImageCapture imageCapture = (ImageCapture) owner;
                CaptureOptions captureOptions = (CaptureOptions) data;
                // Set before any validation, so this main-thread listener is already in place on
                // the early-failure paths too.
                imageCapture.pendingTasks.setListener(
                        new AnswerListener(
                                23, completion),
                        NavController.mainThreadExecutor());

                // Capture state is created lazily and once: the null check and the set both happen
                // under the captureState monitor, so two concurrent requests cannot both create
                // it.
                synchronized (imageCapture.captureState) {
                    if (imageCapture.captureState.get() == null) {
                        imageCapture.captureState.set(imageCapture.createCaptureState());
                    }
                }

                Logger.debug("ImageCapture", "issueTakePicture");

                // Collects one built CaptureConfig per stage; all of them are submitted in a
                // single call after the loop.
                ArrayList builders = new ArrayList<>();
                CancellableTask future;

                // Any failure below skips the capture requests and leaves the failed future.
                submit: {
                    StageBundle bundle;
                    String cacheKey;

                    // With a processor attached, a multi-stage bundle needs a user processor and
                    // at most maxCaptureStages stages; for example 3 stages with maxCaptureStages
                    // 2 fails even when a user processor exists.
                    if (imageCapture.captureProcessor != null) {
                        bundle = imageCapture
                                .getCaptureBundle(CaptureBundles.defaultCaptureBundle());

                        if (imageCapture.userCaptureProcessor == null &&
                                bundle.stages.size() > 1)
                        {
                            future = new FailedTask(1,
                                    new IllegalArgumentException("No CaptureProcessor can be found to process the images captured for multiple CaptureStages."));
                            break submit;
                        }
                        if (bundle.stages.size() > imageCapture.maxCaptureStages) {
                            future = new FailedTask(1,
                                    new IllegalArgumentException("ImageCapture has CaptureStages > Max CaptureStage size"));
                            break submit;
                        }
                        // The bundle is set on the processor first, then its listener and listener
                        // executor are assigned together under the processor's lock; the
                        // processor's tagKey is later put on every stage's request.
                        imageCapture.captureProcessor.setCaptureBundle(bundle);

                        CaptureProcessor captureProcessor =
                                imageCapture.captureProcessor;
                        DirectExecutor executor = NavController.directExecutor();

                        AnswerListener task =
                                new AnswerListener(
                                        21, captureOptions);
                        synchronized (captureProcessor.lock) {
                            captureProcessor.listenerExecutor = executor;
                            captureProcessor.listener = task;
                        }

                        cacheKey = imageCapture.captureProcessor.tagKey;
                    } else {
                        // Without a processor any bundle with more than one stage fails, and
                        // cacheKey stays null so no tag is added below.
                        bundle = imageCapture
                                .getCaptureBundle(CaptureBundles.defaultCaptureBundle());

                        if (bundle.stages.size() > 1) {
                            future = new FailedTask(1,
                                    new IllegalArgumentException(
                                            "ImageCapture have no CaptureProcess set with CaptureBundle size > 1."));
                            break submit;
                        }
                        cacheKey = null;
                    }

                    // Each stage yields one request built in layers: the use case's template and
                    // base options, the session's camera callbacks, the capture callback, JPEG
                    // settings for format 256, then the stage's own options, the tag and the
                    // result callback.
                    for (CaptureStage captureStage :
                            (List<CaptureStage>) bundle.stages)
                    {
                        CaptureConfigBuilder config =
                                new CaptureConfigBuilder();
                        config.templateType = imageCapture
                                .captureConfig.templateType;
                        config.addImplementationOptions(imageCapture.captureConfig.implementationOptions);

                        List parameters =
                                Collections.unmodifiableList(
                                        imageCapture.sessionConfig.cameraCallbacks);

                        config.addAllCallbacks(parameters);

                        CaptureCallback callback =
                                imageCapture.captureCallback;
                        config.surfaces.add(callback);

                        // For reader format 256 the JPEG quality is always set, while rotation is
                        // set only when DeviceQuirks has no CameraQuirk entry.
                        if (imageCapture.imageReader.getImageFormat() == 256) {
                            CameraQuirk quirk =
                                    (CameraQuirk) DeviceQuirks.QUIRKS.get(CameraQuirk.class);
                            if (quirk == null) {
                                config.options.insertOption(
                                        CaptureConfig.OPTION_ROTATION,
                                        captureOptions.rotation);
                            }
                            config.options.insertOption(
                                    CaptureConfig.OPTION_JPEG_QUALITY,
                                    captureOptions.jpegQuality);
                        }

                        config.addImplementationOptions(captureStage.captureConfig.implementationOptions);

                        // Each request is tagged with the processor's tagKey mapped to 0, only
                        // when a processor is in use.
                        if (cacheKey != null) {
                            config.tagBundle.tags.put(cacheKey, 0);
                        }

                        config.addCaptureCallback(imageCapture.captureResultCallback);
                        builders.add(config.build());
                    }

                    // All requests go to camera control in one call with the capture mode and
                    // flash type; the result is then mapped through DispatchHolder with
                    // ResultMapper(16) on the direct executor.
                    CancellableTask submitted = imageCapture
                            .getCameraControl()
                            .submitStillCaptureRequests(builders,
                            imageCapture.captureMode,
                            imageCapture.flashType);

                    ResultMapper mapper = new ResultMapper(16);
                    DirectExecutor executor =
                            NavController.directExecutor();

                    future = Futures.transformAsync(submitted,
                            new DispatchHolder(
                                    2, mapper), executor);
                }

                // Reached after success and after every break submit, so
                // ChecklistQuestionsCallback also sees failed futures; it gets completion and runs
                // on the use case's sequential executor.
                future.addListener(
                        new DelayedAction(future,
                                new ChecklistQuestionsCallback(imageCapture, completion, 12),
                                0),
                        imageCapture.sequentialExecutor);

                ResolverTask task =
                        new ResolverTask(
                                9, future);
                DirectExecutor executor1 =
                        NavController.directExecutor();

                // completion.future may be null; then no ResolverTask is registered and the
                // capture future is not tied to it.
                Completer completerTask =
                        completion.future;
                if (completerTask != null) {
                    completerTask.addListener(task, executor1);
                }
                return "takePictureInternal";
            }
        }
    }
}
