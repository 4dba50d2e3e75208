/*
 * Prepares process-wide state when the app starts: it keeps the application context in a static
 * field, configures the shared HTTP client for AndroidNetworking, calls Util.getIMEI, records the
 * front camera index in Config and then logs device details read from Config and Build.
 */
package com.pelvazo.visitormanagement.helper;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

/**
 * Application entry point. onCreate runs before any activity or service, so the shared HTTP
 * client exists before first use.
 */
@SuppressLint("HardwareIds")
public class VM extends Application {

    public static Context appContext;

    /**
     * Returns null until onCreate has run, because the field is only assigned there.
     */
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        appContext = getApplicationContext();

        //----------------------------------------------------------
        // VISITOR APP

        Log.i(Config.TAG, "App created");

        Context context = getApplicationContext();


        // Set httpClient
        final File cacheDir = context.getCacheDir();
        // The disk cache holds up to 10 << 20 = 10,485,760 bytes in a "cache_an" folder under the
        // app cache directory, and each connect, read and write waits up to 60 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .cache(new Cache(new File(cacheDir, "cache_an"), 10 << 20 /* 10MB */))
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();
        // After this call AndroidNetworking requests go through this client, so they share its
        // cache and timeouts.
        AndroidNetworking.initialize(context, client);

        Util.getIMEI(getApplicationContext());

        //----------------------------------------------------------
        // CHECK for NFC Hardware
        PackageManager packageManager = getApplicationContext().getPackageManager();
        packageManager.hasSystemFeature(PackageManager.FEATURE_NFC);

        //----------------------------------------------------------
        // CHECK for Front Camera

        Camera.CameraInfo info = new Camera.CameraInfo();
        // Every camera index is checked, and if several face the front the last one wins, e.g.
        // front cameras at 1 and 2 leave FRONT_CAMERA_INDEX at 2.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            Log.e("TAG"," Camera "+info.facing);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                Config.FRONT_CAMERA_INDEX = i;
            }
        }


            PackageManager manager = getPackageManager();
            // FEATURE_CAMERA refers to the back-facing camera, so this branch logs whether one
            // exists; the front camera is checked separately below.
            if (manager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                Log.e("Has back Camera ?", "YES");
            }else{
                Log.e("Has back Camera ?", "NO");
            }

        if (manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            Log.e("Has Front Camera ?", "YES");
        }else{
            Log.e("Has Front Camera ?", "NO");
        }



        //----------------------------------------------------------

        Log.i(Config.TAG,"IMEI number    --> "+ Config.IMEI);
        // These lines only read Config and Build values and run after Util.getIMEI and the camera
        // loop above.
        Log.i(Config.TAG,"Operator name  --> "+ Config.MNO);
        Log.i(Config.TAG,"Device type    --> "+ Config.DEVICE);
        Log.i(Config.TAG,"Android Ver    --> "+ Build.VERSION.RELEASE);
        Log.i(Config.TAG,"SDK INTEGER    --> "+ Build.VERSION.SDK_INT );
        Log.i(Config.TAG,"SIM Serial     --> "+ Config.SIMID);
        Log.i(Config.TAG,"Screen SIZE    --> "+ Config.SCREEN_SIZE);
        Log.i(Config.TAG,"Screen WIDE    --> false");
        Log.i(Config.TAG,"BOARD          --> "+ Build.HARDWARE);
        Log.i(Config.TAG,"BUILD          --> "+ Build.ID);
        Log.i(Config.TAG,"OS FINGERPRINT --> "+ Build.FINGERPRINT);
        Log.i(Config.TAG,"DISPLAY        --> "+ Build.DISPLAY);
        Log.i(Config.TAG,"SYSTEM         --> 1");
        // The front camera index is logged only when it is zero or more.
        if(Config.FRONT_CAMERA_INDEX > -1){
            Log.i(Config.TAG,"Front Camera   --> "+ Config.FRONT_CAMERA_INDEX);
        }

        //----------------------------------------------------------
    }
}
