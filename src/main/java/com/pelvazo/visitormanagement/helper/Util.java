/*
 * Static helpers used across the app: MD5 hex hashing, creating, finding and deleting files in
 * internal and external storage, Base64 encoding of bitmaps, reading battery, telephony and
 * connectivity state, turning network errors into messages, and checking ID and passport strings.
 * The class holds no fields of its own, and the state it shares lives in static fields of Config.
 * updateDeviceStatus, getIMEI and processPrinterConfig overwrite BATT_LVL, CHARGING, IMEI, MNO,
 * SIMID and SITE_PRINTERS, so readers of those fields see whatever the last call left there.
 * resolveANError builds a message and records it through logToFile as well as logcat.
 */
package com.pelvazo.visitormanagement.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Base64;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.androidnetworking.error.ANError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.pelvazo.visitormanagement.helper.Config.BATT_LVL;
import static com.pelvazo.visitormanagement.helper.Config.CHARGING;
import static com.pelvazo.visitormanagement.helper.Config.DEVICE;
import static com.pelvazo.visitormanagement.helper.Config.IMEI;
import static com.pelvazo.visitormanagement.helper.Config.MNO;
import static com.pelvazo.visitormanagement.helper.Config.SIMID;
import static com.pelvazo.visitormanagement.helper.Config.TAG;

public class Util {

    /**
     * Hashes the bytes of s in the platform default charset and returns 32 lowercase hex
     * characters, or an empty string if MD5 is unavailable.
     */
    public static String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0..255, so -1 gives "ff" rather
                // than "ffffffff". A value below 16 such as 0x0a gives the single digit "a", which
                // the loop pads to "0a".
                StringBuilder h = new StringBuilder(Integer.toHexString(0xFF & aMessageDigest));
                while (h.length() < 2)
                    h.insert(0, "0");
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Failed to create cryptographic algorithm: " + e.getMessage());
        }
        return "";
    }

    //Returns a newly created file with timestamp filename
    public static File createImageFile(Context context, Integer file_number) throws IOException {
        // Create an image file name
        String imageFileName = "JPEG_" + file_number + "_" + System.currentTimeMillis() + ".jpg";
        // The name joins file_number and the current millis, for example "JPEG_3_<millis>.jpg",
        // and the empty file is created in the app's internal files directory.
        String tmpPath = context.getFilesDir().getPath();
        File tmpDir = new File(tmpPath);
        if (!tmpDir.exists()) {
            if (tmpDir.mkdirs()) {
                Log.d(TAG, "Making directory " + tmpDir.toString());
            }
        }
        Log.e(TAG, "Making directory " + tmpDir.toString() + " " + imageFileName);
        File image = new File(tmpDir.toString() + "/" + imageFileName);
        // The result of createNewFile is ignored, so an existing file of the same name is reused.
        // An IOException propagates to the caller.
        image.createNewFile();

        return new File(tmpDir, imageFileName);
    }

    /**
     * Returns the absolute path of the most recently modified entry in DCIM/Camera on external
     * storage. A missing directory makes listFiles return null and an empty one fails at index 0.
     * Those cases, and any permission failure, are caught and give "NONE".
     */
    public static String getLastFromDCIM() {
        File DCIM = null;
        try {
            DCIM = new File(Environment.getExternalStorageDirectory() + File.separator + "DCIM/Camera");
            File[] listFile = DCIM.listFiles();
            File latestSavedImage = listFile[0];
            // Linear scan for the largest lastModified; on a tie the entry listed first is kept.
            for (int i = 1; i < listFile.length; i++) {
                if (listFile[i].lastModified() > latestSavedImage.lastModified()) {
                    latestSavedImage = listFile[i];
                }
            }
            return latestSavedImage.getAbsolutePath();
        }
        catch (Exception e){
            Log.e(TAG,"Error saving to external storage: "+e.getMessage());
            return "NONE";
        }
    }

    public static String encodeImage(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // JPEG at quality 100, and NO_WRAP makes the Base64 result one line with no newline
        // characters.
        bm.compress(Bitmap.CompressFormat.JPEG,100,baos);
        byte[] b = baos.toByteArray();
        return Base64.encodeToString(b, Base64.NO_WRAP);
    }

    /**
     * Each entry is handled in its own try, so a null element or a failing delete is logged and
     * the loop moves on to the next file. A false result from delete is silently skipped.
     */
    public static void deleteFileList(List<File> filelist){
        for (int f=0;f<filelist.size();f++){
            try {
                if (filelist.get(f).exists()) {
                    try {
                        if (filelist.get(f).delete()) {
                            Log.d(TAG, filelist.get(f).toString() + " deleted");
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "Error: " + e);
                    }
                }
            }catch (Exception e){
                Log.e(TAG, "Error: " + e);
            }
        }
    }

    /**
     * A null path makes the File constructor throw, which is caught and logged.
     */
    public static void deleteVoiceNote(String voice_note){
        try {
            File file = new File(voice_note);
            if (file.exists()) {
                if (file.delete()) {
                    Log.d(TAG, file.toString() + " deleted");
                }
            }
        }catch (Exception e){
            Log.e(TAG, "Error deleting voice note: " + e.getMessage());
        }
    }

    public static void deleteFile(File delete_me){
        try {
            if (delete_me != null) {
                if (delete_me.exists()) {
                    if (delete_me.delete()) {
                        Log.d(TAG, delete_me.toString() + " deleted");
                    }
                }
            }
        }catch (Exception e){
            Log.e(TAG, "Error deleting file: " + e.getMessage());
        }
    }

    private static int isOdd( int num )
    {
        // Gives 1 for odd and 0 for even, negatives included through two's complement, for example
        // -3 & 1 = 1.
        return num & 0x01;
    }

    private static byte HexToByte(String inHex){
        // Narrowing keeps only the low 8 bits, so "FF" (255) becomes -1 and "1FF" also becomes -1.
        return ((byte)Integer.parseInt(inHex,16));
    }

    private static String Byte2Hex(Byte inByte){
        // %x prints a negative Byte as unsigned, so -1 gives "ff", which is then uppercased to
        // "FF".
        return String.format("%02x", inByte).toUpperCase();
    }

    static void  updateDeviceStatus(Context context){
        IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        // Passing a null receiver registers nothing and just returns the last sticky
        // ACTION_BATTERY_CHANGED intent, or null.
        Intent batteryStatus = context.registerReceiver(null, iFilter);

        int level = -1;
        if (batteryStatus != null) {
            level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        }
        int scale = -1;
        if (batteryStatus != null) {
            scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        }

        // Level 45 with scale 100 gives 0.45 and BATT_LVL 45, with the cast truncating. With no
        // intent both values stay -1, so the ratio is 1.0 and BATT_LVL becomes 100.
        float batt_pct = level / (float)scale;
        BATT_LVL = (int) (batt_pct * 100);
        Log.d(TAG,"BATTERY "+ BATT_LVL +"%");
        // Are we charging / charged?
        int status = -1;
        if (batteryStatus != null) {
            status = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        }
        // Only AC or USB power counts. Any other plugged value, 0 when unplugged, or -1 when
        // missing gives CHARGING 0.
        boolean isCharging = status == BatteryManager.BATTERY_PLUGGED_AC ||
                             status == BatteryManager.BATTERY_PLUGGED_USB;

        if (isCharging) {
            CHARGING = 1;
        }
        else {
            CHARGING = 0;
        }

        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // getAllCellInfo needs fine location permission. Without it the method returns here, after
        // the battery fields have already been written.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        List<CellInfo> cellInfos = telephonyManager.getAllCellInfo();   //This will give info of all cells seen by the device
        if(cellInfos!=null) {
            // The loop stops at the first GSM, CDMA or LTE entry. Cells of any other type are
            // passed over and the search continues.
            for (CellInfo tower : cellInfos) {
                if (tower instanceof CellInfoGsm) {
                    Log.d(TAG,"GSM Device");
                    break;
                }
                else if(tower instanceof CellInfoCdma){
                    Log.d(TAG,"CDMA Device");
                    break;
                }
                else if(tower instanceof CellInfoLte){
                    Log.d(TAG,"LTE Device");
                    break;
                }
            }
        }
        else{
            Log.d(TAG,"No cell info");
        }
    }

    /**
     * On API 29 and above, except on the two listed DEVICE values, IMEI is always overwritten with
     * ANDROID_ID. On API 26 to 28, and on those two devices at 29 and above, ANDROID_ID is used
     * only when IMEI is still null. Below API 26 the telephony device ID is read.
     */
    static void getIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            // TODO Find another way to get IMEI.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !DEVICE.equals("RG360") && !DEVICE.equals("RG725")) {
                // From api 29 (android 10) there is no reliable way to get imei/deviceID
                // We will assign IMEI to Android_ID
                @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                IMEI = android_id;
            }
            else if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                if (IMEI == null){
                    @SuppressLint("HardwareIds") String android_id = Settings.Secure.getString(context.getContentResolver(),
                            Settings.Secure.ANDROID_ID);
                    IMEI = android_id;
                }
            }
            else{
                // No apparent restrictions on getting our IMEI
                IMEI  = tm.getDeviceId();
            }

            // getNetworkOperator gives the MCC plus MNC of the registered network. SIMID is never
            // read from the SIM here and is only defaulted to "NoSim" when null.
            MNO   = tm.getNetworkOperator();
            if (SIMID == null) {
                SIMID = "NoSim";
            }
        }
        // Also runs when the TelephonyManager is null, so IMEI is never left null after this call.
        if (IMEI == null) { IMEI = "NOT SUPPORTED"; }
    }

    /**
     * Appends one entry to log.log at the root of external storage. Each entry starts with a
     * newline, then the timestamp, tag and message. IOException is logged and not rethrown.
     */
    public static void logToFile(String tag, String message) {

        FileOutputStream fOut;
        OutputStreamWriter myOutWriter;
        try{
            String now_pre = "\n";
            @SuppressLint("SimpleDateFormat") String now = now_pre + DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
            File outputFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/log.log");

            fOut = new FileOutputStream(outputFile, true);
            myOutWriter = new OutputStreamWriter(fOut);
            try {
                myOutWriter.write(now + " " + tag +" " +message);
            } finally {
                // Closing in finally releases the file even if the write throws. Closing the
                // writer also closes fOut.
                myOutWriter.close();
            }
            Log.d(TAG, "Log File updated");
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }

    static int getResId(String resName, Class<?> c) {

        try {
            Field idField = c.getDeclaredField(resName);
            // Reads a static int field named resName by reflection, and for a static field the
            // object argument is ignored. A missing field, or one that is not an int, ends in the
            // catch and gives -1.
            return idField.getInt(idField);
        } catch (Exception e) {
            Log.e(TAG,"An unexpected error occurred: "+e.getMessage());
            return -1;
        }
    }

    /**
     * Deletes depth first, because a directory must be empty before delete succeeds. The first
     * child that fails stops the walk and returns false, leaving the remaining entries in place.
     * null or a nonexistent path gives false.
     */
    static boolean deleteDir(File dir) {
        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    // Left-pads the big-endian bytes of value with zeros to blocksize bytes
    private static byte[] GetPaddedValue(BigInteger value, int blocksize)
    {
        int rem;
        // toByteArray includes a sign byte when needed. For example, 255 gives {0x00, 0xFF}, and
        // with blocksize 4, rem is 2, so output is {0, 0, 0, 0xFF}. A result longer than blocksize
        // makes rem negative, and arraycopy then throws.
        byte[] result = value.toByteArray();
        byte[] output = new byte[blocksize];
        rem = blocksize - result.length;
        System.arraycopy(result,0,output,rem,result.length);
        return output;
    }

    public static String resolveANError(ANError anError, String method, String url){
        String error_msg = "";
        int errorCode = anError.getErrorCode();
        try{
            // A null body makes the JSONObject constructor throw NullPointerException, while
            // non-JSON text or a missing "error" key throws JSONException. Both leave error_msg
            // empty.
            JSONObject response = new JSONObject(anError.getErrorBody());
            error_msg = response.getString("error");
        }catch (NullPointerException n){
            // No response message from url
            Log.e(TAG,"NO error message from "+url+", error code:"+errorCode);
        }catch (JSONException j){
            // No response message from url
            Log.e(TAG,"NO error message from "+url+", error code:"+errorCode);
        }
        // An "error" value that is itself empty also falls through to these defaults. For example,
        // code 401 with an HTML body gives "Not Authorized!\n".
        if (error_msg.equals("")){
            if (errorCode == 400){
                error_msg = "Bad Request!\n";
            }
            else if (errorCode == 401){
                error_msg = "Not Authorized!\n";
            }
            else if (errorCode == 403){
                error_msg = "Forbidden";
            }
            else {
                error_msg = "ERROR: Unknown\nPlease contact support";
            }
        }
        Util.logToFile("NETWORK ERROR", method + " to " + url + " returned: " + error_msg);
        Log.e(TAG+" NETWORK ERROR", method + " to " + url + " returned: " + error_msg);
        return error_msg;
    }

    public static boolean isIDNumberValid(String idnumber){
        boolean valid = false;
        // Pattern.matches must match the whole string: 2 digits, 0 or 1 then a digit, 0 to 3 then
        // a digit, 4 digits, 0 or 1, and 2 digits. The reluctant {2}? still needs exactly two, for
        // 13 digits in total.
        String idChecker = "([0-9]){2}([0-1][0-9])([0-3][0-9])([0-9]){4}([0-1])([0-9]){2}?";
        if (Pattern.matches(idChecker, idnumber)){
            if (idnumber.length() == 13) {
                valid = true;
            }
        }
        return valid;
    }

    public static boolean isPassportValid(String passport){
        boolean valid = false;
        // Only ASCII letters and digits, 6 to 9 long, so "A1234567" passes and "AB-123" fails.
        String passChecker = "^[a-zA-Z0-9]+$";
        if (Pattern.matches(passChecker, passport)){
            if (passport.length()>=6 && passport.length() <=9) {
                valid = true;
            }
        }
        return valid;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            // The subtype name is only logged. The result depends only on whether the active
            // network reports itself connected, and no manager or no active network gives false.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo != null) {
                String subtype = networkInfo.getSubtypeName();
                Log.d(TAG,"NETWORK CONNECTION: "+subtype);
                return networkInfo.isConnected();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public static void processPrinterConfig(String sitePrinters) throws JSONException {
        Log.d(TAG, "Processing printer configuration: " + sitePrinters);
        // Parsing happens before SITE_PRINTERS is reset, so malformed input throws and leaves the
        // old list intact. A JSONException later in the loop, such as a printer without an
        // allowedDevices key, leaves only the printers added so far.
        JSONArray sitePrintersArray = new JSONArray(sitePrinters);
        Config.SITE_PRINTERS = new JSONArray();

        for (int i = 0; i < sitePrintersArray.length(); i++) {
            JSONObject printerObj = sitePrintersArray.getJSONObject(i);
            JSONArray allowedDevices = printerObj.getJSONArray("allowedDevices");

            // If the printer has allowed devices specified, check if current device is allowed
            if (allowedDevices.length() > 0) {
                // Get the current device ID
                String currentDeviceId = String.valueOf(Config.DEVICE_ID);

                // Check if the current device is in the allowedDevices array
                boolean isDeviceAllowed = false;
                for (int j = 0; j < allowedDevices.length(); j++) {
                    // Matching is by string equality, which is why DEVICE_ID is converted with
                    // String.valueOf before the loop.
                    if (allowedDevices.getString(j).equals(currentDeviceId)) {
                        isDeviceAllowed = true;
                        break;
                    }
                }

                // If the device is allowed, add this printer to the list
                if (isDeviceAllowed) {
                    Config.SITE_PRINTERS.put(printerObj);
                    Log.d(TAG, "Added printer config for device: " + currentDeviceId);
                }
            } else {
                // If no allowed devices are specified, add the printer to the list
                Config.SITE_PRINTERS.put(printerObj);
            }
        }
    }

    public static String decodeHtmlEntities(String input) {
        // Parses the input as HTML, so entities decode ("&amp;" becomes "&") and any tags are
        // stripped. FROM_HTML_MODE_LEGACY needs API 24 or later.
        return Html.fromHtml(input, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
