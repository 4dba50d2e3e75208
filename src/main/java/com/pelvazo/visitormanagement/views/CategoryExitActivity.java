package com.pelvazo.visitormanagement.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProvider.Factory;
import androidx.lifecycle.ViewModelStore;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvazo.visitormanagement.R;

import activityresult.ActivityResultLauncher;

import base.BaseActivity;

import callbacks.PhotoResultCallback;

import checks.Intrinsics;

import config.AppConstants;

import contract.ActivityContract;

import app.answer.AnswerDatabase;

import extras.CreationExtras;

import app.listeners.CategoryExitClickListener;
import app.listeners.CategoryExitObserver;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jvm.Reflection;

import models.CheckItem;

import network.ApiClient;

import observable.LiveData;

import observers.OnChangeListener;

import provider.ViewModelProvider;

import reflect.KotlinClass;

import results.ListCallback;

import tasks.ClearFragmentsTask;

import visitor.ui.CheckItemAdapter;

import v1.Attachments;
import v1.BackStackRecord;
import v1.FragmentHolder;
import v1.FragmentHost;
import v1.PopBackStackState;

import viewmodels.ExitViewModel;

/**
 * Exit check-out screen for one category. Clears the answer records of type "VMout" both on back
 * navigation and on destroy, so no partial exit answers outlive the screen.
 */
public class CategoryExitActivity extends BaseActivity {

    public Attachments fragmentManager;
    public Button photoButton, signatureButton, submitButton;
    public Integer selectedIndex = -1;
    public ExitViewModel exitViewModel;
    public LinearLayout signatureLayout, questionLayout, photoLayout;
    public RecyclerView recyclerView;
    public CheckItemAdapter questionAdapter;
    public int categoryId;
    public ScrollView scrollView;
    public final ArrayList fragmentTags;
    public View signatureLine, exitQuestionLine;
    public final ArrayList questionItems;
    public TextView photoText, signatureText;
    public static final int UNSET_ID = 0;
    public List pendingItems = new ArrayList();
    public String idNumber = "";
    public int currentStep = 0;
    public ArrayList selectedItems = new ArrayList();
    /**
     * One background thread, so tasks submitted here run one after another in submit order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ActivityResultLauncher photoLauncher;
    public final ActivityResultLauncher signatureLauncher;

    public int hostId = 0;

    public CategoryExitActivity() {
        // Fragment manager state and both result launchers are set up in the constructor, before
        // onCreate, because result registrations must exist before the activity is started.
        this.fragmentManager = this.supportFragmentManager();
        this.fragmentManager.noteStateNotSaved();
        FragmentHost host = this.fragmentManager.host;
        if (host != null) {
            host.context.getClassLoader();
        }

        new ArrayList();
        this.fragmentTags = new ArrayList();
        this.questionItems = new ArrayList();
        // Both launchers use the same contract; only the callback differs (photo vs. list), so the
        // result is routed by which launcher was used.
        this.photoLauncher = (ActivityResultLauncher)this.registerResult(new ActivityContract(1), new PhotoResultCallback(10, this));
        this.signatureLauncher = (ActivityResultLauncher)this.registerResult(new ActivityContract(1), new ListCallback(14, this));
    }

    public void closeKeyboard(View rl_main) {
        Log.d(AppConstants.TAG, "CLOSE KB clicked");
        Object object = this.getApplicationContext().getSystemService("input_method");
        InputMethodManager inputMethodManager = (InputMethodManager) object;
        inputMethodManager.hideSoftInputFromWindow(rl_main.getWindowToken(), 0);
    }

    @Override
    public final void onBackPressed() {
        // super runs first, then the "VMout" records are deleted before moving to manual input, so
        // the next exit starts with no stored answers.
        super.onBackPressed();
        AnswerDatabase answerDatabase = new AnswerDatabase(this);
        String recordType = "VMout";
        answerDatabase.deleteRecords(recordType);
        this.startActivity(new Intent(this, ExitManualInputActivity.class));
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.exit_config_activity);

        Object object = this.getSharedPreferences("AppPrefs", 0);
        ViewModelStore store = this.viewModelStore();
        Factory factory = this.defaultFactory();
        CreationExtras extras = this.creationExtras();
        Intrinsics.checkNotNullParameter(factory, "factory");
        ViewModelProvider provider = new ViewModelProvider(store, factory, extras);
        KotlinClass modelClass = Reflection.getOrCreateKotlinClass(ExitViewModel.class);
        String qualifiedName = modelClass.getQualifiedName();
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is the default ViewModelProvider key plus the class name, so this activity and
        // ExitManualInputActivity each get their own ExitViewModel; nothing is shared between the
        // two.
        this.exitViewModel = (ExitViewModel) provider.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));

        Intent intent = this.getIntent();
        this.categoryId = intent.getIntExtra("categoryId", 0);
        // May be null when the intent lacks "IDNumber", replacing the "" default.
        this.idNumber = intent.getStringExtra("IDNumber");

        this.exitViewModel.categoryId.setValue(this.categoryId);

        this.photoLayout = (LinearLayout)this.findViewById(R.id.layout_photo);
        this.signatureLayout = (LinearLayout)this.findViewById(R.id.layout_signature);
        this.signatureLine = this.findViewById(R.id.signature_line);
        this.questionLayout = (LinearLayout)this.findViewById(R.id.layout_question);
        this.exitQuestionLine = this.findViewById(R.id.exit_question_line);
        this.scrollView = (ScrollView)this.findViewById(R.id.scrollView);
        this.photoText = (TextView)this.findViewById(R.id.photo_text);
        this.signatureText = (TextView)this.findViewById(R.id.signature_text);
        // Orientation 2 is landscape. The recycler view is only looked up there, so recyclerView
        // stays null in portrait and must not be used without this check.
        if (this.getResources().getConfiguration().orientation == 2) {
            this.recyclerView = (RecyclerView)this.findViewById(R.id.recyclerView);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(1));
        }

        this.photoButton = (Button)this.findViewById(R.id.photo);
        this.signatureButton = (Button)this.findViewById(R.id.signature);
        this.submitButton = (Button)this.findViewById(R.id.submit);
        // Three observers always run; two more are added only in landscape further down.
        this.exitViewModel.photoState.observe(this, new CategoryExitObserver(this, 2));
        this.exitViewModel.questionState.observe(this, new CategoryExitObserver(this, 3));
        this.exitViewModel.signatureState.observe(this, new CategoryExitObserver(this, 4));
        ((ImageButton)this.findViewById(R.id.back)).setOnClickListener(new CategoryExitClickListener(this, 0));
        this.hostId = ((SharedPreferences)object).getInt("hostId", 0);

        // "ID number" is marked done only when the network is up; offline only a toast is shown
        // and the response is never observed.
        if (ApiClient.isNetworkAvailable(this)) {
            this.markItemDone("ID number");
            ((LiveData) this.exitViewModel.repository.response).observe(this, new OnChangeListener(this, savedInstanceState, 4));
        } else {
            Toast.makeText(this, "Network error please check your internet connection", 1).show();
        }

        if (this.getResources().getConfiguration().orientation == 2) {
            this.exitViewModel.photoState.observe(this, new CategoryExitObserver(this, 0));
            this.exitViewModel.signatureState.observe(this, new CategoryExitObserver(this, 1));
        }

        this.photoButton.setOnClickListener(new CategoryExitClickListener(this, 1));
        this.signatureButton.setOnClickListener(new CategoryExitClickListener(this, 2));
        this.submitButton.setOnClickListener(new CategoryExitClickListener(this, 3));
    }

    @Override
    public final void onDestroy() {
        // Pending calls are cancelled before the "VMout" records are deleted, so no late response
        // arrives after the delete.
        ApiClient.cancelAll(this.pendingItems);
        AnswerDatabase answerDatabase = new AnswerDatabase(this);
        String recordType = "VMout";
        answerDatabase.deleteRecords(recordType);
        super.onDestroy();
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        // Lift or cancel hides the keyboard and reports the event unhandled; other actions go to
        // the default handling.
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.closeKeyboard(this.scrollView);
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Removes every added fragment and pops the whole back stack. After state is saved a commit is
     * not allowed, so the work is reposted to the main thread instead. Any error is only logged.
     */
    public final void clearFragments() {
        try {
            Attachments fragmentManager = this.supportFragmentManager();
            if (!fragmentManager.destroyed) {
                if (fragmentManager.isStateSaved()) {
                    new Handler(Looper.getMainLooper()).post(new ClearFragmentsTask(28, this));
                } else {
                    List<FragmentHolder> fragments = fragmentManager.fragmentStore.getFragments();
                    if (!fragments.isEmpty()) {
                        BackStackRecord transaction = new BackStackRecord(fragmentManager);
                        for (int index = 0, count = fragments.size(); index < count; ++index) {
                            FragmentHolder fragment = (FragmentHolder) fragments.get(index);
                            if (fragment != null && fragment.isAdded()) {
                                transaction.remove(fragment);
                            }
                        }
                        // Pop with a null name and flag -1 is enqueued before the removal commit
                        // runs.
                        fragmentManager.enqueueAction(new PopBackStackState(fragmentManager, null, -1), false);
                        try {
                            if (transaction.addToBackStack) {
                                throw new IllegalStateException("This transaction is already being added to the back stack");
                            }
                            transaction.allowAddToBackStack = false;
                            // Tries to run the removal at once; on any failure falls back to a
                            // state-loss-allowing commit and flushes pending actions.
                            transaction.manager.execSingleAction(transaction, true);
                        } catch (Exception e) {
                            transaction.commitInternal(true, true);
                            fragmentManager.execPendingActions();
                        }
                        // Tags are cleared only when there was at least one fragment to remove.
                        if (this.fragmentTags != null) {
                            this.fragmentTags.clear();
                        }
                    }
                }
            }
        } catch (Exception e) {
            Log.e(AppConstants.TAG, "Error clearing fragments: " + e.getMessage());
        }
    }


    /**
     * Does something only in landscape, where questionAdapter is expected to be set. questionItems
     * and the adapter's items must line up by index. "ID number" also checks the manual ID and
     * passport items. Every matching title is marked, not just the first.
     */
    public final void markItemDone(String viewType) {
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == 2) {
            int index = 0;
            for (CheckItem item : (ArrayList<CheckItem>) this.questionItems) {
                if (item.title.equals(viewType)) {
                    ((CheckItem) this.questionAdapter.items.get(index)).checked = true;
                    this.questionAdapter.notifyItemChanged(index);
                } else if (viewType.equals("ID number")
                        && (item.title.equals("ExitManualIDSADL") || item.title.equals("ExitManualPassport"))) {
                    ((CheckItem) this.questionAdapter.items.get(index)).checked = true;
                    this.questionAdapter.notifyItemChanged(index);
                }

                ++index;
            }
        }

    }

    /**
     * Mirror of markItemDone that clears the check; the same landscape and index rules apply.
     */
    public final void markItemUndone(String viewType) {
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == 2) {
            int index = 0;
            for (CheckItem item : (ArrayList<CheckItem>) this.questionItems) {
                if (item.title.equals(viewType)) {
                    ((CheckItem) this.questionAdapter.items.get(index)).checked = false;
                    this.questionAdapter.notifyItemChanged(index);
                } else if (viewType.equals("ID number")
                        && (item.title.equals("ExitManualIDSADL") || item.title.equals("ExitManualPassport"))) {
                    ((CheckItem) this.questionAdapter.items.get(index)).checked = false;
                    this.questionAdapter.notifyItemChanged(index);
                }

                ++index;
            }
        }
    }
}
