/*
 * Holds the visitor check-in form state across the entry screens and loads the pick lists those
 * screens show. Almost every form field is a LiveData taken from the SavedStateHandle under a
 * string key, and each setter writes that same key. A set call therefore notifies observers and
 * also keeps the value for recreation after the process is killed. The category id kept in the
 * handle feeds the reason, area and host requests, while a chosen area id or destination id feeds
 * the destination and destination number requests. Each fetch method returns a fresh LiveData that
 * stays empty until its network callback fills it.
 */
package com.pelvazo.visitormanagement.viewmodel;

import android.app.Application;
import android.text.Html;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Area;
import com.pelvazo.visitormanagement.model.Category;
import com.pelvazo.visitormanagement.model.CovidChecklist;
import com.pelvazo.visitormanagement.model.Destination;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.model.Host;
import com.pelvazo.visitormanagement.model.Reason;
import com.pelvazo.visitormanagement.repositories.CategoryRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has no no-argument constructor, so it is built through EntryViewModelFactory, which supplies the
 * Application and the SavedStateHandle.
 */
public class EntryViewModel extends ViewModel {

    /**
     * Used as the context for the error toasts in the fetch callbacks and to build the repository.
     */
    Application application;
    /**
     * Every saved field below reads and writes through this handle. Values stored in it must be of
     * a type the handle can put in a Bundle, otherwise set throws IllegalArgumentException.
     */
    public SavedStateHandle savedStateHandle;


    public MutableLiveData<ArrayList<Area>> areaList;
    public MutableLiveData<ArrayList<Area>> destinationList;
    public MutableLiveData<ArrayList<Reason>> reasonList;

    // These variables are required for persistence when the app is killed(Categories).
    final String CATEGORY_ID = "category_key";
    /**
     * No setter here writes this key. Its value comes from the handle's initial contents (the
     * factory's default arguments) or from a caller setting the LiveData returned by
     * getCategoryID, and it is null until one of those happens.
     */
    public MutableLiveData<Integer> categoryId;

    // These variables are required for persistence when the app is killed(Covid).
    final String ID_NUMBER = "id_number_key";
    final String ID_TYPE = "id_type_key";
    final String PASSPORT_NUMBER = "passport_number_key";
    final String FIRST_NAME = "first_name_key";
    final String LAST_NAME = "last_name_key";
    final String CONTACT_NUMBER = "contact_number_key";
    final String COVID_ANSWER = "covid_answer_key";
    final String COVID_QUESTIONS = "covid_questions_key";

    // These variables are required for persistence when the app is killed(Entry).
    final String COMPANY_FROM = "company_from_key";
    final String REASON = "reason_key";
    /**
     * The index keys store spinner positions beside the chosen objects, so a restored screen can
     * reselect the same row. Renaming any key loses values saved under the old name when state is
     * restored.
     */
    final String REASON_INDEX = "reason_index_key";

    final String AREA = "area_key";
    final String AREA_INDEX = "area_index_key";

    final String DESTINATION = "destination_key";
    final String DESTINATION_INDEX = "destination_index_key";

    final String DESTINATION_NUMBER = "destination_number_key";
    final String DESTINATION_NUMBER_INDEX = "destination_number_index_key";

    final String CHECK_IN_PHOTO = "check_in_photo_key";
    final String CHECK_IN_PHOTO_INDEX = "check_in_photo_index_key";
    final String CHECK_IN_PHOTO_CAPTURED = "check_in_photo_captured_key";

    final String SIGNATURE = "signature_key";
    final String SIGNATURE_CAPTURED = "signature_captured_key";

    final String ENTRY_QUESTIONS = "entry_questions_key";

    final String HOST = "host_key";
    final String HOST_INDEX = "host_index_key";

    /**
     * Each of these except destinationAreaNumbers is assigned in the constructor from the handle,
     * so it is the same LiveData the handle holds for its key.
     */
    public MutableLiveData<String> idNumber;
    public MutableLiveData<String> idType;
    public MutableLiveData<String> passportNumber;
    public MutableLiveData<String> firstName;
    public MutableLiveData<String> lastName;
    public MutableLiveData<String> contactNumber;
    public MutableLiveData<HashMap<Integer, String>> covidAnswers;
    public MutableLiveData<List<CovidChecklist>> covidQuestions;
    public MutableLiveData<String> companyFrom;
    public MutableLiveData<Reason> reason;
    public MutableLiveData<Area> area;
    public MutableLiveData<Destination> destination;
    public MutableLiveData<String> destinationNumber;
    public MutableLiveData<List<File>> checkInPhoto;
    public MutableLiveData<Integer> checkInPhotoIndex;
    public MutableLiveData<String> checkInPhotoCaptured;
    public MutableLiveData<ArrayList<File>> signature;
    public MutableLiveData<String> signatureCaptured;
    public MutableLiveData<List<String>> entryQuestions;
    /**
     * Created here rather than taken from the handle, so it is not saved: after the process is
     * killed it stays empty until getDestinationNumber runs again. It holds destination numbers in
     * response order.
     */
    public MutableLiveData<ArrayList<String>> destinationAreaNumbers = new MutableLiveData<>();
    public MutableLiveData<String> host;
    public MutableLiveData<Integer> hostIndex;

    // The variables under are only being used to populate the spinners
    public MutableLiveData<Integer> reasonSelectedIndex;
    public MutableLiveData<Integer> areaSelectedIndex;
    public MutableLiveData<Integer> destinationSelectedIndex;
    public MutableLiveData<Integer> destinationNumberSelectedIndex;

    // Variables used for setting up the repository
    private CategoryRepository categoryRepository;
    /**
     * Obtained once in the constructor from the repository; the getters hand back these same
     * instances.
     */
    public LiveData<List<Category>> categories;
    public LiveData<List<EntryModule>> entryModules;


    /**
     * categoryRepository must exist before categories and entryModules are read from it. Each
     * getLiveData call returns the handle's LiveData for that key, creating one with no value when
     * the key is not yet stored.
     */
    public EntryViewModel(@NonNull Application application, SavedStateHandle savedStateHandle) {
        this.savedStateHandle = savedStateHandle;

        this.application = application;

        // Gets the category ID either from the saved instance or from the activity. It utilises
        // the savedStateHandle.getLiveData so that the variable is updated when it
        // changes.
        categoryId = savedStateHandle.getLiveData(CATEGORY_ID);

        // The variables used to keep each value from the individual covid screens. They are
        // the same as the savedStateHandle key so that each one is retrieved as tied to the key
        // that stores them.
        idNumber = savedStateHandle.getLiveData(ID_NUMBER);
        idType = savedStateHandle.getLiveData(ID_TYPE);
        passportNumber = savedStateHandle.getLiveData(PASSPORT_NUMBER);

        firstName = savedStateHandle.getLiveData(FIRST_NAME);

        lastName = savedStateHandle.getLiveData(LAST_NAME);

        contactNumber = savedStateHandle.getLiveData(CONTACT_NUMBER);

        covidAnswers = savedStateHandle.getLiveData(COVID_ANSWER);

        covidQuestions = savedStateHandle.getLiveData(COVID_QUESTIONS);

        // The variables used to keep each value from the individual entry screens. They are
        // the same as the savedStateHandle key so that each one is retrieved as tied to the key
        // that stores them.
        companyFrom = savedStateHandle.getLiveData(COMPANY_FROM);

        reason = savedStateHandle.getLiveData(REASON);

        area = savedStateHandle.getLiveData(AREA);

        destination = savedStateHandle.getLiveData(DESTINATION);

        destinationNumber = savedStateHandle.getLiveData(DESTINATION_NUMBER);

        checkInPhoto = savedStateHandle.getLiveData(CHECK_IN_PHOTO);

        checkInPhotoIndex = savedStateHandle.getLiveData(CHECK_IN_PHOTO_INDEX);

        checkInPhotoCaptured = savedStateHandle.getLiveData(CHECK_IN_PHOTO_CAPTURED);

        signature = savedStateHandle.getLiveData(SIGNATURE);

        signatureCaptured = savedStateHandle.getLiveData(SIGNATURE_CAPTURED);

        entryQuestions = savedStateHandle.getLiveData(ENTRY_QUESTIONS);

        // To be used with the categories on the dashboard
        this.categoryRepository = new CategoryRepository(application);
        this.categories = categoryRepository.getCategories();
        this.entryModules = categoryRepository.getEntryModules();

        host = savedStateHandle.getLiveData(HOST);

        hostIndex = savedStateHandle.getLiveData(HOST_INDEX);

        // The variables under are only being used to populate the spinners
        reasonSelectedIndex = savedStateHandle.getLiveData(REASON_INDEX);
        areaSelectedIndex = savedStateHandle.getLiveData(AREA_INDEX);
        destinationSelectedIndex = savedStateHandle.getLiveData(DESTINATION_INDEX);
        destinationNumberSelectedIndex = savedStateHandle.getLiveData(DESTINATION_NUMBER_INDEX);
    }

    /**
     * Setting a value on this LiveData writes CATEGORY_ID into the handle. The fetch methods read
     * its value at the moment they are called, so a later change does not affect requests already
     * sent.
     */
    public MutableLiveData<Integer> getCategoryID() {
        return categoryId;
    }

    // The methods used to set all variables once the values are retrieved. They all set the
    // values based on what the screens return to the viewModel
    public void setIdNumber(String idNumber) {
        // Setting the key pushes the value to observers of idNumber, because that field is the
        // handle's LiveData for the same key. Every setter below works the same way for its own
        // key. The value is also logged at error level.
        savedStateHandle.set(ID_NUMBER, idNumber);
        Log.e("IDNumber", idNumber);
    }

    public void setIdType(String idType) {
        savedStateHandle.set(ID_TYPE, idType);
    }

    public void setPassportNumber(String passportNumber) {
        savedStateHandle.set(PASSPORT_NUMBER, passportNumber);
    }

    /**
     * Returns the handle's LiveData for ID_NUMBER, the same object as idNumber, so observers see
     * setIdNumber updates.
     */
    public MutableLiveData<String> getIDNumber() {
        return savedStateHandle.getLiveData(ID_NUMBER);
    }

    /**
     * Reads the stored value once rather than observing it, and returns null if setPassportNumber
     * was never called.
     */
    public String getPassportNumber() {
        return savedStateHandle.get(PASSPORT_NUMBER);
    }

    public void setFirstName(String firstName) {
        savedStateHandle.set(FIRST_NAME, firstName);
    }

    public void setLastName(String lastName) {
        savedStateHandle.set(LAST_NAME, lastName);
    }

    public void setContactNumber(String contactNumber) {
        savedStateHandle.set(CONTACT_NUMBER, contactNumber);
    }

    public void setCovidQuestions(List<CovidChecklist> covidQuestions) {
        savedStateHandle.set(COVID_QUESTIONS, covidQuestions);
    }

    public void setCovidAnswers(HashMap<Integer, String> covidAnswers) {
        savedStateHandle.set(COVID_ANSWER, covidAnswers);
    }

    public void setCompanyFrom(String companyFrom) {
        savedStateHandle.set(COMPANY_FROM, companyFrom);
    }

    public void setReason(Reason reason) {
        savedStateHandle.set(REASON, reason);
    }

    /**
     * If the spinner is filled from getReasons, position 0 is the placeholder row, so position 3
     * means the third reason in the server's array.
     */
    public void setReasonSelectedIndex(Integer position) {
        savedStateHandle.set(REASON_INDEX, position);
    }

    public void setAreaSelectedIndex(Integer position) {
        savedStateHandle.set(AREA_INDEX, position);
    }

    public void setDestinationSelectedIndex(Integer position) {
        savedStateHandle.set(DESTINATION_INDEX, position);
    }

    public void setDestination(Destination destination) {
        savedStateHandle.set(DESTINATION, destination);
    }

    public void setDestinationNumber(String destinationNumber) {
        savedStateHandle.set(DESTINATION_NUMBER, destinationNumber);
    }

    public void setDestinationNumberSelectedIndex(Integer position) {
        savedStateHandle.set(DESTINATION_NUMBER_INDEX, position);
    }

    public void setCheckInPhoto(List<File> checkInPhoto) {
        savedStateHandle.set(CHECK_IN_PHOTO, checkInPhoto);
    }

    public void setCheckInPhotoIndex(Integer checkInPhotoIndex) {
        savedStateHandle.set(CHECK_IN_PHOTO_INDEX, checkInPhotoIndex);
    }

    public void setSignature(List<File> signature) {
        savedStateHandle.set(SIGNATURE, signature);
    }

    public void setSignatureCaptured(String signatureCaptured) {
        savedStateHandle.set(SIGNATURE_CAPTURED, signatureCaptured);
    }

    public void setEntryQuestions(List<String> entryQuestions) {
        savedStateHandle.set(ENTRY_QUESTIONS, entryQuestions);
    }

    /**
     * Each getDestinationNumber response replaces this value, so observers see the numbers for the
     * most recently answered destination.
     */
    public MutableLiveData<ArrayList<String>> getDestinationAreaNumbers() {
        return destinationAreaNumbers;
    }

    public void setHost(String host) {
        savedStateHandle.set(HOST, host);
    }

    /**
     * If the spinner is filled from getHosts, position 0 is the "Select host" row and position n
     * is the server's nth host.
     */
    public void setHostIndex(Integer position) {
        savedStateHandle.set(HOST_INDEX, position);
    }

    /**
     * Returns whatever string setHost last stored under HOST, or null if none was stored, read
     * once rather than observed.
     */
    public String getHostEmail() {
        return savedStateHandle.get(HOST);
    }

    /**
     * Hands the list to the repository unchanged.
     */
    public void insert(List<Category> categories) { categoryRepository.insert(categories);}

    // The functions that will be called and retrieved in the Entry screens and Dashboard to
    // populate screens.
    public LiveData<List<Category>> getCategories() {
        return categories;
    }

    public LiveData<List<EntryModule>> getEntryModules() {
        return entryModules;
    }

    /**
     * Starts a request for the current category's reasons and returns at once with a new LiveData
     * that has no value yet. Each call sends a new request and makes a new LiveData, so callers
     * must observe the returned object. On success the list is headed by a placeholder with id 0;
     * on a network error it is empty; if the body cannot be parsed, no value is ever set.
     */
    public MutableLiveData<ArrayList<Reason>> getReasons(){

        MutableLiveData<ArrayList<Reason>> reasonList = new MutableLiveData<>();

        // Load the reasons using Fast Network
        AndroidNetworking.get(Config.BASE_URL+"api/v2/vm-reason/device?category_id="+ String.valueOf(categoryId.getValue()))

                .setTag("Reasons")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A missing key or wrong type anywhere in the body or in any entry throws
                        // here, so one bad reason leaves the returned LiveData unset.
                        try {

                            if (Config.DEBUG) {
                                Log.d(Config.TAG, response.toString());
                            }

                            // Retrieve the reasons from the response
                            JSONArray reasons = response.getJSONArray("reasons");
                            ArrayList<Reason> reasonsList = new ArrayList<>();

                            // The placeholder takes position 0. With two reasons from the server
                            // the list has three rows, and the second server reason sits at
                            // position 2.
                            reasonsList.add(new Reason(0, "Select reason"));

                            // Build a reason from each entry
                            for (int i = 0; i < reasons.length(); i++) {
                                int id = reasons.getJSONObject(i).getInt("id");
                                // Html.fromHtml drops markup and decodes entities in the server
                                // text, so a label sent as A &amp; B becomes A & B.
                                String reasonString = Html.fromHtml(reasons.getJSONObject(i).getString("reason")).toString();
                                // entry_checklist_slug is required for every reason; getString
                                // throws when it is absent, and nothing is published.
                                String checklistSlug = Html.fromHtml(reasons.getJSONObject(i).getString("entry_checklist_slug")).toString();


                                Reason reason = new Reason();
                                reason.setId(id);
                                reason.setLabel(reasonString);
                                reason.setEntryChecklistSlug(checklistSlug);

                                reasonsList.add(reason);
                            }
                            // setValue rather than postValue is used, so this callback must run on
                            // the main thread.
                            reasonList.setValue(reasonsList);
                        } catch (JSONException e) {
                            Log.e(Config.TAG, "Error parsing JSON response: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // The error path publishes an empty list with no placeholder row, so a
                        // spinner bound to it has no rows.
                        Toast.makeText(application, "Reasons did not load, please check network connection", Toast.LENGTH_LONG).show();
                        Log.e("TAG", "Reason " + anError.getErrorDetail() + " dad " + anError.getErrorCode());
                        ArrayList<Reason> reasonsList = new ArrayList<>();
                        reasonList.setValue(reasonsList);
                    }
                });

        return reasonList;
    }

    /**
     * Works like getReasons against the area endpoint. A fresh LiveData is returned at once and
     * filled later: on success with a "Select area" row at index 0, on a network error with an
     * empty list, and with no value if parsing fails.
     */
    public MutableLiveData<ArrayList<Area>> getAreas(){

        MutableLiveData<ArrayList<Area>> areasList = new MutableLiveData<>();

        // Load the areas using Fast Network
        AndroidNetworking.get(Config.BASE_URL+"api/v2/vm-area/device?category_id="+ String.valueOf(categoryId.getValue()))

                .setTag("Areas")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            if (Config.DEBUG) {
                                Log.d(Config.TAG, response.toString());
                            }

                            // Retrieve the areas from the response
                            JSONArray areas = response.getJSONArray("areas");
                            ArrayList<Area> areaList = new ArrayList<>();

                            areaList.add(new Area(0, "Select area"));

                            // Build an area from each entry
                            for (int i = 0; i < areas.length(); i++) {
                                int id = areas.getJSONObject(i).getInt("id");
                                String areaName = Html.fromHtml(areas.getJSONObject(i).getString("area")).toString();
                                // destinations is read as an int. A missing or non-numeric value
                                // throws JSONException, and no area list is published.
                                int destinations = areas.getJSONObject(i).getInt("destinations");


                                Area area = new Area();
                                area.setId(id);
                                area.setName(areaName);
                                area.setDestinations(destinations);

                                areaList.add(area);
                            }
                            areasList.setValue(areaList);
                        } catch (JSONException e) {
                            Log.e(Config.TAG, "Error parsing JSON response " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(application, "Areas did not load, please check network connection", Toast.LENGTH_LONG).show();
                        Log.e("TAG", "Area " + anError.getErrorDetail() + " dad " + anError.getErrorCode());
                        ArrayList<Area> areaList = new ArrayList<>();
                        areasList.setValue(areaList);
                    }
                });

        return areasList;
    }

    /**
     * Loads the destinations of one area, sending the device token as a bearer header; for
     * example, getDestinations(4) queries area_id=4. Unlike reasons and areas, no placeholder row
     * is added, so list index follows server order. On a network error the returned LiveData keeps
     * no value.
     */
    public MutableLiveData<ArrayList<Destination>> getDestinations(int areaId){

        MutableLiveData<ArrayList<Destination>> destinationsList = new MutableLiveData<>();

        // Load the destinations using Fast Network
        AndroidNetworking.get(Config.BASE_URL+"api/v2/vm-destination/device?area_id=" +areaId)
                .addHeaders("Authorization", "Bearer " + Config.DEVICE_JWT)

                .setTag("Destination")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            // Retrieve the destinations from the response
                            JSONArray destinations = response.getJSONArray("destinations");
                            ArrayList<Destination> destinationList = new ArrayList<>();

                            // Build a destination from each entry
                            for (int i = 0; i < destinations.length(); i++) {
                                int id = destinations.getJSONObject(i).getInt("id");
                                String destinationName = Html.fromHtml(destinations.getJSONObject(i).getString("destination")).toString();
                                // Each destination's area is read as a string. A missing area
                                // field throws and drops the whole list.
                                String area = destinations.getJSONObject(i).getString("area");


                                Destination destination = new Destination();
                                destination.setId(id);
                                destination.setName(destinationName);
                                destination.setArea(area);

                                destinationList.add(destination);
                            }
                            destinationsList.setValue(destinationList);
                        } catch (JSONException e) {
                            Log.e(Config.TAG, "Error parsing JSON response " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                    }
                });

        return destinationsList;
    }

    /**
     * Returns a fresh LiveData that maps each destination number of the given destination to its
     * options text. As a side effect it replaces destinationAreaNumbers with the same numbers in
     * response order, and both are set together in the callback.
     */
    public MutableLiveData<HashMap<String, String>> getDestinationNumber(int destinationId){

        // Maps each destination number to its options
        MutableLiveData<HashMap<String, String>> destinationNumbers = new MutableLiveData<>();

        // Load the destination numbers using Fast Network
        AndroidNetworking.get(Config.BASE_URL+"api/v2/vm-destination-number/device?destination_id=" +destinationId)
                .addHeaders("Authorization", "Bearer " + Config.DEVICE_JWT)

                .setTag("Destination Number")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(Config.TAG, response.toString());
                        try {

                            // Retrieve the destination numbers from the response
                            JSONArray numbers = response.getJSONArray("destination_numbers");
                            HashMap<String, String> numberList = new HashMap<>();
                            ArrayList<String> areaNumberList = new ArrayList<>();

                            // Skip entries that cannot be read and keep the rest
                            for (int i = 0; i < numbers.length(); i++) {
                                // Each entry is read in its own try, so an entry missing
                                // destination_number or options is logged and skipped while the
                                // rest are kept. For entries [A, bad, B], both outputs hold A and
                                // B.
                                try{
                                    String destinationNumber = Html.fromHtml(numbers.getJSONObject(i).getString("destination_number")).toString();
                                    String options = Html.fromHtml(numbers.getJSONObject(i).getString("options")).toString();

                                    areaNumberList.add(destinationNumber);
                                    // A repeated destination number appears twice in the list but
                                    // only once in the map, where the later entry's options
                                    // replace the earlier ones.
                                    numberList.put(destinationNumber, options);
                                } catch (JSONException je) {
                                    Log.e(Config.TAG, "Error retrieving destination number " + je.getMessage());
                                }
                            }
                            // Both values are set even when every entry was skipped, which gives
                            // an empty list and an empty map. If the destination_numbers array
                            // itself is missing, neither value is set.
                            destinationAreaNumbers.setValue(areaNumberList);
                            destinationNumbers.setValue(numberList);
                        } catch (JSONException e) {
                            Log.e(Config.TAG, "Error parsing JSON response destination number " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Failure is only logged, and neither LiveData gets a value.
                        Log.e(Config.TAG, "Network request failed", anError);
                    }
                });

        return destinationNumbers;
    }

    /**
     * Loads the hosts for the current category from the v3 endpoint, whose array is under data,
     * sending the device token as a bearer header. Like getReasons it returns a fresh LiveData at
     * once. Success gives a "Select host" row with id 0 and empty surname and email at index 0, a
     * network error gives an empty list, and a parse error leaves no value.
     */
    public MutableLiveData<ArrayList<Host>> getHosts(){

        MutableLiveData<ArrayList<Host>> hostList = new MutableLiveData<>();

        // Load the hosts using Fast Network
        AndroidNetworking.get(Config.BASE_URL+"api/v3/vm-category-host?category_id="+ String.valueOf(categoryId.getValue()))
                .addHeaders("Authorization", "Bearer " + Config.DEVICE_JWT)
                .setTag("Hosts")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {

                            Log.d(Config.TAG, response.toString());

                            // Retrieve the hosts from the response
                            JSONArray hostArray = response.getJSONArray("data");
                            ArrayList<Host> hosts = new ArrayList<>();

                            hosts.add(new Host(0, "Select host", "", ""));

                            // Build a host from each entry
                            for (int i = 0; i < hostArray.length(); i++) {
                                int id = hostArray.getJSONObject(i).getInt("id");
                                String name = Html.fromHtml(hostArray.getJSONObject(i).getString("first_name")).toString();
                                String surname = Html.fromHtml(hostArray.getJSONObject(i).getString("last_name")).toString();
                                // All four fields are required for every host; one missing field
                                // drops the entire list.
                                String email = Html.fromHtml(hostArray.getJSONObject(i).getString("email")).toString();

                                Host host = new Host();
                                host.setId(id);
                                host.setName(name);
                                host.setSurname(surname);
                                host.setEmail(email);

                                hosts.add(host);
                            }
                            hostList.setValue(hosts);
                        } catch (JSONException e) {
                            Log.e(Config.TAG, "Error parsing JSON host response " + e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Toast.makeText(application, "Host did not load, please check network connection", Toast.LENGTH_LONG).show();
                        Log.e("TAG", "Host " + anError.getErrorDetail() + " and " + anError.getErrorCode());
                        ArrayList<Host> hosts = new ArrayList<>();
                        hostList.setValue(hosts);
                    }
                });

        return hostList;
    }

}
