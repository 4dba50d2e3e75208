package com.pelvazo.visitormanagement.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider.Factory;
import androidx.lifecycle.ViewModelStore;

import com.pelvazo.visitormanagement.R;

import base.BaseActivity;

import checks.Intrinsics;

import config.AppConstants;

import extras.CreationExtras;

import app.listeners.EditorActionListener;
import app.listeners.InputValueObserver;
import app.listeners.ManualInputClickListener;

import jvm.Reflection;

import provider.ViewModelProvider;

import reflect.KotlinClass;

import viewmodels.ExitViewModel;

/**
 * Manual entry of ID, passport or phone for exit; back navigation returns to MainActivity.
 */
public class ExitManualInputActivity extends BaseActivity {

    public ExitViewModel exitViewModel;
    public EditText idInput, passportInput, phoneInput;
    public String idNumber = "";
    public String passportNumber = "";
    public String phoneNumber = "";
    public Button submitButton;
    public static final int UNSET_ID = 0;
    public LinearLayout idLayout, passportLayout, phoneLayout;
    public TextView idOrText, passportOrText;
    public int categoryId;
    public String idType = "ID Number";

    public void closeKeyboard(View v) {
        Log.d(AppConstants.TAG, "CLOSE KB clicked");
        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager)
                this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_id_fragment);

        ViewModelStore viewModelStore = viewModelStore();
        Factory viewModelFactory = defaultFactory();
        CreationExtras creationExtras = creationExtras();
        Intrinsics.checkNotNullParameter(viewModelFactory, "factory");
        ViewModelProvider provider = new ViewModelProvider(viewModelStore, viewModelFactory, creationExtras);

        KotlinClass modelClass = Reflection.getOrCreateKotlinClass(ExitViewModel.class);
        String qualifiedName = modelClass.getQualifiedName();
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // Keyed by class name in this activity's own store, so this is not the instance
        // CategoryExitActivity uses.
        this.exitViewModel = (ExitViewModel) provider.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));

        // categoryId has not been assigned here, so 0 (the int default) is always pushed.
        this.exitViewModel.categoryId.setValue(this.categoryId);

        idLayout = findViewById(R.id.layout_id);
        passportLayout = findViewById(R.id.layout_passport);
        phoneLayout = findViewById(R.id.layout_phone_number);
        idOrText = findViewById(R.id.number_or);
        passportOrText = findViewById(R.id.passport_or);
        passportInput = findViewById(R.id.passport_number);
        idInput = findViewById(R.id.id_number);
        phoneInput = findViewById(R.id.phone_number);
        submitButton = findViewById(R.id.submitInput);

        // Show specific fields based on configuration
        if (AppConstants.ID_ENABLED && AppConstants.PASSPORT_ENABLED && AppConstants.PHONE_ENABLED) {
            idLayout.setVisibility(View.VISIBLE);
            idOrText.setVisibility(View.VISIBLE);
            passportLayout.setVisibility(View.VISIBLE);
            passportOrText.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
        }
        if (AppConstants.ID_ENABLED && AppConstants.PASSPORT_ENABLED) {
            idLayout.setVisibility(View.VISIBLE);
            idOrText.setVisibility(View.VISIBLE);
            passportLayout.setVisibility(View.VISIBLE);
        }
        if (AppConstants.ID_ENABLED) {
            idLayout.setVisibility(View.VISIBLE);
        }
        if (AppConstants.PASSPORT_ENABLED && AppConstants.PHONE_ENABLED) {
            passportLayout.setVisibility(View.VISIBLE);
            passportOrText.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
        }
        if (AppConstants.PASSPORT_ENABLED) {
            passportLayout.setVisibility(View.VISIBLE);
        }
        // With ID and phone on, the passport "or" label is the one shown, not idOrText.
        if (AppConstants.ID_ENABLED && AppConstants.PHONE_ENABLED) {
            idLayout.setVisibility(View.VISIBLE);
            passportOrText.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
        }
        if (AppConstants.PHONE_ENABLED) {
            phoneLayout.setVisibility(View.VISIBLE);
        }
        // If no input type is enabled, the ID field is shown as the fallback so the screen is
        // never empty.
        if (!AppConstants.ID_ENABLED
                && !AppConstants.PASSPORT_ENABLED
                && !AppConstants.PHONE_ENABLED) {
            idLayout.setVisibility(View.VISIBLE);
        }

        // Set observers
        exitViewModel.idNumber.observe(this,  new InputValueObserver(this, 0));
        exitViewModel.passportNumber.observe(this,  new InputValueObserver(this, 1));
        exitViewModel.phoneNumber.observe(this,  new InputValueObserver(this, 2));
        ImageButton backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new ManualInputClickListener(this, 0));


        // Each input gets its own editor-action handler, indexed 0 to 2 in the same order as the
        // value observers above.
        idInput.setOnEditorActionListener(new EditorActionListener(this, 0));
        passportInput.setOnEditorActionListener(new EditorActionListener(this, 1));
        phoneInput.setOnEditorActionListener(new EditorActionListener(this, 2));

        submitButton.setOnClickListener(new ManualInputClickListener(this, 1));
    }
}
