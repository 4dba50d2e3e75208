/*
 * Launch activity that asks for location permissions and starts the foreground service once per
 * process. It routes to the login screen or the welcome screen depending on whether an identifier
 * source is already stored in preferences. The static Config.STARTUP flag keeps the version lookup
 * and the service start from repeating when the activity is recreated. Permissions are requested
 * in two stages: requestLocationPermission asks for coarse and fine location, and
 * onRequestPermissionsResult asks for background location once fine location is granted. The
 * activity also passes the stored source to ConfigurationManager's license lookup and removes an
 * oversized log file from external storage.
 */
package com.pelvazo.visitormanagement.views;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.ConfigurationManager;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.service.ForegroundService;

import java.io.File;

public class LoginActivity extends AppCompatActivity {
    /**
     * Both permission stages use this code, so onRequestPermissionsResult handles the foreground
     * and background answers in one place.
     */
    public static final int REQUEST_CODE_PERMISSIONS = 101;
    /**
     * Counts onCreate calls for this instance; an instance created after recreation starts again
     * at 0.
     */
    int startCount=0;
    String imeiSource="";

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Mode 0 is Context.MODE_PRIVATE. A missing key reads back as the empty string given here.
        SharedPreferences sp = getApplicationContext().getSharedPreferences(
                "AppPrefs", 0);
        imeiSource = sp.getString("imeiSource", "");
        requestLocationPermission();
        startCount++;
        // Config.STARTUP is static, so it survives activity recreation within the same process.
        // The version is read and the service started only on the first onCreate.
        if (!Config.STARTUP) {
            Config.STARTUP = true;
            try {
                PackageInfo pInfo = getPackageManager()
                        .getPackageInfo(getPackageName(), 0);
                Config.APP_VERSION = pInfo.versionName;
                Intent m = new Intent(this, ForegroundService.class);
                ContextCompat.startForegroundService(this,m);
            } catch (PackageManager.NameNotFoundException e) {
                Log.e("LoginActivity", "Failed to get package info", e);
            }
        }
        final NavController navController = Navigation.findNavController(this, R.id.nav_host);
        // A recreated activity keeps the back stack its nav host restored.
        if(savedInstanceState == null) {
            // An empty source leads to the login screen; any stored value leads to the welcome
            // screen.
            if(imeiSource.equals("")) {
                navController.navigate(R.id.loginFragment);
            }
            else navController.navigate(R.id.welcomeFragment);
        }
        // Unlike the guarded startup block, this runs on every onCreate, including after
        // recreation.
        ConfigurationManager cm = new ConfigurationManager(this);
        cm.getLicenses(imeiSource, false);
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/log.log");
        // Files over 65536 bytes are deleted. For example, a 70000-byte log is removed and a
        // 60000-byte one is kept.
        if (file.exists() && file.length()>65536){
            Log.d(Config.TAG,file.getPath() +" is too big:" + file.length()+ " deleting");
            Util.deleteFile(file);
        }
    }

    /**
     * All three location permissions must already be granted to read a location here. If any one
     * is missing, the foreground ones are requested first and background after they are granted
     * (from Android 11 a request that combines them is ignored).
     */
    private void requestLocationPermission()
    {
        if (ActivityCompat.checkSelfPermission(this, permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, permission.ACCESS_FINE_LOCATION)
                         == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, permission.ACCESS_BACKGROUND_LOCATION)
                        == PackageManager.PERMISSION_GRANTED)
        {
            LocationManager lm = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
            // The last GPS fix is only logged, not stored. It is null when the GPS provider has no
            // cached location, and then nothing is logged.
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if(location != null)
            {
                double lat = location.getLatitude();
                double longi = location.getLongitude();
                Log.i(Config.TAG, "Location Provider: NONE" + lat + " Longitude " + longi);
            }
        }
        else
        {
            // Only the foreground pair is requested here. Background location is requested from
            // onRequestPermissionsResult after fine location is granted.
            ActivityCompat.requestPermissions(
                    this,
                    new String[]
                            {permission.ACCESS_COARSE_LOCATION, permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_PERMISSIONS
            );
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are matched by permission name rather than by position, because the array holds
        // whichever permissions the triggering request named.
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            for(int i = 0; i < permissions.length; i++)
            {
                if(permissions[i].equalsIgnoreCase(permission.ACCESS_COARSE_LOCATION))
                {

                    // grantResults holds PERMISSION_DENIED (-1) or PERMISSION_GRANTED (0), so a
                    // negative value means denied. Returning skips any later entries, so a coarse
                    // denial also prevents the background request.
                    if (grantResults[i] < 0) {
                        Log.e("TAG", "Location Permission denied");
                        return;
                    } else {
                        Log.e("TAG", "Foreground location permission allowed");
                    }
                }else if(permissions[i].equalsIgnoreCase(permission.ACCESS_FINE_LOCATION))
                {
                    if (grantResults[i] < 0) {
                        Log.e("TAG", "Location Permission denied");
                        return;
                    } else {
                        Log.e("TAG", "Foreground location permission allowed");
                        // Granting fine location starts the second stage. Its result comes back
                        // through this method with the same request code and reaches the
                        // background branch.
                        ActivityCompat.requestPermissions(this, new String[]{permission.ACCESS_BACKGROUND_LOCATION}, REQUEST_CODE_PERMISSIONS);
                    }
                }else if(permissions[i].equalsIgnoreCase(permission.ACCESS_BACKGROUND_LOCATION))
                {
                    // The background answer is only logged; nothing else here depends on it.
                    if (grantResults[i] < 0) {
                        Log.e("TAG","Background location location permission denied");
                    } else {
                        Log.e("TAG","Background location location permission allowed");
                    }
                }
            }
        }
    }
}
