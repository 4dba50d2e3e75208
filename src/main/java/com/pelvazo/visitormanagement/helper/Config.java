/*
 * Holds settings and device state as mutable static fields that any class can read and write, with
 * no locking and no persistence here. The values set here apply until other code overwrites them.
 * They cover the portal address and mode, device readings such as battery and GPS, the licence and
 * site settings, and the module switches for check-in and check-out steps.
 */
package com.pelvazo.visitormanagement.helper;

import android.os.Build;

import org.json.JSONArray;

/**
 * The app's settings and the device state shared by its screens, services and uploads.
 * BASE_URL is the portal; a run may point it at another server.
 */
public class Config {
    public static String TAG = "VisitorManagement";
    public static String BASE_URL = "https://portal.example/";
    public static String MODE = "PRODUCTION";
    // Google Vision text detection (OCR questions); a run may point it at another server.
    public static String VISION_URL = "https://vision.googleapis.com/v1/images:annotate";
    public static String GOOGLE_API_KEY_PROD = "";
    public static String GOOGLE_API_KEY_DEV = "";

    // Device
    public static String IMEI;
    public static String SIMID;
    public static String MNO;
    /**
     * Build.MODEL is read once, when the class is first loaded.
     */
    public static String DEVICE = Build.MODEL;
    public static String APP_VERSION = "1.3";
    public static int BATT_LVL;
    public static int CHARGING;
    /**
     * Boxed Double that starts at 0.0, so an unset position reads as 0,0 and not as null.
     */
    public static Double GPS_LAT = 0.0;
    public static Double GPS_LONG = 0.0;
    /**
     * -1 stays until a camera index is stored.
     */
    public static int FRONT_CAMERA_INDEX = -1;
    public static String SCREEN_SIZE;
    public static boolean DEBUG = false;
    public static boolean STARTUP = false;
    public static long LAST_MOTION_TIME;
    public static boolean MOTION_DETECTED = false;
    public static boolean IS_IDLE = false;
    public static int JPEG_QUALITY = 80;
    public static boolean DEVICE_POLLUTES_DCIM = false;

    // Licence and device configuration from the portal
    public static String DEVICE_JWT = "";
    public static int DEVICE_ID;
    public static String DEVICE_NAME;
    public static String THEME;
    public static String WELCOME_MESSAGE;
    public static String PUSHY_ID;
    public static String CLIENT_NAME;
    public static String CLIENT_LOGO;
    public static String ORG_NAME;
    public static String SITE_NAME;
    public static String COUNTRY;
    public static String TIMEZONE;
    public static int SITE_ID;
    public static String SITE_SLUG;
    /**
     * Starts as an empty array so readers can loop over it before any printers are loaded.
     */
    public static JSONArray SITE_PRINTERS = new JSONArray();
    public static long LAST_LICENSE_REFRESH;
    public static String HAS_ERROR;
    /**
     * Licence and requirement flags start false, so these features stay off until they are set.
     */
    public static boolean VISITOR_MANAGEMENT_LICENSE = false;
    public static boolean REQUIRES_NFC = false;
    public static boolean REQUIRES_GPS = false;
    public static boolean REQUIRES_COVID_PASSED_MODULE = false;
    public static String ENTRY_CHECKLIST_SLUG;
    public static String EXIT_CHECKLIST_SLUG;

    // Modules
    public static boolean ENTRY_MANUAL_ID_MODULE = false;
    public static boolean ENTRY_MANUAL_PASSPORT_MODULE = false;
    public static boolean ENTRY_CONTACT_NUMBER_MODULE = false;
    public static boolean EXIT_ID_DL_MODULE = false;
    public static boolean EXIT_MANUAL_ID_MODULE = false;
    public static boolean EXIT_MANUAL_PASSPORT_MODULE = false;
    public static boolean EXIT_CONTACT_NUMBER_MODULE = false;
    public static int MAXIMUM_PHOTOS = 4;
}
