/*
 * Drives the exit form for one visitor category. It reads the category id and ID number from the
 * launching intent, loads the exit modules through its ExitViewModel, and shows only the photo,
 * signature and question sections that this category configures. Photo and signature capture run
 * through two activity-result launchers. Their callbacks push the new files into the view model
 * and tick the matching checklist row. In landscape a RecyclerView lists the configured modules as
 * a checklist, which markItemDone and markItemUndone toggle by module name. Leaving by back, or by
 * a destroy that is not a configuration change, deletes the stored "VMout" answers; the destroy
 * also deletes the photo files.
 */
package com.pelvazo.visitormanagement.views;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.adapter.ConfigExitModuleAdapter;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.model.ExitModule;
import com.pelvazo.visitormanagement.viewmodel.ExitViewModel;

import app.checkin.ChecklistQuestionsCallback;
import app.listeners.CategoryExitClickListener;
import app.listeners.CategoryExitObserver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CategoryExitActivity extends AppCompatActivity {

    public FragmentManager fragmentManager;
    public Button photoButton, signatureButton, submitButton;
    public Integer photoIndex = -1;
    public ExitViewModel exitViewModel;
    public LinearLayout signatureLayout, questionLayout, photoLayout;
    public RecyclerView recyclerView;
    public ConfigExitModuleAdapter questionAdapter;
    public int categoryId;
    public ScrollView scrollView;
    /**
     * Cleared by clearFragments whenever it actually removes fragments.
     */
    public final ArrayList fragmentTypes;
    public View signatureLine, exitQuestionLine;
    /**
     * Holds the ExitModules of this category that showExitModules recognises. The landscape
     * adapter is built over this list, so its order gives the row positions that markItemDone and
     * markItemUndone rely on.
     */
    public final ArrayList questionItems;
    public TextView photoText, signatureText;
    public static final int UNSET_ID = 0;
    /**
     * Files here are deleted on a final onDestroy. The photo callback never mutates this list; it
     * copies it and appends to the copy.
     */
    public List exitPhotos = new ArrayList();
    public String idNumber = "";
    public int currentStep = 0;
    /**
     * Each signed result appends a file, and the whole list is handed to the view model, so
     * signing again sends both the old and the new file.
     */
    public ArrayList signatureFiles = new ArrayList();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final ActivityResultLauncher photoLauncher;
    public final ActivityResultLauncher signatureLauncher;

    /**
     * Read from the "AppPrefs" preferences in onCreate, with 0 when no host was stored.
     */
    public int hostId = 0;

    /**
     * Both launchers are registered while the activity is being constructed, which the Activity
     * Result API requires to happen before the activity is started.
     */
    public CategoryExitActivity() {
        this.fragmentManager = this.getSupportFragmentManager();

        this.fragmentTypes = new ArrayList();
        this.questionItems = new ArrayList();
        // Both launchers use the same contract; only the callback differs (photo vs. signature), so
        // the result is routed by which launcher was used.
        this.photoLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // The capture screen returns the image path in the "filePath" extra. A result with no
            // data intent yields null, which the check below rejects.
            String filePath = result.getData() == null ? null : result.getData().getStringExtra("filePath");
            // A cancelled result, a missing path or an empty path leaves the photo state, button
            // text and checklist unchanged.
            if (result.getResultCode() == RESULT_OK && filePath != null && !filePath.equals("")) {
                List<File> photos = new ArrayList<>(this.exitPhotos);
                photos.add(new File(filePath));
                this.exitViewModel.setExitPhoto(photos);
                // The count is the size of the new list; for example, with two files already held
                // the button reads "Photos Captured: 3/5".
                this.photoButton.setText("Photos Captured: " + photos.size() + "/5");
                this.photoText.setVisibility(View.GONE);
                this.markItemDone("Exit Photo");
            }
        });
        this.signatureLauncher = this.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), exitResult -> {
                // Same flow as the entry screen, with its own keys and views.
                if (exitResult.getResultCode() == RESULT_OK) {
                    Intent exitIntent = exitResult.getData();
                    String exitPath = null;
                    if (exitIntent != null) {
                        exitPath = exitIntent.getStringExtra("fileList");
                    }
                    // An OK result without a "fileList" path counts as unsigned: the view model
                    // gets "Not signed" and the Exit Signature row is unticked. A non-OK result
                    // changes nothing at all.
                    if (exitPath == null || exitPath.equals("")) {
                        exitViewModel.setSignatureCaptured("Not signed");
                        signatureButton.setText(R.string.not_signed);
                        markItemUndone("Exit Signature");
                        return;
                    }
                    signatureButton.setText(R.string.signed);
                    exitViewModel.setSignatureCaptured("Signed");
                    markItemDone("Exit Signature");
                    signatureText.setVisibility(View.GONE);
                    File exitFile = new File(exitPath);
                    signatureFiles.add(exitFile);
                    exitViewModel.setSignature(signatureFiles);
                    return;
                }
                return;
        });
    }

    /**
     * Hides the soft keyboard for the window holding the given view; onTouchEvent passes the
     * scroll view.
     */
    public void closeKeyboard(View view) {
        Log.d(Config.TAG, "CLOSE KB clicked");
        InputMethodManager inputMethodManager = (InputMethodManager) this.getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // Deletes every answer stored under "VMout" before returning to the manual input screen,
        // so the next exit attempt starts with no saved answers.
        AnswerController answerDatabase = new AnswerController(this);
        answerDatabase.deleteQuestions("VMout");
        this.startActivity(new Intent(this, ExitManualInputActivity.class));
        this.finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.exit_config_activity);

        SharedPreferences preferences = this.getSharedPreferences("AppPrefs", MODE_PRIVATE);
        // The default factory gives this activity its own ExitViewModel; nothing is shared with
        // ExitManualInputActivity.
        this.exitViewModel = new ViewModelProvider(this).get(ExitViewModel.class);

        Intent intent = this.getIntent();
        // A missing extra gives 0, and then only modules whose category id is 0 match in
        // showExitModules.
        this.categoryId = intent.getIntExtra("categoryId", 0);
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // default.
        this.idNumber = intent.getStringExtra("IDNumber");

        this.exitViewModel.categoryId.setValue(this.categoryId);

        this.photoLayout = this.findViewById(R.id.layout_photo);
        this.signatureLayout = this.findViewById(R.id.layout_signature);
        this.signatureLine = this.findViewById(R.id.signature_line);
        this.questionLayout = this.findViewById(R.id.layout_question);
        this.exitQuestionLine = this.findViewById(R.id.exit_question_line);
        this.scrollView = this.findViewById(R.id.scrollView);
        this.photoText = this.findViewById(R.id.photo_text);
        this.signatureText = this.findViewById(R.id.signature_text);
        // The recycler view is only looked up in landscape, so recyclerView
        // stays null in portrait and must not be used without this check.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // The layout manager set here is replaced in showExitModules by a vertical,
            // non-reversed one once modules arrive.
            this.recyclerView = this.findViewById(R.id.recyclerView);
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        this.photoButton = this.findViewById(R.id.photo);
        this.signatureButton = this.findViewById(R.id.signature);
        this.submitButton = this.findViewById(R.id.submit);
        // The int picks which handler CategoryExitObserver runs for each LiveData. In landscape,
        // exitPhoto and exitSignature get a second observer further down.
        this.exitViewModel.exitPhoto.observe(this, new CategoryExitObserver(this, 2));
        this.exitViewModel.exitSignatureCaptured.observe(this, new CategoryExitObserver(this, 3));
        this.exitViewModel.exitSignature.observe(this, new CategoryExitObserver(this, 4));
        ((ImageButton)this.findViewById(R.id.back)).setOnClickListener(new CategoryExitClickListener(this, 0));
        this.hostId = preferences.getInt("hostId", 0);

        // With a network, the ID number row is ticked and the module list is observed.
        // savedInstanceState is passed along so that showExitModules can skip the checklist
        // request when restoring. Without a network, only a toast is shown and no module section
        // is switched on here.
        if (Util.isNetworkAvailable(this)) {
            this.markItemDone("ID number");
            this.exitViewModel.getExitModules().observe(this, modules -> this.showExitModules(modules, savedInstanceState));
        } else {
            Toast.makeText(this, "Network error please check your internet connection", Toast.LENGTH_LONG).show();
        }

        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.exitViewModel.exitPhoto.observe(this, new CategoryExitObserver(this, 0));
            this.exitViewModel.exitSignature.observe(this, new CategoryExitObserver(this, 1));
        }

        // The index tells CategoryExitClickListener which button it serves: 0 back, 1 photo, 2
        // signature, 3 submit.
        this.photoButton.setOnClickListener(new CategoryExitClickListener(this, 1));
        this.signatureButton.setOnClickListener(new CategoryExitClickListener(this, 2));
        this.submitButton.setOnClickListener(new CategoryExitClickListener(this, 3));
    }

    @Override
    public final void onDestroy() {
        // A rotation recreates the form, which keeps its files and answers.
        if (isChangingConfigurations()) {
            super.onDestroy();
            return;
        }
        // The exit photo files are deleted before the "VMout" records.
        Util.deleteFileList(this.exitPhotos);
        AnswerController answerDatabase = new AnswerController(this);
        answerDatabase.deleteQuestions("VMout");
        super.onDestroy();
    }

    /**
     * Only touches that no child view consumed reach the activity. A lift or cancel hides the
     * keyboard and returns false, so the event counts as not handled; other actions get the
     * default handling.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            this.closeKeyboard(this.scrollView);
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }

    /**
     * Removes every added fragment in one transaction and pops the whole back stack. If the
     * manager's state is already saved, it does not commit; it re-posts itself to the main looper
     * and tries again later. Nothing happens once the manager is destroyed.
     */
    public final void clearFragments() {
        try {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            if (!fragmentManager.isDestroyed()) {
                if (fragmentManager.isStateSaved()) {
                    new Handler(Looper.getMainLooper()).post(() -> clearFragments());
                } else {
                    List<Fragment> fragments = fragmentManager.getFragments();
                    if (!fragments.isEmpty()) {
                        FragmentTransaction transaction = fragmentManager.beginTransaction();
                        for (int index = 0, count = fragments.size(); index < count; ++index) {
                            Fragment fragment = fragments.get(index);
                            if (fragment != null && fragment.isAdded()) {
                                transaction.remove(fragment);
                            }
                        }
                        // A flags value of -1 has every bit set, including
                        // POP_BACK_STACK_INCLUSIVE, so with a null name every back-stack entry is
                        // popped.
                        fragmentManager.popBackStack(null, -1);
                        try {
                            // commitNow applies the removal at once. If that throws, the
                            // state-loss commit is queued and executePendingTransactions runs it
                            // immediately, so the fragments are gone before the types list is
                            // cleared.
                            transaction.commitNow();
                        } catch (Exception e) {
                            transaction.commitAllowingStateLoss();
                            fragmentManager.executePendingTransactions();
                        }
                        // Types are cleared only when there was at least one fragment to remove.
                        if (this.fragmentTypes != null) {
                            this.fragmentTypes.clear();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, so some fragments may remain and fragmentTypes may keep
            // its entries.
            Log.e(Config.TAG, "Error clearing fragments: " + e.getMessage());
        }
    }


    /**
     * Shows the sections the exit modules of this category configure and fetches the exit
     * checklist (not when restoring state).
     */
    public final void showExitModules(Object t, Object data) {
                // t is the module list emitted by the view model, and data is the saved-instance
                // bundle from onCreate, which is null on a fresh start.
                Bundle bundle = (Bundle) data;
                List<ExitModule> items = (List<ExitModule>) t;

                // Exit counterpart of the entry loop, filtering by the exit activity's category.
                for (ExitModule item : items) {
                    // Modules from other categories are ignored. Names must match exactly, case
                    // included, for a section to be shown.
                    if (item.getCategoryId() == categoryId) {
                        if (item.getName().equals("Exit Photo")) {
                            questionItems.add(item);
                            photoLayout.setVisibility(View.VISIBLE);
                        }
                        if (item.getName().equals("Exit Signature")) {
                            questionItems.add(item);
                            signatureLayout.setVisibility(View.VISIBLE);
                            signatureLine.setVisibility(View.VISIBLE);
                        }
                        if (item.getName().equals("Exit Questions")) {
                            questionItems.add(item);
                            questionLayout.setVisibility(View.VISIBLE);
                            exitQuestionLine.setVisibility(View.VISIBLE);
                            // The checklist is requested only on a fresh start; on a restore the
                            // bundle is non-null and no request is sent.
                            if (bundle == null) {
                                if (Util.isNetworkAvailable(this)) {
                                    // The slug is the last path segment: a slug "abc" gives
                                    // BASE_URL + "api/v2/device/checklist.json/abc". The request
                                    // carries the device JWT as a bearer token, and
                                    // ChecklistQuestionsCallback (index 6) handles the JSON reply.
                                    String id = item.getSlug();
                                    final String url =
                                            Config.BASE_URL + "api/v2/device/checklist.json/" +
                                                    id;
                                    AndroidNetworking.get(url)
                                        .addHeaders("Authorization", "Bearer " + Config.DEVICE_JWT)
                                        .build()
                                        .getAsJSONObject(new ChecklistQuestionsCallback(this, url, 6));
                                } else {
                                    Toast.makeText(this, "Network error please check your internet connection",
                                            Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        if (item.getName().equals("RequiresCheckout")) {
                            questionItems.remove(item);
                        }
                    }
                }
                // In landscape a new adapter is built over questionItems on each emission. This is
                // what makes questionAdapter non-null for markItemDone and markItemUndone.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
                    recyclerView.setLayoutManager(mLayoutManager);
                    recyclerView.setHasFixedSize(true);
                    questionAdapter = new ConfigExitModuleAdapter(questionItems);
                    recyclerView.setAdapter(questionAdapter);
                }
    }

    /**
     * Acts only in landscape and does nothing in portrait. It walks questionItems with a running
     * index and ticks adapter item i for each match, which holds because the adapter was built
     * from this same list. "ID number" also ticks both manual ID rows: with [Exit Photo,
     * ExitManualPassport], it ticks position 1.
     */
    public final void markItemDone(String viewType) {
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int index = 0;
            for (ExitModule item : (ArrayList<ExitModule>) this.questionItems) {
                if (item.getName().equals(viewType)) {
                    this.questionAdapter.getItem(index).setChecked(true);
                    this.questionAdapter.notifyItemChanged(index);
                } else if (viewType.equals("ID number")
                        && (item.getName().equals("ExitManualIDSADL") || item.getName().equals("ExitManualPassport"))) {
                    this.questionAdapter.getItem(index).setChecked(true);
                    this.questionAdapter.notifyItemChanged(index);
                }

                ++index;
            }
        }

    }

    /**
     * Same walk and matching as markItemDone, but it sets each matched row to unchecked and
     * refreshes that position.
     */
    public final void markItemUndone(String viewType) {
        int orientation = this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            int index = 0;
            for (ExitModule item : (ArrayList<ExitModule>) this.questionItems) {
                if (item.getName().equals(viewType)) {
                    this.questionAdapter.getItem(index).setChecked(false);
                    this.questionAdapter.notifyItemChanged(index);
                } else if (viewType.equals("ID number")
                        && (item.getName().equals("ExitManualIDSADL") || item.getName().equals("ExitManualPassport"))) {
                    this.questionAdapter.getItem(index).setChecked(false);
                    this.questionAdapter.notifyItemChanged(index);
                }

                ++index;
            }
        }
    }
}
