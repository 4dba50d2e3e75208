/*
 * Shows a CameraX viewfinder and binds preview, image analysis and JPEG capture to this activity's
 * lifecycle, picking the lens from the boolean "FrontCamera" intent extra. onCreate works out the
 * lens and calls startCamera. startCamera fetches the ProcessCameraProvider asynchronously and, on
 * the main executor, passes it to bindCamera. bindCamera replaces any earlier bindings and sets a
 * PhotoCaptureClickListener on the capture button. The fields lensFacing and cameraProvider are
 * shared state: the switch button flips lensFacing and restarts the camera, and the permission
 * result rebinds through the stored provider. Camera permission is requested with code 1001
 * whenever it is missing.
 */
package com.pelvazo.visitormanagement.views;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;
import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.helper.Config;

import app.listeners.PhotoCaptureClickListener;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoActivity extends AppCompatActivity {
    public static final int DEFAULT_FLAG = 0;




    public File photoFile;
    public File scaledPhotoFile;
    public Intent intent;


    /**
     * Assigned only inside startCamera's provider listener, so it stays null until that listener
     * has run at least once; onRequestPermissionsResult uses it directly.
     */
    public ProcessCameraProvider cameraProvider;
    public CameraSelector cameraSelector;
    public final ExecutorService cameraExecutor = Executors.newSingleThreadExecutor();
    public PreviewView viewFinder;
    /**
     * Read by bindCamera each time it builds the selector. onCreate overwrites this starting value
     * before the first bind, so the front default applies only until then.
     */
    public int lensFacing = CameraSelector.LENS_FACING_FRONT;
    public ImageView captureButton;
    public ImageView switchCameraButton;





    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        // The returned future is discarded here; startCamera calls getInstance again and listens
        // on that future instead.
        ProcessCameraProvider.getInstance(PhotoActivity.this);
        intent=getIntent();
        viewFinder = findViewById(R.id.view_finder);
        captureButton = findViewById(R.id.imgCapture);
        switchCameraButton = findViewById(R.id.switchCamera);
        Handler mainHandler = new Handler();

        Intent infoIntent = getIntent();








        // The camera permission must be granted; if it is missing, the request below uses code
        // 1001, which onRequestPermissionsResult handles.
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
        } else {


            // A missing "FrontCamera" extra selects the back camera; only an explicit true
            // selects the front camera.
            if (infoIntent.hasExtra("FrontCamera")) {
                // Extra exists, so retrieve it:
                Boolean frontCamera = infoIntent.getBooleanExtra("FrontCamera", false);
                if (frontCamera){
                    lensFacing = CameraSelector.LENS_FACING_FRONT;
                }
                else {
                    lensFacing = CameraSelector.LENS_FACING_BACK;
                }
            } else {
                lensFacing = CameraSelector.LENS_FACING_BACK;
            }

            startCamera();

        }


        // This selection and the startCamera call below run after the if/else above in both
        // branches. With permission present, the lens is chosen and startCamera runs a second
        // time. Without it, startCamera finds permission missing and issues its own 1001 request.
        if (infoIntent.hasExtra("FrontCamera")) {
            // Extra exists, so retrieve it:
            Boolean frontCamera = infoIntent.getBooleanExtra("FrontCamera", false);
            if (frontCamera){
                lensFacing = CameraSelector.LENS_FACING_FRONT;
            }
            else {
                lensFacing = CameraSelector.LENS_FACING_BACK;
            }
        } else {
            lensFacing = CameraSelector.LENS_FACING_BACK;
        }

        startCamera();













        // Each tap toggles front/back and restarts the camera. If startCamera throws, the lens
        // falls back to what the extra selects (back when the extra is absent or false) and one
        // more start is tried. Failures during the asynchronous bind are logged inside startCamera
        // and never reach this catch.
        switchCameraButton.setOnClickListener(v -> {
            try {
                lensFacing = (lensFacing == CameraSelector.LENS_FACING_FRONT) ? CameraSelector.LENS_FACING_BACK : CameraSelector.LENS_FACING_FRONT;

                startCamera();
            } catch (Exception e) {
                if (infoIntent.getBooleanExtra("FrontCamera", false)) {
                    lensFacing = CameraSelector.LENS_FACING_FRONT;
                } else lensFacing = CameraSelector.LENS_FACING_BACK;

                startCamera();
            }
        });








    }



    /**
     * Only request code 1001 is handled, and only grantResults[0] is inspected. On grant it
     * rebinds through the stored provider. On denial it shows a rationale dialog for the first of
     * camera, write storage or read storage that the system flags. That dialog's OK button
     * requests the permission again with code 1001, so its result comes back here.
     */
    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 1001: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    boolean cameraPermission = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    if (cameraPermission) {
                        cameraProvider.unbindAll();
                        bindCamera(cameraProvider);

                    } else {
                        // Explain why the denied permission is needed
                        if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                            showPermissionDialog(getString(R.string.camera_permission), (dialog, which) -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001));
                        } else if (shouldShowRequestPermissionRationale
                                (Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            showPermissionDialog(getString(R.string.write_permission), (dialog, which) -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1001));
                        } else if (shouldShowRequestPermissionRationale
                                (Manifest.permission.READ_EXTERNAL_STORAGE)) {
                            showPermissionDialog(getString(R.string.read_permission), (dialog, which) -> ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1001));
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Unbinds everything, then binds preview, analysis and capture to the selected lens under this
     * activity's lifecycle, and attaches capture to the capture button.
     */
    public final void bindCamera(ProcessCameraProvider cameraProvider) {
        // Starting from no bound use cases lets this method be called repeatedly, from the switch
        // button and the permission result, without earlier lens bindings remaining.
        cameraProvider.unbindAll();
        // Preview
        Preview preview = new Preview.Builder().build();
        // If building the selector throws, the catch repeats the same steps with the lens flipped.
        try {
            cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();
        }catch (Exception e)
        {
            cameraProvider.unbindAll();
            lensFacing = lensFacing == CameraSelector.LENS_FACING_BACK ? CameraSelector.LENS_FACING_FRONT : CameraSelector.LENS_FACING_BACK;
            cameraSelector = new CameraSelector.Builder().requireLensFacing(lensFacing).build();

        }
        ImageAnalysis analysisUseCase = new ImageAnalysis.Builder().build();


        // ImageCapture
        int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // JPEG quality 80 is on CameraX's 1 to 100 scale.
        final ImageCapture imageCapture = new ImageCapture.Builder()
                // Limit capture mode to minimize latency.
                .setCaptureMode(ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY)
                // Use rotation value from display.
                .setTargetRotation(rotation)
                .setJpegQuality(80)
                .build();



        preview.setSurfaceProvider(viewFinder.getSurfaceProvider());

        // Tying the use cases to this activity's lifecycle lets CameraX open and close the camera
        // as the activity starts and stops, so no explicit release is needed here.
        cameraProvider.bindToLifecycle(this, cameraSelector, preview, analysisUseCase, imageCapture);

        // Button listeners

        captureButton.setOnClickListener(new PhotoCaptureClickListener(this,imageCapture));
    }

    /**
     * True only when the camera permission is granted.
     */
    public final boolean hasPermissions(){
        int res = ActivityCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.CAMERA);
        return res == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * OK runs the supplied listener. Cancel has no listener, so it only dismisses the dialog and
     * requests nothing.
     */
    public final void showPermissionDialog(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create().show();
    }


    /**
     * Binding happens later in the provider listener; any exception there, such as no camera for
     * the chosen lens, is only logged. After registering the listener, this method rechecks
     * permission: if it is missing, it requests code 1001; otherwise it resets lensFacing from the
     * "FrontCamera" extra.
     */
    public final void startCamera() {

        Log.e(Config.TAG,"Camera facing 3 "+lensFacing);

        ListenableFuture<ProcessCameraProvider> cameraProviderFuture =
                ProcessCameraProvider.getInstance(this);

        // The provider listener runs on the main executor, which CameraX binding requires.
        cameraProviderFuture.addListener(() -> {
            try {
                cameraProvider = cameraProviderFuture.get();
                bindCamera(cameraProvider);
            } catch (Exception e) {
                Log.e(Config.TAG, "Use case binding failed", e);
            }
        }, ContextCompat.getMainExecutor(this));
        if (!hasPermissions()) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1001);
        } else {


            // When startCamera is called on the main thread, the listener above is posted to the
            // main executor rather than run inline. This reset therefore happens before bindCamera
            // reads lensFacing.
            if (intent.hasExtra("FrontCamera")) {
                // Extra exists, so retrieve it:
                Boolean frontCamera = intent.getBooleanExtra("FrontCamera", false);
                if (frontCamera){
                    lensFacing = CameraSelector.LENS_FACING_FRONT;
                }
                else {
                    lensFacing = CameraSelector.LENS_FACING_BACK;
                }
            } else {
                lensFacing = CameraSelector.LENS_FACING_BACK;
            }

        }

    }


}
