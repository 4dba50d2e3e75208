package com.pelvazo.visitormanagement.views;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.media.session.Preconditions;
import android.util.Log;
import android.widget.ImageView;

import androidx.camera.view.PreviewView;
import androidx.lifecycle.Lifecycle;

import com.pelvazo.visitormanagement.R;

import actions.IndexedClickListener;

import appcompat.AlertParams;
import appcompat.BaseActivity;

import callbacks.DropDownFragment;

import cameraadapter.CameraBinding;
import cameraadapter.CameraSet;

import cameraconfig.CommonOptions;
import cameraconfig.ConfigWrapper;
import cameraconfig.ImageCaptureOptions;
import cameraconfig.MutableOptions;
import cameraconfig.ParentFragment;
import cameraconfig.UseCaseOptions;

import cameracore.AnalysisUseCase;
import cameracore.CameraSelector;
import cameracore.CameraXHolder;
import cameracore.ImageCaptureUseCase;
import cameracore.Preview;
import cameracore.UseCase;

import camerainterop.CameraXContext;

import cameralifecycle.LifecycleCamera;
import cameralifecycle.LifecycleCameraKey;
import cameralifecycle.ProcessCameraProvider;

import compat.ActivityCompat;

import config.AppConstants;

import configbuilders.PreviewBuilder;

import data.CategoryDao;

import dialogs.AlertDialogBuilder;

import app.dispatch.PolymorphicHolder;

import futures.ProviderFuture;

import visitor.ui.ClickHandler;

import listeners.PermissionRationaleListener;
import app.listeners.PhotoCaptureClickListener;

import runtime.ThreadChecker;

import usecasebuilders.UseCaseBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-screen camera screen that binds preview, analysis and still capture use cases to this
 * activity's lifecycle through the process camera provider.
 */
public class PhotoActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;




    public File photoFile;
    public File videoFile;
    public Intent intent;


    public ProcessCameraProvider cameraProvider;
    public CameraSelector cameraSelector;
    /**
     * A single background thread, so camera work submitted here runs one task at a time and in
     * submission order.
     */
    public final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    public PreviewView viewFinder;
    // 0 selects the front camera, 1 the back camera
    public int lensFacing = 0;
    public ImageView captureButton;
    public ImageView switchCameraButton;





    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        ProcessCameraProvider.getInstance(PhotoActivity.this);
        intent=getIntent();
        viewFinder = findViewById(R.id.view_finder);
        captureButton = findViewById(R.id.imgCapture);
        switchCameraButton = findViewById(R.id.switchCamera);
        Handler mainHandler = new Handler();

        Intent infoIntent = getIntent();








        // All three of camera, write-storage and read-storage must be granted; if any is missing,
        // the request below uses code 1001, which onRequestPermissionsResult handles.
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
        } else {


            // A missing "FrontCamera" extra selects the back camera (1); only an explicit true
            // selects the front camera (0).
            if (infoIntent.hasExtra("FrontCamera")) {
                // Extra exists, so retrieve it:
                Boolean frontCamera = infoIntent.getBooleanExtra("FrontCamera", false);
                if (frontCamera){
                    lensFacing = 0;
                }
                else {
                    lensFacing = 1;
                }
            } else {
                lensFacing = 1;
            }

            startCamera();

        }


        // This block runs whether or not permissions were granted, so with permissions already
        // granted startCamera is called twice in a row.
        if (infoIntent.hasExtra("FrontCamera")) {
            // Extra exists, so retrieve it:
            Boolean frontCamera = infoIntent.getBooleanExtra("FrontCamera", false);
            if (frontCamera){
                lensFacing = 0;
            }
            else {
                lensFacing = 1;
            }
        } else {
            lensFacing = 1;
        }

        startCamera();













        // Replaced by the listener startCamera installs, because startCamera runs before this line
        // on every path.
        switchCameraButton.setOnClickListener(new ClickHandler(this, infoIntent, 4));








    }



    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only request code 1001, sent from onCreate and startCamera, is handled; any other code
        // is ignored.
        switch (requestCode) {
            case 1001: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    boolean cameraPermission = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    // Indices 1 and 2 assume all three permissions from the 1001 request come back
                    // in the order they were requested: camera, write, read.
                    boolean externalStoragePermission = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                    boolean audioCheckPermission = (grantResults[2] == PackageManager.PERMISSION_GRANTED);
                    if (cameraPermission && externalStoragePermission && audioCheckPermission) {
                        // cameraProvider must already have been set before this point, otherwise
                        // this call fails on a null field.
                        cameraProvider.unbindAll();
                        // The lens is flipped before rebinding, so a grant leaves the camera on
                        // the side opposite the current value of lensFacing.
                        lensFacing = lensFacing == 0 ? 1 : 0;
                        bindCamera(cameraProvider);

                    } else {
                        // Explain why the denied permission is needed
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            showPermissionDialog(getString(R.string.camera_permission), new PermissionRationaleListener(this, 0));
                        } else if (shouldShowRequestPermissionRationale
                                (Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showPermissionDialog(getString(R.string.write_permission), new PermissionRationaleListener(this, 1));
                        } else if (shouldShowRequestPermissionRationale
                                (Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showPermissionDialog(getString(R.string.read_permission), new PermissionRationaleListener(this, 2));
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Unbinds everything, then binds preview, analysis and capture to the selected lens under this
     * activity's lifecycle, and attaches capture to the capture button. Must run on the main
     * thread, as asserted below.
     */
    public final void bindCamera(ProcessCameraProvider cameraProvider) {
        cameraProvider.unbindAll();
        // Preview
        Preview preview = new UseCaseBuilder(3).buildPreview();
        // If building the selector throws, the catch repeats the same steps with the lens flipped
        // (0 to 1, 1 to 0).
        try {
            LinkedHashSet lensFilters = new LinkedHashSet<>();
            ParentFragment lensFilter = new ParentFragment();
            lensFilter.lensFacing = lensFacing;
            lensFilters.add(lensFilter);
            CameraSelector selector = new CameraSelector();
            selector.cameraIds = lensFilters;
            cameraSelector = selector;
        }catch (Exception e)
        {
            cameraProvider.unbindAll();
            lensFacing = lensFacing == 1 ? 0 : 1;
            LinkedHashSet lensFilters = new LinkedHashSet<>();
            ParentFragment lensFilter = new ParentFragment();
            lensFilter.lensFacing = lensFacing;
            lensFilters.add(lensFilter);
            CameraSelector selector = new CameraSelector();
            selector.cameraIds = lensFilters;
            cameraSelector = selector;

        }
        PreviewBuilder builder = new PreviewBuilder(1);
        MutableOptions options = builder.options;
        Object aspectRatio = null;
        // A missing option throws IllegalArgumentException, which is treated as unset.
        try {
            aspectRatio = options.retrieveOption(CommonOptions.TARGET_ASPECT_RATIO);
        } catch (IllegalArgumentException e) {
            // option not set
        }
        // A target aspect ratio and a target resolution may not both be set on the same config;
        // having both fails here before any use case is built.
        if (aspectRatio != null) {
            Object resolution = null;
            try {
                resolution = options.retrieveOption(CommonOptions.TARGET_RESOLUTION);
            } catch (IllegalArgumentException e) {
                // option not set
            }
            if (resolution != null) {
                throw new IllegalArgumentException("Cannot use both setTargetResolution and setTargetAspectRatio on the same config.");
            }
        }
        AnalysisUseCase analysisUseCase = new AnalysisUseCase(new ConfigWrapper(MutableOptions.from(builder.options)));


        // ImageCapture
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        UseCaseBuilder imageCaptureConfigBuilder = new UseCaseBuilder(2);
        // Limit capture mode to minimize latency.
        imageCaptureConfigBuilder.options.insertOption(ImageCaptureOptions.CAPTURE_MODE, 1);
        // Use rotation value from display.
        imageCaptureConfigBuilder.options.insertOption(CommonOptions.TARGET_ROTATION, rotation);
        // JPEG quality must stay within 1 to 100; the constant 80 checked here is the same value
        // inserted on the next line.
        Preconditions.checkArgumentInRange(80, 1, 100, "jpegQuality");
        imageCaptureConfigBuilder.options.insertOption(ImageCaptureOptions.JPEG_QUALITY, 80);

        final ImageCaptureUseCase imageCapture = imageCaptureConfigBuilder.buildImageCapture();



        preview.setSurfaceProvider(viewFinder.getSurfaceProvider());




        CameraSelector orgLensFacing=cameraSelector;

        UseCase[] useCases = new UseCase[]{preview, analysisUseCase, imageCapture};

        // Throws unless called on the main thread, since the camera registry below is read and
        // changed here.
        ThreadChecker.assertMainThread();
        // Lens filters are merged from the chosen selector and from any selector set on each of
        // the three use cases, in insertion order with duplicates dropped.
        LinkedHashSet currentCameras = new LinkedHashSet();
        currentCameras.addAll(orgLensFacing.cameraIds);

        for (int i = 0; i < 3; i++) {
            UseCase useCase = useCases[i];
            CameraSelector useCaseSelector = (CameraSelector) useCase.currentConfig.retrieveOption(UseCaseOptions.CAMERA_SELECTOR, null);
            if (useCaseSelector != null) {
                Iterator cameraIdIterator = useCaseSelector.cameraIds.iterator();

                while (cameraIdIterator.hasNext()) {
                    ParentFragment cameraId = (ParentFragment) cameraIdIterator.next();
                    currentCameras.add(cameraId);
                }
            }
        }

        CameraSelector build = new CameraSelector();
        build.cameraIds = currentCameras;

        LinkedHashSet cameras = build.filter(cameraProvider.cameraXHolder.cameraRepo.getAvailableCameras());
        // An empty result means no available camera matches the lens filters, for example a device
        // with no camera on the requested side.
        if (cameras.isEmpty()) {
            throw new IllegalArgumentException("Provided camera selector unable to resolve a camera for the given use case");
        }
        CameraSet cameraSet = new CameraSet(cameras);
        CategoryDao registry = cameraProvider.repository;
        LifecycleCamera lifecycleCamera;
        // The map is read under the registry lock; the lookup key is this activity together with
        // the exact resolved camera set.
        synchronized (registry.lock) {
            lifecycleCamera = (LifecycleCamera) ((HashMap) registry.cameraMap).get(new LifecycleCameraKey(this, cameraSet));
        }
        Collection boundCameras;
        synchronized (registry.lock) {
            boundCameras = Collections.unmodifiableCollection(((HashMap) registry.cameraMap).values());
        }

        // A use case may belong to only one lifecycle camera; finding it bound to any other
        // lifecycle camera throws.
        for (int i = 0; i < 3; i++) {
            UseCase useCase = useCases[i];
            for (LifecycleCamera boundCamera : (Collection<LifecycleCamera>) boundCameras) {
                boolean alreadyBound;
                synchronized (boundCamera.lock) {
                    alreadyBound = ((ArrayList) boundCamera.useCaseGroup.getUseCases()).contains(useCase);
                }
                if (alreadyBound && boundCamera != lifecycleCamera) {
                    throw new IllegalStateException(String.format("Use case %s already bound to a different lifecycle.", useCase));
                }
            }
        }

        // A new lifecycle camera is created only when none exists yet for this activity and camera
        // set, and CameraX must be fully initialised first.
        if (lifecycleCamera == null) {
            CategoryDao repository = cameraProvider.repository;
            CameraXHolder cameraXHolder = cameraProvider.cameraXHolder;
            PolymorphicHolder cameraX = cameraXHolder.cameraX;
            if (cameraX == null) {
                throw new IllegalStateException("CameraX not initialized yet.");
            }

            CameraXContext cameraXContext = cameraXHolder.cameraXContext;
            if (cameraXContext == null) {
                throw new IllegalStateException("CameraX not initialized yet.");
            }

            CameraBinding cameraBinding = new CameraBinding(cameras, cameraX, cameraXContext);
            synchronized (repository.lock) {
                CameraSet bindingCameraSet = cameraBinding.cameraSet;
                LifecycleCameraKey cameraKey = new LifecycleCameraKey(this, bindingCameraSet);
                Preconditions.checkArgument("LifecycleCamera already exists for the given LifecycleOwner and set of cameras", ((HashMap) repository.cameraMap).get(cameraKey) == null);
                // A lifecycle camera can't be created for a destroyed activity.
                boolean isDestroyed = this.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED;
                if (isDestroyed) {
                    throw new IllegalArgumentException("Trying to create LifecycleCamera with destroyed lifecycle.");
                }
                lifecycleCamera = new LifecycleCamera(this, cameraBinding);
                // A binding with no use cases starts paused.
                if (((ArrayList) cameraBinding.getUseCases()).isEmpty()) {
                    lifecycleCamera.pause();
                }

                repository.addCamera(lifecycleCamera);
            }
        }

        Iterator filterIterator = orgLensFacing.cameraIds.iterator();

        while (filterIterator.hasNext()) {
            ParentFragment cameraId = (ParentFragment) filterIterator.next();
            Objects.requireNonNull(cameraId);
        }

        // Resumed before the use cases are bound to it.
        lifecycleCamera.resume();
        cameraProvider.repository.bindToLifecycle(lifecycleCamera, Arrays.asList(useCases));

        // Button listeners

        captureButton.setOnClickListener(new PhotoCaptureClickListener(this,imageCapture));
    }

    /**
     * True only when camera, write-storage and read-storage are all granted.
     */
    public final boolean hasPermissions(){
        int res = ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA);
        int res1 = ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int res2 = ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return res == PackageManager.PERMISSION_GRANTED && res1 == PackageManager.PERMISSION_GRANTED
                && res2 == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * The Cancel button has no listener, so it only closes the dialog.
     */
    public final void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        AlertParams params = (AlertParams) dialogBuilder.params;
        params.message = message;
        params.positiveButtonText = "OK";
        params.positiveButtonListener = okListener;
        params.negativeButtonText = "Cancel";
        dialogBuilder.create().show();
    }


    public final void startCamera() {

        Log.e(AppConstants.TAG,"Camera facing 3 "+lensFacing);

        ProviderFuture cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        // The provider listener runs on the main executor, which satisfies the main-thread check
        // in bindCamera.
        cameraProviderFuture.addListener(new DropDownFragment(this,cameraProviderFuture,17), ActivityCompat.getMainExecutor(this));
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA,Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE}, 1001);
        } else {


            // Same lens rule as in onCreate: only a true "FrontCamera" extra selects the front
            // camera.
            if (intent.hasExtra("FrontCamera")) {
                // Extra exists, so retrieve it:
                Boolean frontCamera = intent.getBooleanExtra("FrontCamera", false);
                if (frontCamera){
                    lensFacing = 0;
                }
                else {
                    lensFacing = 1;
                }
            } else {
                lensFacing = 1;
            }

        }


        // This listener overwrites any click listener set earlier on the switch-camera button.
        switchCameraButton.setOnClickListener(new IndexedClickListener(7, PhotoActivity.this));
    }


}
