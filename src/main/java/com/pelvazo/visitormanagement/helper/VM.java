package com.pelvazo.visitormanagement.helper;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import api.ApiClient;

import app.login.c0_2;
import app.login.d0_2;
import app.login.g_2;

import constants.AppConstants;

import db.d_2;

import app.dispatch.a_2;
import app.dispatch.b_2;
import app.dispatch.c_2;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Application entry point. onCreate runs before any activity or service, so the shared HTTP
 * client, image cache and API client exist before first use.
 */
@SuppressLint("HardwareIds")
public class VM extends Application {

    public static Context appContext;

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Kept in a static field so code without a Context can reach the application context.
        appContext = getApplicationContext();

        //----------------------------------------------------------
        // VISITOR APP

        Log.i(AppConstants.TAG, "App created");

        Context app = getApplicationContext();

        Context context = app.getApplicationContext();


        // Set httpClient
        final d0_2 currentClient = c_2.a;
        final d0_2 client = new d0_2();
        c0_2 httpClientBuilder = new c0_2(client);
        final File cacheDir = context.getCacheDir();
        // Disk cache under the app cache directory; 10 << 20 = 10,485,760 bytes.
        httpClientBuilder.i = new g_2(new File(cacheDir, "cache_an"),
                10 << 20 /* 10MB */);

        // The three 60-second timeouts are set before the client is built; later changes to the
        // builder do not affect c_2.a.
        httpClientBuilder.v = d_2.c(60L, TimeUnit.SECONDS);

        httpClientBuilder.w = d_2.c(60L, TimeUnit.SECONDS);

        httpClientBuilder.x = d_2.c(60L, TimeUnit.SECONDS);
        c_2.a = new d0_2(httpClientBuilder);

        // Runs after c_2.a is replaced, so it sees the new client.
        b_2.H();

        // Set image cache
        if (a_2.b == null) {
            // Double-checked creation of the single image cache. The second check inside the lock
            // stops two threads from both creating one.
            synchronized (a_2.class) {
                if (a_2.b == null) {
                    // A non-positive size limit is rejected before anything is assigned, so a_2.b
                    // stays null on failure.
                    if (a_2.a <= 0) {
                        throw new IllegalArgumentException("maxSize <= 0");
                    }
                    new LinkedHashMap<>(0, 0.75F, true);
                    a_2 imageCache = new a_2();
                    new HashMap<>();
                    new HashMap<>();
                    new Handler(Looper.getMainLooper());
                    new BitmapFactory.Options();
                    a_2.b = imageCache;
                }
            }
        }

        // Initialised after the HTTP client is in place.
        ApiClient.init(getApplicationContext());

        //----------------------------------------------------------
        // CHECK for NFC Hardware
        PackageManager packageManager = getApplicationContext().getPackageManager();
        packageManager.hasSystemFeature(PackageManager.FEATURE_NFC);

        //----------------------------------------------------------
        // CHECK for Front Camera

        Camera.CameraInfo info = new Camera.CameraInfo();
        // If more than one camera faces the front, the highest index wins. If none does,
        // frontCameraIndex keeps its previous value.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            Log.e("TAG"," Camera "+info.facing);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                AppConstants.frontCameraIndex = i;
            }
        }


            PackageManager manager = getPackageManager();
            if (manager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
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

        Log.i(AppConstants.TAG,"IMEI number    --> "+ AppConstants.imei);
        Log.i(AppConstants.TAG,"Operator name  --> "+ AppConstants.operator);
        Log.i(AppConstants.TAG,"Device type    --> "+ AppConstants.deviceType);
        Log.i(AppConstants.TAG,"Android Ver    --> "+ AppConstants.androidVersion);
        Log.i(AppConstants.TAG,"SDK INTEGER    --> "+ Build.VERSION.SDK_INT );
        Log.i(AppConstants.TAG,"SIM Serial     --> "+ AppConstants.simSerial);
        Log.i(AppConstants.TAG,"Screen SIZE    --> "+ AppConstants.screenSize);
        Log.i(AppConstants.TAG,"Screen WIDE    --> false");
        Log.i(AppConstants.TAG,"BOARD          --> "+ Build.HARDWARE);
        Log.i(AppConstants.TAG,"BUILD          --> "+ Build.ID);
        Log.i(AppConstants.TAG,"OS FINGERPRINT --> "+ Build.FINGERPRINT);
        Log.i(AppConstants.TAG,"DISPLAY        --> "+ Build.DISPLAY);
        Log.i(AppConstants.TAG,"SYSTEM         --> 1");
        // A value of -1 or less means no front camera was recorded.
        if(AppConstants.frontCameraIndex > -1){
            Log.i(AppConstants.TAG,"Front Camera   --> "+ AppConstants.frontCameraIndex);
        }

        //----------------------------------------------------------


        System.currentTimeMillis();
    }
}
