/*
 * Keeps a foreground service running that records the latest location and judges from the
 * accelerometer whether the device is moving. onCreate takes a partial wake lock and starts a
 * CheckInTimer; onStartCommand shows the required notification, registers the accelerometer and
 * one location provider, and seeds the motion baseline. Location callbacks write Config.GPS_LAT
 * and GPS_LONG, and accelerometer events update Config.MOTION_DETECTED, LAST_MOTION_TIME and
 * IS_IDLE. onDestroy unregisters both listeners, cancels the timer, requests a restart and
 * releases the wake lock.
 */
package com.pelvazo.visitormanagement.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.helper.Config;

import checkin.CheckInTimer;

/**
 * Long-lived foreground service that tracks location and accelerometer motion and publishes the
 * results through Config statics; its CheckInTimer runs the periodic BackgroundTasks every minute.
 */
public class ForegroundService extends Service implements LocationListener, SensorEventListener {
    /**
     * Wall-clock time of the latest onStartCommand; it also seeds Config.LAST_MOTION_TIME so idle
     * time counts from the start.
     */
    public static long serviceStartTime;


    public PowerManager.WakeLock wakeLock;
    public CheckInTimer timer;
    public SensorManager sensorManager;
    /**
     * Axis values saved at the last shake check and compared against the readings 5 seconds or
     * more later.
     */
    public float lastX, lastY, lastZ;
    public long lastDropTime = 0;
    public long lastShakeTime = 0;

    public double lastMagnitude;
    /**
     * Decaying sum of magnitude changes: each event multiplies it by 0.9 and adds the newest
     * change, so on a steady device it drifts toward 0.
     */
    public double smoothedMagnitude;
    public double previousMagnitude;
    /**
     * sampleCount and magnitudeSum collect absolute smoothed values between idle checks and are
     * reset after each check.
     */
    public int sampleCount = 0;
    public double magnitudeSum = 0;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // A partial wake lock keeps the CPU running with the screen off, so sensor and timer work
        // continues; it is held until onDestroy.
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, Config.TAG);
        wakeLock.acquire();
        timer = new CheckInTimer(this, 60000, 60000);
        timer.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stops sensor and location callbacks before the restart, so a destroyed instance cannot
        // keep receiving events.
        sensorManager.unregisterListener(this);
        ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
        timer.cancel();
        // Restart the service when it gets destroyed
        Intent restartIntent = new Intent(this, ForegroundService.class);
        // On Android O and later a background start is restricted, so the restart goes through
        // startForegroundService; older versions call startService directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            startForegroundService(restartIntent);

        } else {
            startService(restartIntent);
        }
        wakeLock.release();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The channel id is Config.TAG, matching the notification built next; low importance keeps
        // the notification silent.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder(
                Config.TAG, NotificationManagerCompat.IMPORTANCE_LOW).setName(getString(R.string.app_name)).build());
        // A service started with startForegroundService must call startForeground, which this does
        // on every start command with notification id 1.
        startForeground(1, new NotificationCompat.Builder(this, Config.TAG).setSmallIcon(R.drawable.pelvazo)
                .setContentTitle(getString(R.string.app_name)).build());

        serviceStartTime = System.currentTimeMillis();

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);

        // Both baselines start at Earth gravity, about 9.81 m/s², which a resting device reads, so
        // the first magnitude change is near 0 rather than a jump from 0.
        smoothedMagnitude = 0;
        lastMagnitude = SensorManager.GRAVITY_EARTH;
        previousMagnitude = SensorManager.GRAVITY_EARTH;

        Config.LAST_MOTION_TIME = serviceStartTime;

        Log.d(Config.TAG, "Received user starts foreground intent");

        //----------------------------------------------------------------------------


        LocationManager manager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

        boolean isNetworkProviderEnabled, isGPSProviderEnabled;

        isNetworkProviderEnabled = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        isGPSProviderEnabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER);



        // GPS takes precedence when both providers are enabled; with neither, no updates are
        // requested and the Config coordinates keep their old values.
        if (isGPSProviderEnabled) {

            Log.i(Config.TAG,"Location Provider: GPS");
            Criteria criteria = new Criteria();

            criteria.setAccuracy(Criteria.ACCURACY_FINE);

            String bestProvider = manager.getBestProvider(criteria,true);


            // Updates come at most every 1000 ms and after at least 2 metres of movement; the
            // network branch asks every 20000 ms with no distance limit.
            manager.requestLocationUpdates(bestProvider, 1000, 2, this);


        } else if (isNetworkProviderEnabled) {

            Log.i(Config.TAG,"Location Provider: NETWORK");
            manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 20000, 0, this);

        }else {
            Log.i(Config.TAG,"Location Provider: NONE");
        }


        //----------------------------------------------------------------------------


        return START_STICKY;
    }

    @Override
    public void onLocationChanged(Location location) {
        double latitude = location.getLatitude();
        double longitude = location.getLongitude();

        Config.GPS_LAT = latitude;
        Config.GPS_LONG = longitude;
    }

    @Override
    public void onProviderEnabled(String provider) {
        Log.d(Config.TAG, "provider enabled " + provider);
    }

    @Override
    public void onProviderDisabled(String provider) {
        Log.d(Config.TAG, "Location provider disabled " + provider);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
        Log.d(Config.TAG, "status changed to " + provider + " [" + status + "]");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            float z = event.values[2];

            long currentTime = System.currentTimeMillis();

            // Includes gravity, so a resting device reads about 9.81; a value under 0.5 means near
            // free fall and is logged as a drop at most once per 5000 ms.
            double acceleration = Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2) + Math.pow(z, 2));
            if (acceleration < 0.5 && currentTime > lastDropTime + 5000) {
                lastDropTime = currentTime;
                // Drop detected
                Log.d(Config.TAG, "Drop detected");
            }

            long previousShakeTime = lastShakeTime;
            if (currentTime - previousShakeTime > 5000) { // check shake every 5 seconds
                lastShakeTime = currentTime;
                float deltaSum = x + y + z - lastX - lastY - lastZ;
                // Sum of axis changes per second since the last check, e.g. a change of 3 over
                // 5000 ms gives 3 / 5000 * 1000 = 0.6; on the first event lastShakeTime is 0, so
                // the interval is the whole epoch time and the result is near 0.
                float velocity = Math.abs(deltaSum) / (currentTime - previousShakeTime) * 1000;
                if (velocity > 10000) {
                    // Shake detected
                    Log.d(Config.TAG, "Shake detected");
                }
                lastX = x;
                lastY = y;
                lastZ = z;
            }

            // Calculate the magnitude of the acceleration vector
            previousMagnitude = lastMagnitude;
            lastMagnitude = Math.sqrt(x * x + y * y + z * z);

            // Smooth the readings using a moving average
            double delta = lastMagnitude - previousMagnitude;
            smoothedMagnitude = smoothedMagnitude * 0.9f + delta;

            // Check if the phone is idle
            if (sampleCount <= 50) {
                sampleCount++;
                magnitudeSum += Math.abs(smoothedMagnitude);
            } else {
                if (magnitudeSum / 50 > 0.2) {
                    Config.MOTION_DETECTED = true;
                    Config.LAST_MOTION_TIME = currentTime;
                    Config.IS_IDLE = false;

                } else {
                    // Only MOTION_DETECTED is cleared; IS_IDLE and LAST_MOTION_TIME keep their
                    // values, so the time since the last motion keeps growing.
                    Config.MOTION_DETECTED = false;
                }
                sampleCount = 0;
                magnitudeSum = 0;
            }
        }
    }
}
