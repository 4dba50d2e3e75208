package com.pelvazo.visitormanagement.views;

import activity.ActivityLauncher;

import activityresult.ResultHandler;

import visitor.ui.CheckItemAdapter;
import visitor.ui.SimpleSpinnerAdapter;
import visitor.ui.SpinnerAdapter;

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

import androidx.lifecycle.ViewModelStore;
import androidx.lifecycle.b0_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import callbacks.PreCheckinCallback;

import com.pelvazo.visitormanagement.R;

import contracts.ActivityContract;

import app.answer.AnswerDatabase;

import extras.ViewModelExtras;

import fragments.Attachments;
import fragments.FragmentHolder;
import fragments.FragmentTransactionRecord;
import fragments.PopBackStackOperation;

import http.ApiCall;

import app.listeners.CategoryEntryClickListener;
import listeners.CheckInObserver;
import app.listeners.EditorActionListener;
import listeners.FieldFocusListener;
import app.listeners.SearchTextWatcher;
import app.listeners.SelectionListener;
import app.listeners.SpinnerSelectionHandler;

import lookup.ClassLookup;

import models.ManualIdItem;

import network.ApiClient;

import observers.BundleObserver;

import org.json.JSONObject;

import provider.ViewModelResolver;

import reflection.ClassReference;

import results.ListCallback;

import shared.DispatchingCallback;

import utils.AppConstants;
import utils.HorizontalDivider;

import viewmodels.EntryViewModel;
import viewmodels.EntryViewModelFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CategoryEntryActivity extends BaseActivity {
    public EntryViewModel viewModel;
    public SpinnerAdapter headerSpinnerAdapter, spinnerAdapter;
    public SimpleSpinnerAdapter adapter;
    public SpinnerAdapter reasonSpinnerAdapter;
    public SimpleSpinnerAdapter destinationSpinnerAdapter;
    public LinearLayout personalInfoLayout, covidLayout, companyLayout, reasonLayout, destinationLayout, photoLayout, signatureLayout, questionLayout, hostLayout;
    public View companyLine, reasonLine, destinationLine, photoLine, signatureLine, hostLine, questionLine;
    public RecyclerView recyclerView, covidRecyclerView;

    public Spinner area, reason, destinationArea, destinationNumber, hosts;
    public EditText name, surname, mobile, company;
    public Button photo, signature, submit;
    public TextView covid, reasonVisit, destinationText, photoText, signatureText, hostsText;
    public ScrollView scrollView;
    public b0_2 liveData;

    public int i_categoryId;
    public String idNumber = "";
    public String idType = "";
    public String s_logId = "";
    public String selectedReason = "";
    public String selectedArea = "";
    public int selectedAreaPosition = 0;
    public String selectedDestination = "";
    public String reasonId;
    public String areaId;
    public String destinationId;
    public String destinationNumberId;
    public ArrayList reasonList = new ArrayList<>();
    public ArrayList areaList = new ArrayList<>();
    public ArrayList destinationList = new ArrayList<>();
    public ArrayList destinationNumberList = new ArrayList<>();
    public HashMap reasonMap = new HashMap<>();
    public List hostList = new ArrayList<>();
    public ArrayList hostNames = new ArrayList<>();
    public HashMap hostMap = new HashMap<>();
    public final HashMap answers = new HashMap<>();
    /**
     * A single thread runs submitted tasks one at a time, in the order they arrive.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ArrayList checklist = new ArrayList<>();

    /**
     * Result launchers must be registered while the activity is being built, before it reaches
     * STARTED, which is why they are field initialisers.
     */
    public final ActivityLauncher getResultPhoto = (ActivityLauncher) registerForActivityResult(new ActivityContract(1), new ResultHandler(9, this));

    public final ActivityLauncher getResultSign = (ActivityLauncher) registerForActivityResult(new ActivityContract(1), new ListCallback(13, this));

    public boolean flagOne = false;

    public final ActivityLauncher getResultBarCode = (ActivityLauncher) registerForActivityResult(new ActivityContract(1), new DispatchingCallback(10));

    /**
     * The window token must belong to a view that is attached, or hiding the keyboard has no
     * effect.
     */
    public void closeKeyboard(View v) {
        Log.d(AppConstants.TAG, "CLOSE KB clicked");
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        int i_itemPosition = event.getActionMasked();
        if (i_itemPosition ==
                MotionEvent.ACTION_UP || i_itemPosition == MotionEvent.ACTION_CANCEL) {
            closeKeyboard(scrollView);
            return false;
        }
        return super.onTouchEvent(event);
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();

        AnswerDatabase db = new AnswerDatabase(CategoryEntryActivity.this);
        db.deleteByContainerType("VMin");
        db.deleteByContainerType("VMcovid");

        Intent i = new Intent(CategoryEntryActivity.this, EntryActivity.class);
        i.putExtra("IDNumber", idNumber);
        i.putExtra("IDType", idType);
        startActivity(i);
        finish();

    }

    public String response = "";

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.entry_question_fragment);

        SharedPreferences.Editor editor = getSharedPreferences("AppPrefs", MODE_PRIVATE).edit();


        EntryViewModelFactory factory = new EntryViewModelFactory(CategoryEntryActivity.this);
        ViewModelStore store = getViewModelStore();
        ViewModelExtras extras = getDefaultViewModelCreationExtras();
        ViewModelResolver provider = new ViewModelResolver(store, factory, extras);
        // the view model is stored under the default key built from its qualified class name
        ClassReference modelClass = ClassLookup.forClass(EntryViewModel.class);
        String modelName = modelClass.getQualifiedName();
        if (modelName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // Using the default key means any other user of the same store that asks for
        // EntryViewModel by its class gets this same instance.
        viewModel = (EntryViewModel) provider.resolve(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(modelName));

        headerSpinnerAdapter = new SpinnerAdapter(1);
        headerSpinnerAdapter.inflater = LayoutInflater.from(CategoryEntryActivity.this);

        spinnerAdapter = new SpinnerAdapter(0);
        spinnerAdapter.inflater = LayoutInflater.from(CategoryEntryActivity.this);

        adapter = new SimpleSpinnerAdapter(0);
        adapter.inflater = LayoutInflater.from(CategoryEntryActivity.this);

        reasonSpinnerAdapter = new SpinnerAdapter(2);
        reasonSpinnerAdapter.inflater = LayoutInflater.from(CategoryEntryActivity.this);

        destinationSpinnerAdapter = new SimpleSpinnerAdapter(1);
        destinationSpinnerAdapter.inflater = LayoutInflater.from(CategoryEntryActivity.this);

        Intent i = getIntent();

        // A missing categoryId extra falls back to 0. A missing log_id, IDNumber or IDType leaves
        // the field null, which overrides its "" default.
        i_categoryId = i.getIntExtra("categoryId", 0);
        viewModel.categoryId.k(i_categoryId);
        s_logId = i.getStringExtra("log_id");
        idNumber = i.getStringExtra("IDNumber");
        idType = i.getStringExtra("IDType");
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

        covid = findViewById(R.id.covid_text);
        reasonVisit = findViewById(R.id.reason_text);
        hostsText = findViewById(R.id.host_text);
        destinationText = findViewById(R.id.destination_text);
        photoText = findViewById(R.id.photo_text);
        signatureText = findViewById(R.id.signature_text);

        scrollView = findViewById(R.id.scrollView);
        name = (EditText) findViewById(R.id.name);
        surname = (EditText) findViewById(R.id.surname);
        mobile = (EditText) findViewById(R.id.phone);

        Configuration config = getResources().getConfiguration();
        // recyclerView is assigned only in landscape, so it stays null in portrait. Code that
        // touches it must check the orientation first, as checkItem and uncheckItem do.
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            recyclerView = findViewById(R.id.recyclerView);
            recyclerView.setLayoutManager(new LinearLayoutManager(1));
        }

        covidRecyclerView = findViewById(R.id.covidRecyclerView);
        covidRecyclerView.setLayoutManager(new LinearLayoutManager(1));

        HorizontalDivider itemDecor = new HorizontalDivider();
        itemDecor.divider = getResources().getDrawable(R.drawable.recycler_horizontal_divider);
        covidRecyclerView.addItemDecoration(itemDecor);

        reason = (Spinner) findViewById(R.id.reason);
        area = (Spinner) findViewById(R.id.area);
        company = (EditText) findViewById(R.id.company);
        destinationArea = (Spinner) findViewById(R.id.area_destination);
        destinationNumber = (Spinner) findViewById(R.id.area_destination_number);
        photo = findViewById(R.id.btnPhoto);
        signature = findViewById(R.id.btnSignature);
        hosts = (Spinner) findViewById(R.id.hosts);
        submit = (Button) findViewById(R.id.submit);

        viewModel.checkInData.observe(this, new CheckInObserver(this, 0));
        viewModel.reasonData.observe(this, new CheckInObserver(this, 1));
        viewModel.companyData.observe(this, new CheckInObserver(this, 2));
        viewModel.areaNumberData.observe(this, new CheckInObserver(this, 3));
        viewModel.photoData.observe(this, new CheckInObserver(this, 4));
        viewModel.formItems.observe(this, new DispatchingCallback(11));
        viewModel.adapterItems.observe(this, new DispatchingCallback(12));
        viewModel.listItems.observe(this, new DispatchingCallback(13));

        viewModel.destinationData.observe(this, new CheckInObserver(this, 5));
        viewModel.signatureData.observe(this, new CheckInObserver(this, 6));

        ImageButton back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new CategoryEntryClickListener(this, 0));

        // In COVID mode only the personal info and COVID parts stay visible; every other section
        // and the submit button are hidden. A failure while hiding is logged and skipped, so
        // formData is still observed.
        if (covidEnabled) {
            try {
                reasonLayout.setVisibility(View.GONE);
                reasonLine.setVisibility(View.GONE);
                destinationLayout.setVisibility(View.GONE);
                destinationLine.setVisibility(View.GONE);
                destinationArea.setVisibility(View.GONE);
                destinationNumber.setVisibility(View.GONE);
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
            viewModel.formData.observe(this, new CheckInObserver(this, 13));

            submit.setVisibility(View.GONE);

        } else {

            // Without a network the form data is never observed, so this screen stays unfilled
            // until the activity is created again. The user only sees a toast.
            if (ApiClient.isNetworkAvailable(CategoryEntryActivity.this)) {

                // savedInstanceState is handed to the observer so restored state can be applied
                // once the data arrives; it may be null on a first launch.
                viewModel.formData.observe(this, new BundleObserver(this, savedInstanceState, 3));
            } else {
                Toast.makeText(CategoryEntryActivity.this, "Network error please check your internet connection",Toast.LENGTH_LONG).show();
            }

        }

        // In landscape, photoData and signatureData each get a second observer, on top of the ones
        // registered above, so both run on each change.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            viewModel.photoData.observe(this, new CheckInObserver(this, 14));
            viewModel.signatureData.observe(this, new CheckInObserver(this, 15));
        }

        signature.setOnClickListener(new CategoryEntryClickListener(this, 2));

        photo.setOnClickListener(new CategoryEntryClickListener(this, 3));

        reason.setOnItemSelectedListener(new SpinnerSelectionHandler(0, this));

        area.setOnItemSelectedListener(new SpinnerSelectionHandler(1, this));

        destinationArea.setOnItemSelectedListener(new SpinnerSelectionHandler(2, this));

        destinationNumber.setOnItemSelectedListener(new SpinnerSelectionHandler(3, this));

        hosts.setOnItemSelectedListener(new SelectionListener(this, editor, 0));

        // These values are read before any listener is attached, so on a fresh create they hold
        // only the initial field contents.
        String nameText = name.getText().toString();
        String surnameText = surname.getText().toString();
        String mobileText = mobile.getText().toString();

        name.setOnFocusChangeListener(new FieldFocusListener(this, 0));
        surname.setOnFocusChangeListener(new FieldFocusListener(this, 1));
        mobile.setOnFocusChangeListener(new FieldFocusListener(this, 2));

        name.addTextChangedListener(new SearchTextWatcher(this, 0));
        surname.addTextChangedListener(new SearchTextWatcher(this, 1));
        mobile.addTextChangedListener(new SearchTextWatcher(this, 2));

        company.addTextChangedListener(new SearchTextWatcher(this, 3));
        company.setOnEditorActionListener(new EditorActionListener(this, 3));

        submit.setOnClickListener(new CategoryEntryClickListener(this, 1));

    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        AnswerDatabase db = new AnswerDatabase(CategoryEntryActivity.this);
        db.deleteByContainerType("VMin");
        db.deleteByContainerType("VMcovid");
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Relies on onSaveInstanceState having stored the key; without it, response becomes null
        // rather than "".
        response = savedInstanceState.getString("response");
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString("response", response);
    }

    /**
     * Removes every added fragment and pops the whole back stack. When the manager has already
     * saved state, a transaction would be rejected, so the call is posted back to the main looper
     * and retried later. A destroyed manager ends it at once. Any exception is logged, never
     * rethrown.
     */
    public final void clearFragments() {
        try {

            Attachments fragmentManager = getSupportFragmentManager();

            if (fragmentManager.isDestroyed) {return;}

            if (fragmentManager.isStateSaved()) {
                // Retries on every main-loop pass until the state is no longer saved or the
                // manager is destroyed.
                new Handler(Looper.getMainLooper()).post(() -> clearFragments());

            } else {
                List<FragmentHolder> list = fragmentManager.fragmentStore.getFragments();

                // Returns early with nothing to remove, so no empty transaction or back-stack pop
                // is queued.
                if (list.isEmpty()) {
                    return;
                }

                FragmentTransactionRecord transaction = new FragmentTransactionRecord(fragmentManager);
                for (FragmentHolder fragment : list) {
                    if (fragment != null && fragment.isAdded()) {
                        transaction.remove(fragment);
                    }
                }
                // The -1 with a null name asks to pop the whole back stack, not just the top
                // entry.
                fragmentManager.enqueueAction(new PopBackStackOperation(fragmentManager, null, -1), false);
                try {
                    // commit immediately; a transaction on the back stack cannot be committed this way
                    if (transaction.addToBackStack) {
                        throw new IllegalStateException("This transaction is already being added to the back stack");
                    }
                    transaction.allowAddToBackStack = false;
                    transaction.manager.execSingleAction(transaction, true);
                } catch (Exception e) {
                    // Fallback if the immediate commit fails: commit with state loss allowed, then
                    // flush pending work so the removals happen before returning.
                    transaction.commitInternal(true, true);
                    fragmentManager.executePendingTransactions();
                }
                // fragmentList is cleared only after a removal pass; an early return leaves its
                // contents in place.
                if (fragmentList != null) {
                    fragmentList.clear();
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.TAG, "Error clearing fragments: " + e.getMessage());
        }
    }

    public static final int DEFAULT_FLAGS = 0;

    public boolean covidEnabled = false;
    public final ArrayList<ManualIdItem> formItems = new ArrayList<>();
    public CheckItemAdapter formAdapter;
    public final JSONObject jsonDataCache = new JSONObject();
    public Boolean itemTrue = Boolean.TRUE;
    /**
     * This is read while the activity object is being built, so it may not be the same manager
     * clearFragments fetches later.
     */
    public Attachments fragmentManager = getSupportFragmentManager();
    public final ArrayList<FragmentHolder> fragmentList = new ArrayList<>();

    /**
     * jsonData is appended straight onto the URL path. The request carries the app's bearer token,
     * and PreCheckinCallback handles the reply asynchronously.
     */
    public final void loadChecklist(String jsonData) {
        Boolean prod = AppConstants.PRODUCTION;
        String url = "https://portal.example/api/v2/device/checklist.json/" + jsonData;

        ApiCall apiCall = ApiClient.request(url);
        String auth = AppConstants.AUTH_TOKEN;
        apiCall.authorization("Bearer " + auth);
        apiCall.build().enqueue(new PreCheckinCallback(CategoryEntryActivity.this, url, 5));

    }

    /**
     * Runs only in landscape, where formAdapter backs the checklist; in portrait it does nothing.
     * The counter assumes formItems and formAdapter.items hold the same entries in the same order,
     * so index N in one is index N in the other. If the lists differ in length, get() can throw
     * IndexOutOfBoundsException.
     */
    public final void checkItem(String getId) {
        int getScreenSize = getResources().getConfiguration().orientation;

        if (getScreenSize == Configuration.ORIENTATION_LANDSCAPE) {
            int checkedIdCounter = 0;

            for (ManualIdItem item : formItems) {
                if (item.id.equals(getId)) {
                    ((ManualIdItem) formAdapter.items.get(checkedIdCounter)).isChecked = true;
                    formAdapter.d(checkedIdCounter);
                } else {
                    // "ID number" is a group key: besides any exact match, it also ticks both the
                    // ManualIDSADL and ManualPassport rows, so either manual ID form counts as
                    // done.
                    if (getId.equals("ID number")) {
                        if (item.id.equals("ManualIDSADL") || item.id.equals("ManualPassport")) {
                            ((ManualIdItem) formAdapter.items.get(checkedIdCounter)).isChecked = true;
                            formAdapter.d(checkedIdCounter);
                        }
                    }
                }
                checkedIdCounter++;
            }
        }
    }

    /**
     * Mirror of checkItem: the same landscape-only rule, the same index pairing between formItems
     * and formAdapter.items, and the same "ID number" grouping, but it clears isChecked instead of
     * setting it.
     */
    public final void uncheckItem(String getId) {

        int getScreenSize = getResources().getConfiguration().orientation;

        if (getScreenSize == Configuration.ORIENTATION_LANDSCAPE) {

            int checkedIdCounter = 0;

            for (ManualIdItem item : formItems) {

                if (item.id.equals(getId)) {
                    ((ManualIdItem) formAdapter.items.get(checkedIdCounter)).isChecked = false;
                    formAdapter.d(checkedIdCounter);
                } else {

                    if (getId.equals("ID number")) {
                        if (item.id.equals("ManualIDSADL") || item.id.equals("ManualPassport")) {
                            ((ManualIdItem) formAdapter.items.get(checkedIdCounter)).isChecked = false;
                            formAdapter.d(checkedIdCounter);
                        }
                    }

                }

                checkedIdCounter++;
            }
        }
    }

}
