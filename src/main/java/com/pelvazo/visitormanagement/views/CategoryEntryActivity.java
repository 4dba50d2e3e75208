/*
 * Drives the visitor entry form for one category. onCreate reads the intent extras, builds the
 * spinner adapters, binds the views and attaches observers and listeners. Those helpers are built
 * with this activity and an integer code, and they read and write its public fields. In covid mode
 * the visitor sections and the submit button are hidden and entry modules go to observer code 13;
 * otherwise EntryModulesObserver loads them, but only when the network is up. Photo and signature
 * results come back through activity-result launchers that update the view model and tick the
 * matching checklist row via checkItem and uncheckItem. Leaving by back, or by a destroy that is
 * not a rotation, deletes the "VMin" and "VMcovid" question records.
 */
package com.pelvazo.visitormanagement.views;

import visitor.ui.SimpleSpinnerAdapter;
import visitor.ui.SpinnerAdapter;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callbacks.CovidChecklistCallback;

import com.androidnetworking.AndroidNetworking;
import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.adapter.ConfigModuleAdapter;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.model.CovidChecklist;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.model.Host;
import com.pelvazo.visitormanagement.viewmodel.EntryViewModel;
import com.pelvazo.visitormanagement.viewmodel.EntryViewModelFactory;

import observers.EntryModulesObserver;
import app.listeners.CategoryEntryClickListener;
import app.listeners.CategoryEntryObserver;
import app.listeners.CategoryFocusListener;
import app.listeners.EditorActionListener;
import app.listeners.SearchTextWatcher;
import app.listeners.SelectionListener;
import app.listeners.SpinnerSelectionHandler;

import java.io.File;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CategoryEntryActivity extends AppCompatActivity {
    /**
     * Created in onCreate through ViewModelProvider. Its LiveData and savedStateHandle outlive
     * rotation, while this activity and its fields are rebuilt.
     */
    public EntryViewModel viewModel;
    public SpinnerAdapter reasonAdapter, areaAdapter;
    public SimpleSpinnerAdapter destinationAdapter;
    public SpinnerAdapter destinationNumberAdapter;
    public SimpleSpinnerAdapter hostAdapter;
    public LinearLayout personalInfoLayout, covidLayout, companyLayout, reasonLayout, destinationLayout, photoLayout, signatureLayout, questionLayout, hostLayout;
    public View companyLine, reasonLine, destinationLine, photoLine, signatureLine, hostLine, questionLine;
    public RecyclerView recyclerView, covidRecyclerView;

    public Spinner areaSpinner, reasonSpinner, destinationAreaSpinner, destinationNumberSpinner, hostSpinner;
    public EditText nameField, surnameField, phoneField, companyField;
    public Button photoButton, signatureButton, submitButton;
    public TextView covidText, reasonText, destinationText, photoText, signatureText, hostText;
    public ScrollView scrollView;
    public LiveData<ArrayList<String>> destinationNumbers;

    public int categoryId;
    public String idNumber = "";
    public String idType = "";
    public String logId = "";
    public String selectedReason = "";
    public String selectedArea = "";
    public int selectedAreaPosition = 0;
    public String selectedDestination = "";
    public String selectedDestinationNumber = "";
    public String selectedHost = "";
    public int selectedHostId;
    public String covidStatus;
    public String reasonId;
    public String areaId;
    public String destinationId;
    public String destinationNumberId;
    public ArrayList reasons = new ArrayList<>();
    public ArrayList areas = new ArrayList<>();
    public ArrayList destinations = new ArrayList<>();
    public ArrayList destinationNumberList = new ArrayList<>();
    public HashMap<String, String> destinationPhoneNumbers = new HashMap<>();
    public List hostList = new ArrayList<>();
    public ArrayList<Host> hosts = new ArrayList<>();
    public HashMap hostMap = new HashMap<>();
    public HashMap<Integer, String> covidAnswers = new HashMap<>();
    public final HashMap<Integer, String> expectedCovidAnswers = new HashMap<>();
    public final List<CovidChecklist> covidQuestions = new ArrayList<>();
    public List<File> checkInPhotos = new ArrayList<>();
    public ArrayList<File> signatureFiles = new ArrayList<>();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ArrayList checklist = new ArrayList<>();

    /**
     * Launchers are registered in field initializers, so registration happens at construction,
     * before the activity starts, as registerForActivityResult requires. A null result intent
     * gives a null filePath, so a cancelled or empty result changes nothing.
     */
    public final ActivityResultLauncher<Intent> photoLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        String filePath = result.getData() == null ? null : result.getData().getStringExtra("filePath");
        if (result.getResultCode() == RESULT_OK && filePath != null && !filePath.equals("")) {
            checkInPhotos.add(new File(filePath));
            // The count is the list size after this photo was added, so the third capture reads
            // "Photos Captured: 3/5".
            photoButton.setText("Photos Captured: " + checkInPhotos.size() + "/5");
            // The whole accumulated list is handed to the view model each time, not just the new
            // file.
            viewModel.setCheckInPhoto(checkInPhotos);
            checkItem("Check In Photo");
        }
    });

    public final ActivityResultLauncher<Intent> signatureLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), activityResult -> {
        // Any result other than RESULT_OK leaves the saved signature state unchanged.
        if (activityResult.getResultCode() == RESULT_OK) {
            Intent intent = activityResult.getData();
            String path = null;
            if (intent != null) {
                path = intent.getStringExtra("fileList");
            }
            // A missing intent, a missing "fileList" extra or an empty path all count as unsigned,
            // and the row is unticked.
            if (path == null || path.equals("")) {
                viewModel.savedStateHandle.set("signature_captured_key", "Not signed");
                signatureButton.setText(R.string.not_signed);
                uncheckItem("Signature");
                return;
            }
            viewModel.savedStateHandle.set("signature_captured_key", "Signed");
            checkItem("Signature");
            signatureText.setVisibility(View.GONE);
            File file = new File(path);
            // Appends, so repeated signatures accumulate in signatureFiles before it is
            // saved.
            signatureFiles.add(file);
            // The full list is stored under "signature_key" each time, so the saved state always
            // holds every signature captured so far.
            viewModel.savedStateHandle.set("signature_key", signatureFiles);
            return;
        }
    });

    public boolean covidFailureHandled = false;

    public final ActivityResultLauncher<Intent> scanLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {});

    /**
     * The keyboard is hidden through the window token of whatever view is passed in, with no extra
     * flags.
     */
    public void closeKeyboard(View v) {
        Log.d(Config.TAG, "CLOSE KB clicked");
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // On release or cancel the keyboard is hidden using scrollView's token. Returning false
        // reports the event as not consumed; other actions get the default handling.
        if (action ==
                MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            closeKeyboard(scrollView);
            return false;
        }
        return super.onTouchEvent(event);
    }


    @Override
    public final void onBackPressed() {
        // The default back handling runs first. The stored answers are then cleared, and
        // EntryActivity is reopened with the same ID number and type.
        super.onBackPressed();

        AnswerController db = new AnswerController(CategoryEntryActivity.this);
        db.deleteQuestions("VMin");
        db.deleteQuestions("VMcovid");

        Intent i = new Intent(CategoryEntryActivity.this, EntryActivity.class);
        i.putExtra("IDNumber", idNumber);
        i.putExtra("IDType", idType);
        startActivity(i);
        finish();

    }

    /**
     * Kept across recreation by onSaveInstanceState and onRestoreInstanceState.
     */
    public String response = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_question_fragment);

        // Nothing is committed here; the editor is only handed to the host spinner's
        // SelectionListener.
        SharedPreferences.Editor editor = getSharedPreferences("AppPrefs", MODE_PRIVATE).edit();


        EntryViewModelFactory factory = new EntryViewModelFactory(CategoryEntryActivity.this, null);
        viewModel = new ViewModelProvider(this, factory).get(EntryViewModel.class);

        // Each adapter gets this activity's inflater before any spinner is given it.
        reasonAdapter = new SpinnerAdapter(1);
        reasonAdapter.inflater = LayoutInflater.from(CategoryEntryActivity.this);

        areaAdapter = new SpinnerAdapter(0);
        areaAdapter.inflater = LayoutInflater.from(CategoryEntryActivity.this);

        destinationAdapter = new SimpleSpinnerAdapter(0);
        destinationAdapter.inflater = LayoutInflater.from(CategoryEntryActivity.this);

        destinationNumberAdapter = new SpinnerAdapter(2);
        destinationNumberAdapter.inflater = LayoutInflater.from(CategoryEntryActivity.this);

        hostAdapter = new SimpleSpinnerAdapter(1);
        hostAdapter.inflater = LayoutInflater.from(CategoryEntryActivity.this);

        Intent i = getIntent();

        // A missing extra gives 0, which is still pushed into the view model.
        categoryId = i.getIntExtra("categoryId", 0);
        viewModel.categoryId.setValue(categoryId);
        // getStringExtra returns null for absent keys, so these can replace the "" defaults with
        // null, and onBackPressed passes them on as they are.
        logId = i.getStringExtra("log_id");
        idNumber = i.getStringExtra("IDNumber");
        idType = i.getStringExtra("IDType");
        // This flag selects between the covid-only layout and the full visitor form below.
        covidEnabled = i.getBooleanExtra("covidEnabled", false);

        LinearLayout mainLayout = findViewById(R.id.ll);
        personalInfoLayout = findViewById(R.id.layout_personal_info);
        covidLayout = findViewById(R.id.layout_covid);
        companyLayout = findViewById(R.id.layout_company);
        companyLine = findViewById(R.id.company_line);
        reasonLayout = findViewById(R.id.layout_reason);
        reasonLine = findViewById(R.id.reason_line);
        destinationLayout = findViewById(R.id.layout_destination);
        destinationLine = findViewById(R.id.destination_line);
        photoLayout = findViewById(R.id.layout_photo);
        photoLine = findViewById(R.id.photo_line);
        signatureLayout = findViewById(R.id.layout_signature);
        signatureLine = findViewById(R.id.signature_line);
        questionLayout = findViewById(R.id.layout_question);
        questionLine = findViewById(R.id.entry_question_line);
        hostLine = findViewById(R.id.host_line);
        hostLayout = findViewById(R.id.layout_host);

        covidText = findViewById(R.id.covid_text);
        reasonText = findViewById(R.id.reason_text);
        hostText = findViewById(R.id.host_text);
        destinationText = findViewById(R.id.destination_text);
        photoText = findViewById(R.id.photo_text);
        signatureText = findViewById(R.id.signature_text);

        scrollView = findViewById(R.id.scrollView);
        nameField = findViewById(R.id.name);
        surnameField = findViewById(R.id.surname);
        phoneField = findViewById(R.id.phone);

        Configuration config = getResources().getConfiguration();
        // recyclerView is looked up only in landscape and stays null in portrait.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        // The covid list exists in both orientations and gets a vertical layout plus a custom
        // divider.
        covidRecyclerView = findViewById(R.id.covidRecyclerView);
        covidRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        DividerItemDecoration itemDecor = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        itemDecor.setDrawable(getResources().getDrawable(R.drawable.recycler_horizontal_divider));
        covidRecyclerView.addItemDecoration(itemDecor);

        reasonSpinner = findViewById(R.id.reason);
        areaSpinner = findViewById(R.id.area);
        companyField = findViewById(R.id.company);
        destinationAreaSpinner = findViewById(R.id.area_destination);
        destinationNumberSpinner = findViewById(R.id.area_destination_number);
        photoButton = findViewById(R.id.btnPhoto);
        signatureButton = findViewById(R.id.btnSignature);
        hostSpinner = findViewById(R.id.hosts);
        submitButton = findViewById(R.id.submit);

        // One observer class serves every field, and the integer picks what it handles, so each
        // code must match that class's handling.
        viewModel.firstName.observe(this, new CategoryEntryObserver(this, 0));
        viewModel.lastName.observe(this, new CategoryEntryObserver(this, 1));
        viewModel.contactNumber.observe(this, new CategoryEntryObserver(this, 2));
        viewModel.covidAnswers.observe(this, new CategoryEntryObserver(this, 3));
        viewModel.checkInPhoto.observe(this, new CategoryEntryObserver(this, 4));

        viewModel.signatureCaptured.observe(this, new CategoryEntryObserver(this, 5));
        viewModel.signature.observe(this, new CategoryEntryObserver(this, 6));

        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(new CategoryEntryClickListener(this, 0));

        // Every visitor section is hidden, leaving personal info and the covid parts. The catch
        // only logs, so entry modules are still observed even if a view lookup failed.
        if (covidEnabled) {
            try {
                reasonLayout.setVisibility(View.GONE);
                reasonLine.setVisibility(View.GONE);
                destinationLayout.setVisibility(View.GONE);
                destinationLine.setVisibility(View.GONE);
                destinationAreaSpinner.setVisibility(View.GONE);
                destinationNumberSpinner.setVisibility(View.GONE);
                companyLayout.setVisibility(View.GONE);
                companyLine.setVisibility(View.GONE);

                photoLayout.setVisibility(View.GONE);
                photoLine.setVisibility(View.GONE);
                signatureLayout.setVisibility(View.GONE);
                signatureLine.setVisibility(View.GONE);
                questionLayout.setVisibility(View.GONE);
                questionLine.setVisibility(View.GONE);
                hostLine.setVisibility(View.GONE);
                hostLayout.setVisibility(View.GONE);
            } catch (Exception e) {
                Log.e("Covid", "Error hiding visitor form views", e);
            }
            viewModel.entryModules.observe(this, new CategoryEntryObserver(this, 13));

            // In covid mode the visitor cannot submit this form through this button.
            submitButton.setVisibility(View.GONE);

        } else {

            // Without a network the entry modules are never observed during this creation. The
            // form modules stay unloaded until the activity is created again.
            if (Util.isNetworkAvailable(CategoryEntryActivity.this)) {

                viewModel.entryModules.observe(this, new EntryModulesObserver(this, savedInstanceState));
            } else {
                Toast.makeText(CategoryEntryActivity.this, "Network error please check your internet connection",Toast.LENGTH_LONG).show();
            }

        }

        // In landscape a second observer on checkInPhoto and on signature is added alongside codes
        // 4 and 6, so both run on each change.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewModel.checkInPhoto.observe(this, new CategoryEntryObserver(this, 14));
            viewModel.signature.observe(this, new CategoryEntryObserver(this, 15));
        }

        signatureButton.setOnClickListener(new CategoryEntryClickListener(this, 2));

        photoButton.setOnClickListener(new CategoryEntryClickListener(this, 3));

        // Codes 0 to 3 select reason, area, destination area and destination number handling in
        // the shared handler.
        reasonSpinner.setOnItemSelectedListener(new SpinnerSelectionHandler(0, this));

        areaSpinner.setOnItemSelectedListener(new SpinnerSelectionHandler(1, this));

        destinationAreaSpinner.setOnItemSelectedListener(new SpinnerSelectionHandler(2, this));

        destinationNumberSpinner.setOnItemSelectedListener(new SpinnerSelectionHandler(3, this));

        // The host spinner takes the preferences editor so that its listener can write the choice.
        hostSpinner.setOnItemSelectedListener(new SelectionListener(this, editor, 0));

        String nameText = nameField.getText().toString();
        String surnameText = surnameField.getText().toString();
        String mobileText = phoneField.getText().toString();

        // Name, surname and phone share codes 0, 1 and 2 across their focus listeners and text
        // watchers; the company field uses code 3.
        nameField.setOnFocusChangeListener(new CategoryFocusListener(this, 0));
        surnameField.setOnFocusChangeListener(new CategoryFocusListener(this, 1));
        phoneField.setOnFocusChangeListener(new CategoryFocusListener(this, 2));

        nameField.addTextChangedListener(new SearchTextWatcher(this, 0));
        surnameField.addTextChangedListener(new SearchTextWatcher(this, 1));
        phoneField.addTextChangedListener(new SearchTextWatcher(this, 2));

        companyField.addTextChangedListener(new SearchTextWatcher(this, 3));
        companyField.setOnEditorActionListener(new EditorActionListener(this, 3));

        submitButton.setOnClickListener(new CategoryEntryClickListener(this, 1));

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // A rotation recreates the form, which keeps its answers.
        if (isChangingConfigurations()) return;
        AnswerController db = new AnswerController(CategoryEntryActivity.this);
        db.deleteQuestions("VMin");
        db.deleteQuestions("VMcovid");
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getString yields null if the key was never saved.
        response = savedInstanceState.getString("response");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Only response is carried through the bundle; the other form state comes from the view
        // model.
        outState.putString("response", response);
    }

    public final void clearFragments() {
        try {

            FragmentManager fragmentManager = getSupportFragmentManager();

            // A destroyed manager cannot run transactions, so nothing is done.
            if (fragmentManager.isDestroyed()) {return;}

            // After state is saved, a commit could fail, so the method reposts itself to the main
            // thread. It keeps retrying until state is no longer saved or the manager is
            // destroyed.
            if (fragmentManager.isStateSaved()) {
                new Handler(Looper.getMainLooper()).post(() -> clearFragments());

            } else {
                List<Fragment> list = fragmentManager.getFragments();

                // With no fragments there is nothing to remove, and fragmentList is left as it is.
                if (list.isEmpty()) {
                    return;
                }

                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // All removals go into one transaction, and null or detached entries are skipped.
                for (Fragment fragment : list) {
                    if (fragment != null && fragment.isAdded()) {
                        transaction.remove(fragment);
                    }
                }
                fragmentManager.popBackStack(null, -1);
                try {
                    // commit immediately
                    transaction.commitNowAllowingStateLoss();
                } catch (Exception e) {
                    // If the immediate commit throws, the same transaction is queued instead and
                    // pending transactions are flushed, so removal still happens synchronously.
                    transaction.commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                }
                // The name list is cleared only after the removal has been committed.
                if (fragmentList != null) {
                    fragmentList.clear();
                }
            }
        } catch (Exception e) {
            // Only the message is logged, so a failure partway can leave some fragments in place.
            Log.e(Config.TAG, "Error clearing fragments: " + e.getMessage());
        }
    }

    public static final int DEFAULT_FLAGS = 0;

    /**
     * Field initializers run at construction, before onCreate, so onCreate's value from the intent
     * is not overwritten.
     */
    public boolean covidEnabled = false;
    /**
     * Holds entries in the same order as formAdapter's list; checkItem and uncheckItem pair the
     * two by index.
     */
    public final ArrayList<EntryModule> formItems = new ArrayList<>();
    public ConfigModuleAdapter formAdapter;
    public final JSONObject jsonDataCache = new JSONObject();
    public Boolean firstNumberSelection = Boolean.TRUE;
    public FragmentManager fragmentManager = getSupportFragmentManager();
    public final ArrayList<String> fragmentList = new ArrayList<>();
    public ProgressDialog loading;

    /** Shown while the entry questions load; their reply closes it. */
    public final void showLoading() {
        // Each call builds a new dialog and replaces the reference in loading.
        loading = new ProgressDialog(this);
        loading.setMessage("Loading questions..");
        loading.show();
    }

    /**
     * jsonData is appended straight onto the URL path. The request carries the app's bearer token,
     * and CovidChecklistCallback handles the reply asynchronously.
     */
    public final void loadChecklist(String jsonData) {
        // jsonData "abc", for example, yields BASE_URL + "api/v2/device/checklist.json/abc".
        String url = Config.BASE_URL + "api/v2/device/checklist.json/" + jsonData;

        String auth = Config.DEVICE_JWT;
        // A GET request; the callback also receives the URL.
        AndroidNetworking.get(url).addHeaders("Authorization", "Bearer " + auth)
                .build().getAsJSONObject(new CovidChecklistCallback(CategoryEntryActivity.this, url, 5));

    }

    /**
     * Runs only in landscape, where formAdapter backs the checklist; in portrait it does nothing.
     * The counter assumes formItems and formAdapter's list hold the same entries in the same order,
     * so index N in one is index N in the other. If the lists differ in length, get() can throw
     * IndexOutOfBoundsException.
     */
    public final void checkItem(String name) {
        // Orientation is read on every call, so the behaviour follows the current layout after a
        // rotation.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The counter advances for every item, matched or not, so it always equals the item's
            // position in formItems.
            int checkedIdCounter = 0;

            // There is no break, so every item with a matching name is ticked. With formItems of
            // Name, ManualPassport and Signature, checkItem("ID number") ticks index 1 and
            // checkItem("Signature") ticks index 2.
            for (EntryModule item : formItems) {
                if (item.getName().equals(name)) {
                    formAdapter.getItem(checkedIdCounter).setChecked(true);
                    formAdapter.notifyItemChanged(checkedIdCounter);
                } else {
                    // "ID number" also ticks the manual ID rows, ManualIDSADL and ManualPassport,
                    // besides any row actually named "ID number".
                    if (name.equals("ID number")) {
                        if (item.getName().equals("ManualIDSADL") || item.getName().equals("ManualPassport")) {
                            formAdapter.getItem(checkedIdCounter).setChecked(true);
                            formAdapter.notifyItemChanged(checkedIdCounter);
                        }
                    }
                }
                checkedIdCounter++;
            }
        }
    }

    /**
     * Mirror of checkItem: the same landscape-only rule, the same index pairing between formItems
     * and formAdapter's list, and the same "ID number" grouping, but it clears isChecked instead of
     * setting it.
     */
    public final void uncheckItem(String name) {

        // Orientation is checked on each call, as in checkItem.
        int orientation = getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            int checkedIdCounter = 0;

            for (EntryModule item : formItems) {

                // Each matching row is cleared, not just the first.
                if (item.getName().equals(name)) {
                    formAdapter.getItem(checkedIdCounter).setChecked(false);
                    formAdapter.notifyItemChanged(checkedIdCounter);
                } else {

                    // Unticking "ID number" also clears both manual ID rows.
                    if (name.equals("ID number")) {
                        if (item.getName().equals("ManualIDSADL") || item.getName().equals("ManualPassport")) {
                            formAdapter.getItem(checkedIdCounter).setChecked(false);
                            formAdapter.notifyItemChanged(checkedIdCounter);
                        }
                    }

                }

                // Incremented for every item so that the position stays aligned with formAdapter.
                checkedIdCounter++;
            }
        }
    }

}
