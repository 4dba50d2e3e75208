package com.pelvazo.visitormanagement.helper;

import static com.pelvazo.visitormanagement.helper.Config.*;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.model.Category;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.model.ExitModule;
import com.pelvazo.visitormanagement.model.Welcome;
import com.pelvazo.visitormanagement.repositories.CategoryRepository;
import com.pelvazo.visitormanagement.repositories.WelcomeRepository;
import com.pelvazo.visitormanagement.views.LoginActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigurationManager {

    SharedPreferences app_prefs;
    SharedPreferences.Editor editor;
    WelcomeRepository welcomeRepository;
    /**
     * Static because the static getCategoryConfig and setupConfigModules use it. It holds the
     * repository from the most recently constructed ConfigurationManager, so one must be
     * constructed before those static methods are called.
     */
    static CategoryRepository categoryRepository;
    private final Context context;

    public ConfigurationManager(Context context) {
        this.context = context;
        app_prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        editor = app_prefs.edit();
        welcomeRepository = new WelcomeRepository(context);
        categoryRepository = new CategoryRepository(context);
    }

    /**
     * Loads device configuration, either by logging in again or from stored preferences. A login
     * runs when there is no stored jwt, when force is set, or when the last update is more than a
     * day old. An empty imeiSource does nothing. Only the "password" source triggers a login here;
     * any other source on the refresh path leaves everything unchanged.
     */
    public void getLicenses(String imeiSource, Boolean force) {
        // saving last time we got the license so we only do it once a day
        long last_license_update = app_prefs.getLong("last_license_update", 0);
        // if the imeiSource is blank don't bother doing anything yet
        if (imeiSource.equals("")) {
            return;
        }

        // grab the jwt to check if we already have one
        Config.DEVICE_JWT = app_prefs.getString("jwt", "");
        // check if we need to get the licenses again
        if (Config.DEVICE_JWT.equals("") || force || System.currentTimeMillis() > last_license_update + 86400000) {
            // if we are not on the 'force' trigger and we have the jwt but the update was checked less than 24hours ago then load from shared settings
            // if we are new or last update is more than 24 hours old then do the update in background
            // check what to do next
            if (imeiSource.equals("password")) {
                // get the stored password and imei
                Config.IMEI = app_prefs.getString("loginIMEI", "");
                String password = app_prefs.getString("loginPassword", "");
                // Both the IMEI and the password must be stored. If either is an empty string, the
                // device is sent back to login selection.
                if (Config.IMEI.equals("") || password.equals("")) {
                    // without stored credentials the device has to log in again
                    Intent loginType = new Intent(context, LoginActivity.class);
                    context.startActivity(loginType);
                    // The process exits right after the login screen is started, so nothing after
                    // this point in the caller runs.
                    System.exit(1);
                } else {
                    passwordLogin(Config.IMEI, password);
                }
            }
        } else {
            // if last_license wasn't > 24hours just do the background config again from settings storage
            Log.d(Config.TAG, "Last license checked recently, setting modules from shared prefs");
            // The fast path restores only these names and the printers. Other Config fields such
            // as the theme, site id and module flags are not reloaded here.
            Config.DEVICE_NAME = app_prefs.getString("device_name", "");
            Config.CLIENT_NAME = app_prefs.getString("client", "");
            Config.ORG_NAME = app_prefs.getString("organization", "");
            Config.SITE_NAME = app_prefs.getString("site", "");
            try {
                // The "[]" default means a device that never stored printers gets an empty printer
                // list rather than a parse error.
                Util.processPrinterConfig(app_prefs.getString("site_printers", "[]"));
            } catch (JSONException e) {
                Log.e(Config.TAG, "Error parsing site printers from shared preferences: " + e.getMessage());
                Config.SITE_PRINTERS = new JSONArray();
            }
        }
    }

    /**
     * Handles the login response for the ConfigurationManager class.
     * It stores the response data in SharedPreferences.
     * It also checks if the license is enabled and clears the SharedPreferences if not.
     * Finally, it stores the timestamp when the license was last updated.
     * @param response JSONObject that contains the login response.
     */
    private void handleLoginResponse(JSONObject response) {
        // These locals shadow the fields of the same name. Every edit in this method goes through
        // this editor.
        SharedPreferences app_prefs = context.getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = app_prefs.edit();

        // Deleting the welcome repository
        welcomeRepository.delete();

        // Setting the refresh timer to pretend we checked the licenses
        Config.LAST_LICENSE_REFRESH = System.currentTimeMillis();

        // Log which configuration fields were received, without their values
        Log.d(Config.TAG, "CONFIGURATION: " + response.names());

        // getString throws on any missing key, which ends this block at the first absent field.
        // The edits queued so far are then never applied, because apply is called only at the end.
        // Config fields already assigned keep their new values in memory.
        try {
            // Store various configurations from the response
            Config.DEVICE_NAME = response.getString("device_name");
            editor.putString("device_name", Config.DEVICE_NAME);

            Config.THEME = response.getString("theme");
            editor.putString("theme", Config.THEME);

            Config.WELCOME_MESSAGE = response.getString("welcome_message");
            editor.putString("welcome_message", Config.WELCOME_MESSAGE);
            Log.d(Config.TAG, "WELCOME_MESSAGE: " + Config.WELCOME_MESSAGE);

            Config.DEVICE_JWT = response.getString("jwt");
            editor.putString("jwt", Config.DEVICE_JWT);

            // The pushy id is kept in memory only and is not written to preferences.
            Config.PUSHY_ID = response.getString("pushy_id");

            Config.CLIENT_NAME = response.getString("client");
            editor.putString("client", Config.CLIENT_NAME);

            Config.CLIENT_LOGO = response.getString("client_logo");
            editor.putString("client_logo", Config.CLIENT_LOGO);

            Config.ORG_NAME = response.getString("organization");
            editor.putString("organization", Config.ORG_NAME);

            Config.SITE_NAME = response.getString("site");
            editor.putString("site", Config.SITE_NAME);

            Config.COUNTRY = response.getString("country");
            editor.putString("country", Config.COUNTRY);

            Config.TIMEZONE = response.getString("timezone");
            editor.putString("timezone", Config.TIMEZONE);

            // Store site_id if it's present in the response
            if (response.has("site_id"))
                Config.SITE_ID = response.getInt("site_id");
            // site_id is stored even when the response lacks it. In that case the value already in
            // Config.SITE_ID is saved. The same applies to site_slug below.
            editor.putInt("site_id", Config.SITE_ID);

            // Store site_slug if it's present in the response
            if (response.has("site_slug"))
                Config.SITE_SLUG = response.getString("site_slug");
            editor.putString("site_slug", Config.SITE_SLUG);

            // Parse the JWT and extract relevant information
            JWT jwt = new JWT(Config.DEVICE_JWT);
            jwt.logDetails();

            // JWT problems are caught here separately, so a malformed token does not stop the rest
            // of the configuration from being stored.
            try {
                JSONObject json = jwt.getBodyObject("data");
                if (json.has("id")) {
                    Config.DEVICE_ID = json.getInt("id");
                    editor.putInt("device_id", Config.DEVICE_ID);
                } else {
                    Log.e(Config.TAG, "JWT does not contain device id");
                }
            } catch (Exception e) {
                Log.e(Config.TAG, "Error processing JWT: " + e.getLocalizedMessage());
            }

            // Process printer configuration if it's present in the response
            if (response.has("Site Printers")) {
                String site_printers = response.getString("Site Printers");
                Util.processPrinterConfig(site_printers);
                editor.putString("site_printers", site_printers);
            }

            // Determine if NFC and GPS are required based on the response
            String force_nfc = response.getString("force_nfc");
            String force_gps = response.getString("force_gps");
            // Only the exact string "1" enables a requirement. "true" or "01" leave it off.
            Config.REQUIRES_NFC = force_nfc.equals("1");
            Config.REQUIRES_GPS = force_gps.equals("1");
            Log.d(Config.TAG, "Requires GPS: " + Config.REQUIRES_GPS + " Requires NFC: " + Config.REQUIRES_NFC);

            // Insert a welcome message and image into the repository
            Welcome welcome = new Welcome();
            welcome.setMessage(Config.WELCOME_MESSAGE);
            welcome.setImage(Config.CLIENT_LOGO);
            welcomeRepository.insert(welcome);

            // Reset modules for organization enabled features
            resetModules();

            // Split and process the configuration options
            String[] modulesArray;
            String modules = response.getString("configs");
            Log.e(Config.TAG, "Confis " + modules);
            // A value with no comma becomes a single-element list. An empty "configs" string
            // yields [""], which matches no module. Entries are not trimmed, so "ManualIdDl,
            // ManualPassport" matches only ManualIdDl.
            if (modules.contains(",")) {
                modulesArray = modules.split(",");
            } else {
                modulesArray = new String[]{modules};
            }
            List<String> moduleList = new ArrayList<>(Arrays.asList(modulesArray));
            if (moduleList.contains("ManualIdDl")) ENTRY_MANUAL_ID_MODULE = true;
            if (moduleList.contains("ManualPassport")) ENTRY_MANUAL_PASSPORT_MODULE = true;
            if (moduleList.contains("ContactNumber")) ENTRY_CONTACT_NUMBER_MODULE = true;

            // Check if the user has a license to use Visitor Management
            JSONArray services = new JSONArray(response.getString("services"));
            // The license flag is set when any service has the exact name "Visitor Management". An
            // empty array sets it false. A non-empty array without that name leaves the flag at
            // whatever value it already had.
            if (services.length() > 0) {
                for (int i = 0; i < services.length(); i++) {
                    JSONObject serviceList = services.getJSONObject(i);
                    String name = serviceList.getString("name");
                    if ("Visitor Management".equals(name)) {
                        VISITOR_MANAGEMENT_LICENSE = true;
                        editor.putBoolean("VISITOR_MANAGEMENT_LICENSE", true);
                    }
                }
            } else {
                VISITOR_MANAGEMENT_LICENSE = false;
            }

            // If the user has a Visitor Management license, run the background tasks and load the category configuration
            if (VISITOR_MANAGEMENT_LICENSE) {
                BackgroundTasks backgroundTasks = new BackgroundTasks();
                backgroundTasks.setContext(VM.getAppContext());
                backgroundTasks.run();

                // This runs after the background tasks have started. It sets the in-memory license
                // flag back to false and clears both checklist slugs. The stored
                // "VISITOR_MANAGEMENT_LICENSE" preference stays true.
                resetConfig();
                getCategoryConfig();

            } else {
                // clear() removes every stored key, including jwt and the login credentials. The
                // next getLicenses call with "password" therefore sends the user back to login.
                editor.clear().apply();
                Intent loginType = new Intent(context, LoginActivity.class);
                context.startActivity(loginType);
                Toast.makeText(context, "Visitor Management License not enabled", Toast.LENGTH_SHORT).show();
            }

            // Store timestamp of last license update
            editor.putLong("last_license_update", System.currentTimeMillis());

            // Commit changes to shared preferences
            editor.apply();
        } catch (JSONException e) {
            Log.e(Config.TAG, "Error understanding services section of license.json");
            Log.e(Config.TAG, Objects.requireNonNull(e.getLocalizedMessage()));
            Log.e(Config.TAG, "Making sure is empty");
        }
    }

    /**
     * This method is used for password-based login. It takes two parameters, 'imei' and 'password',
     * which are used to perform a login request to the server. The method uses the AndroidNetworking library
     * to build and execute the post request.
     *
     * @param imei     The IMEI number of the device, used to identify the device during login
     * @param password The password of the user's account, used to authenticate the user during login
     */
    private void passwordLogin(String imei, String password) {
        // Building and executing the post request using AndroidNetworking library
        AndroidNetworking.post(BASE_URL + "api/v2/device/login.json")
                .addBodyParameter("imei", imei)
                .addBodyParameter("password", password)
                .addBodyParameter("lat", GPS_LAT.toString())
                .addBodyParameter("lng", GPS_LONG.toString())
                .addBodyParameter("version", APP_VERSION)
                .addBodyParameter("sim_serial", SIMID)
                .addBodyParameter("device", DEVICE)
                .addBodyParameter("batt_lvl", String.valueOf(BATT_LVL))
                .setTag("Login")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The response is handled on the listener's callback. A failed request
                        // only logs, leaving the stored configuration unchanged.
                        handleLoginResponse(response);
                    }

                    @Override
                    public void onError(ANError error) {
                        Log.e(TAG, "password");
                    }
                });
    }
    //Function is use to retrieve and store category configuration data from the API.

    public static void getCategoryConfig() {
        try {
            // Delete any existing categories and module entries from the repository
            categoryRepository.deleteCategories();
            categoryRepository.deleteModuleEntries();
            categoryRepository.deleteModuleExits();

            // Construct the URL for the request
            String url = BASE_URL + "api/v2/vm-category?imei=" + IMEI;

            // Send a GET request using Android Networking library
            AndroidNetworking.get(url)
                    .addHeaders("Authorization", "Bearer " + DEVICE_JWT)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        // On successful response, parse the JSON data
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "Config: " + response.toString());
                            try {
                                JSONArray jsonArray = response.getJSONArray("data");
                                List<Category> categories = new ArrayList<>();

                                // Iterate through each category and extract its data
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    // Get the category object from the data array
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                                    // Parse the category data
                                    Category category = new Category();
                                    int id = jsonObject.getInt("id");
                                    category.setId(jsonObject.getInt("id"));
                                    String name = jsonObject.getString("name");
                                    category.setName(name);
                                    String icon = jsonObject.getString("icon");
                                    category.setIcon(icon);
                                    String message = jsonObject.getString("message");
                                    category.setMessage(message);
                                    String config = jsonObject.getString("config");
                                    // Each category's modules are inserted as it is parsed, before
                                    // the categories themselves are inserted after the loop. A
                                    // JSONException partway through leaves the modules of the
                                    // earlier categories stored without their categories.
                                    ConfigurationManager.setupConfigModules(id, config);

                                    // Add the category to the list
                                    categories.add(category);
                                }

                                // Insert the categories into the repository
                                categoryRepository.insert(categories);

                                // Log identification modules configuration
                                String modules = response.optString("identification_modules", "");
                                Log.d(Config.TAG, "Identification Configs: " + modules);

                                // Parse the string to get a list of module names, trim spaces, and remove empty elements
                                List<String> moduleList = Arrays.stream(modules.split(","))
                                        .map(String::trim)
                                        .filter(module -> !module.isEmpty())
                                        .collect(Collectors.toList());

                                // Set the ENTRY module flags based on the presence of specific modules in the list
                                Config.ENTRY_MANUAL_ID_MODULE = moduleList.contains("ManualIdDl");
                                Config.ENTRY_MANUAL_PASSPORT_MODULE = moduleList.contains("ManualPassport");
                                Config.ENTRY_CONTACT_NUMBER_MODULE = moduleList.contains("ContactNumber");

                            } catch (JSONException e) {
                                Log.e(Config.TAG, "Error parsing JSON:  " + e.getMessage());
                            }
                        }

                        // On error response, log any errors to help with debugging
                        @Override
                        public void onError(ANError anError) {
                            // HAS_ERROR is set on every failure. Error code 0 means no server
                            // response was received, so there is no body to log.
                            HAS_ERROR = "Can't get category configuration";
                            if (anError.getErrorCode() != 0) {
                                Log.e(TAG, "Config errorCode : " + anError.getErrorCode());
                                Log.e(TAG, "Config errorBody : " + anError.getErrorBody());
                                Log.e(TAG, "Config errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.e(TAG, "Config errorDetail : " + anError.getErrorDetail());
                            }
                        }
                    });
        } catch (Exception e) {
            Log.e("TAG", "An unexpected error occurred", e);
        }
    }

    /**
     * Function for setting up module information for a category.
     *
     * @param catID   - Integer representing the category ID.
     * @param config  - String containing the configuration information.
     */
    public static void setupConfigModules(int catID, String config) {
        // List to hold the modules for the category
        List<EntryModule> entryModules = new ArrayList<>();
        List<ExitModule> exitModules = new ArrayList<>();
        // Split the configuration information into individual modules
        String[] modulesArray;
        if (config.contains(",")) {
            modulesArray = config.split(",");
        } else {
            modulesArray = new String[]{config};
        }

        // Convert the modules array into a list
        List<String> moduleList = new ArrayList<>(Arrays.asList(modulesArray));

        if (moduleList.contains("PersonalDetails")) {
            EntryModule entryModule = new EntryModule();
            entryModule.setCategoryId(catID);
            entryModule.setName("Personal Details");
            entryModule.setChecked(false);
            entryModules.add(entryModule);
        }
        if (moduleList.contains("CovidChecklist")) {
            EntryModule module = new EntryModule();
            module.setCategoryId(catID);
            module.setName("Covid Checklist");
            module.setChecked(false);
            String checklistSlug;
            // The slug is the text after the marker up to the next comma. With
            // "CovidChecklist,CovidSlug:abc,Reason", slug_start points just past the colon and the
            // result is "abc". With no later comma, it runs to the end of the string.
            int slug_start = config.indexOf("CovidSlug:") + "CovidSlug:".length();
            checklistSlug = config.substring(slug_start);
            if (checklistSlug.contains(","))
                checklistSlug = checklistSlug.substring(0, checklistSlug.indexOf(","));

            module.setSlug(checklistSlug);
            entryModules.add(module);
        }
        if (moduleList.contains("Company From")) {
            EntryModule module = new EntryModule();
            module.setCategoryId(catID);
            module.setName("Company From");
            module.setChecked(false);
            entryModules.add(module);
        }
        if (moduleList.contains("Reason")) {
            EntryModule module = new EntryModule();
            module.setCategoryId(catID);
            module.setName("Reason For Entry");
            module.setChecked(false);
            entryModules.add(module);
        }
        if (moduleList.contains("Destination")) {
            EntryModule module = new EntryModule();
            module.setCategoryId(catID);
            module.setName("Destination");
            module.setChecked(false);
            entryModules.add(module);
        }
        if (moduleList.contains("Check In Photo")) {
            EntryModule module = new EntryModule();
            module.setCategoryId(catID);
            module.setName("Check In Photo");
            module.setChecked(false);
            entryModules.add(module);
        }
        if (moduleList.contains("Signature")) {
            EntryModule module = new EntryModule();
            module.setCategoryId(catID);
            module.setName("Signature");
            module.setChecked(false);
            entryModules.add(module);
        }
        // This is checked against the whole config string rather than the split list, so the text
        // matches anywhere in it, including inside a longer entry.
        if (config.contains("Entry Questions")) {
            EntryModule module = new EntryModule();
            module.setCategoryId(catID);
            module.setName("Entry Questions");
            module.setChecked(false);
            String checklistSlug;
            // The marker is looked up as a whole entry, so "ExitQuestionsSlug:" does not match it.
            int slug_start = ("," + config).indexOf(",QuestionsSlug:") + "QuestionsSlug:".length();
            checklistSlug = config.substring(slug_start);
            if (checklistSlug.contains(","))
                checklistSlug = checklistSlug.substring(0, checklistSlug.indexOf(","));

            module.setSlug(checklistSlug);
            entryModules.add(module);
        }
        if (moduleList.contains("RequiresRegistration")) {
            EntryModule module = new EntryModule();
            module.setCategoryId(catID);
            module.setName("RequiresRegistration");
            module.setChecked(false);
            entryModules.add(module);
        }
        if (moduleList.contains("CovidCheckRequiresPassed")) {
            EntryModule module = new EntryModule();
            module.setCategoryId(catID);
            module.setName("CovidCheckRequiresPassed");
            module.setChecked(false);
            entryModules.add(module);
        }
        // The insert is called even when the list is empty.
        categoryRepository.insertEntryModule(entryModules);

        // The exit flags are only ever set to true here and are never reset in this class, so one
        // category enabling them enables them for all.
        if (moduleList.contains("ExitScanIDSADL")) {
            Config.EXIT_ID_DL_MODULE = true;
        }
        if (moduleList.contains("ExitManualIDSADL")) {
            Config.EXIT_MANUAL_ID_MODULE = true;
            ExitModule module = new ExitModule();
            module.setCategoryId(catID);
            module.setName("ExitManualIDSADL");
            module.setChecked(false);
            exitModules.add(module);
        }
        if (moduleList.contains("ExitManualPassport")) {
            Config.EXIT_MANUAL_PASSPORT_MODULE = true;
            ExitModule module = new ExitModule();
            module.setCategoryId(catID);
            module.setName("ExitManualPassport");
            module.setChecked(false);
            exitModules.add(module);
        }
        if (moduleList.contains("Exit Photo")) {
            ExitModule module = new ExitModule();
            module.setCategoryId(catID);
            module.setName("Exit Photo");
            module.setChecked(false);
            exitModules.add(module);
        }
        if (moduleList.contains("Exit Signature")) {
            ExitModule module = new ExitModule();
            module.setCategoryId(catID);
            module.setName("Exit Signature");
            module.setChecked(false);
            exitModules.add(module);
        }
        // Unlike the other modules, setChecked is not called for this one.
        if (moduleList.contains("Exit Questions")) {
            ExitModule module = new ExitModule();
            module.setCategoryId(catID);
            module.setName("Exit Questions");
            String checklistSlug;
            // Same slug rule as above, using the "ExitQuestionsSlug:" marker.
            int slug_start = config.indexOf("ExitQuestionsSlug:") + "ExitQuestionsSlug:".length();
            checklistSlug = config.substring(slug_start);
            if (checklistSlug.contains(","))
                checklistSlug = checklistSlug.substring(0, checklistSlug.indexOf(","));

            module.setSlug(checklistSlug);
            exitModules.add(module);
        }
        if (moduleList.contains("RequiresCheckout")) {
            ExitModule module = new ExitModule();
            module.setCategoryId(catID);
            module.setName("RequiresCheckout");
            module.setChecked(false);
            exitModules.add(module);
        }
        categoryRepository.insertExitModule(exitModules);
    }

    /**
     * Clears the license flag, the COVID-passed requirement and both checklist slugs in memory
     * only. No preferences are touched.
     */
    private static void resetConfig() {
        VISITOR_MANAGEMENT_LICENSE = false;
        REQUIRES_COVID_PASSED_MODULE = false;
        ENTRY_CHECKLIST_SLUG = null;
        EXIT_CHECKLIST_SLUG = null;
    }

    /**
     * Clears only the three entry flags. The exit flags are left as they are.
     */
    private static void resetModules() {
        ENTRY_MANUAL_ID_MODULE = false;
        ENTRY_MANUAL_PASSPORT_MODULE = false;
        ENTRY_CONTACT_NUMBER_MODULE = false;
    }
}
