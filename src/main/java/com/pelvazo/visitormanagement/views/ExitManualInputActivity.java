/*
 * Collects an ID number, passport number or phone number before exit. It stores the category id
 * from the intent in its ExitViewModel and shows the ID, passport and phone inputs according to
 * the three Config.EXIT_* module flags. The three view-model values are watched by
 * InputValueObserver, each input gets an EditorActionListener, and the back and submit buttons use
 * ExitManualInputClickListener. Each helper receives this activity and an index that selects the
 * field or button it serves.
 */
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.viewmodel.ExitViewModel;

import app.listeners.EditorActionListener;
import app.listeners.InputValueObserver;
import app.listeners.ExitManualInputClickListener;

/**
 * Manual entry of ID, passport or phone for exit; back navigation returns to LoginActivity.
 */
public class ExitManualInputActivity extends AppCompatActivity {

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
    /**
     * Not set anywhere in this class.
     */
    public String idType = "ID Number";

    /**
     * Hides the soft keyboard for the window that holds the given view.
     */
    public void closeKeyboard(View v) {
        Log.d(Config.TAG, "CLOSE KB clicked");
        // Hide the keyboard
        InputMethodManager imm = (InputMethodManager)
                this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    public final void onBackPressed() {
        // super.onBackPressed finishes this screen; the login screen is then started explicitly,
        // so back always leads there.
        super.onBackPressed();
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_id_fragment);

        this.exitViewModel = new ViewModelProvider(this).get(ExitViewModel.class);
        // Defaults to 0 when the launcher sends no category.
        this.categoryId = getIntent().getIntExtra("categoryId", 0);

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
        if (Config.EXIT_MANUAL_ID_MODULE && Config.EXIT_MANUAL_PASSPORT_MODULE && Config.EXIT_CONTACT_NUMBER_MODULE) {
            idLayout.setVisibility(View.VISIBLE);
            idOrText.setVisibility(View.VISIBLE);
            passportLayout.setVisibility(View.VISIBLE);
            passportOrText.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
        }
        if (Config.EXIT_MANUAL_ID_MODULE && Config.EXIT_MANUAL_PASSPORT_MODULE) {
            idLayout.setVisibility(View.VISIBLE);
            idOrText.setVisibility(View.VISIBLE);
            passportLayout.setVisibility(View.VISIBLE);
        }
        if (Config.EXIT_MANUAL_ID_MODULE) {
            idLayout.setVisibility(View.VISIBLE);
        }
        if (Config.EXIT_MANUAL_PASSPORT_MODULE && Config.EXIT_CONTACT_NUMBER_MODULE) {
            passportLayout.setVisibility(View.VISIBLE);
            passportOrText.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
        }
        if (Config.EXIT_MANUAL_PASSPORT_MODULE) {
            passportLayout.setVisibility(View.VISIBLE);
        }
        if (Config.EXIT_MANUAL_ID_MODULE && Config.EXIT_CONTACT_NUMBER_MODULE) {
            idLayout.setVisibility(View.VISIBLE);
            passportOrText.setVisibility(View.VISIBLE);
            phoneLayout.setVisibility(View.VISIBLE);
        }
        if (Config.EXIT_CONTACT_NUMBER_MODULE) {
            phoneLayout.setVisibility(View.VISIBLE);
        }
        // With all three modules off, the ID field is still shown. Together with the single-flag
        // blocks above, this means at least one input layout is made visible in every case.
        if (!Config.EXIT_MANUAL_ID_MODULE
                && !Config.EXIT_MANUAL_PASSPORT_MODULE
                && !Config.EXIT_CONTACT_NUMBER_MODULE) {
            idLayout.setVisibility(View.VISIBLE);
        }

        // Set observers
        exitViewModel.idNumber.observe(this,  new InputValueObserver(this, 0));
        // Indexes 0, 1 and 2 pair the ID, passport and contact values with the matching handler in
        // InputValueObserver.
        exitViewModel.passportNumber.observe(this,  new InputValueObserver(this, 1));
        exitViewModel.contactNumber.observe(this,  new InputValueObserver(this, 2));
        ImageButton backButton = findViewById(R.id.back);
        backButton.setOnClickListener(new ExitManualInputClickListener(this, 0));


        // The editor-action indexes follow the same order as the observers: 0 ID, 1 passport, 2
        // phone.
        idInput.setOnEditorActionListener(new EditorActionListener(this, 0));
        passportInput.setOnEditorActionListener(new EditorActionListener(this, 1));
        phoneInput.setOnEditorActionListener(new EditorActionListener(this, 2));

        // Index 1 marks the submit button; index 0 is the back button.
        submitButton.setOnClickListener(new ExitManualInputClickListener(this, 1));
    }
}
