/*
 * Shows up to three inputs for ID, passport and phone number, each only when its Config module
 * flag is on, and hands this activity to the listeners that drive the screen. Editor actions on
 * the fields go to ManualInputEditorActionListener tagged 0, 1 or 2, and the back and submit
 * buttons go to ManualInputClickListener tagged 0 and 1. Those listeners read and write the public
 * fields below, so these fields are the state the screen and its listeners share.
 */
package com.pelvazo.visitormanagement.views;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.helper.Config;

import app.listeners.ManualInputClickListener;
import app.listeners.ManualInputEditorActionListener;

/**
 * Check-in step 1: the visitor's ID, passport or phone number; Next checks the registration.
 * After a registered visitor's check-in, logId and categoryId hold what the server gave.
 */
public class ManualInputActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    public EditText idNumberInput, passportNumberInput, phoneNumberInput;
    /**
     * These start as empty strings rather than null and stay empty until a listener copies text
     * into them.
     */
    public String idNumber = "", passportNumber = "", phoneNumber = "";
    public String idType = "ID Number";
    public String licenseExpiry = "";
    /**
     * Until a check-in fills them, logId is null and categoryId is 0, the Java defaults.
     */
    public String logId;
    public int categoryId;
    public boolean hasCovidChecklist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_input);
        idNumberInput = findViewById(R.id.id_number);
        passportNumberInput = findViewById(R.id.passport_number);
        phoneNumberInput = findViewById(R.id.phone_number);
        // A disabled field is GONE rather than INVISIBLE, so it takes no space and the visible
        // fields close up.
        idNumberInput.setVisibility(Config.ENTRY_MANUAL_ID_MODULE ? View.VISIBLE : View.GONE);
        passportNumberInput.setVisibility(Config.ENTRY_MANUAL_PASSPORT_MODULE ? View.VISIBLE : View.GONE);
        phoneNumberInput.setVisibility(Config.ENTRY_CONTACT_NUMBER_MODULE ? View.VISIBLE : View.GONE);
        // The second argument tells the shared listener class which field fired: 0 for ID, 1 for
        // passport, 2 for phone.
        idNumberInput.setOnEditorActionListener(new ManualInputEditorActionListener(this, 0));
        passportNumberInput.setOnEditorActionListener(new ManualInputEditorActionListener(this, 1));
        phoneNumberInput.setOnEditorActionListener(new ManualInputEditorActionListener(this, 2));
        findViewById(R.id.back).setOnClickListener(new ManualInputClickListener(this, 0));
        findViewById(R.id.submit).setOnClickListener(new ManualInputClickListener(this, 1));
    }

    /**
     * Hides the soft keyboard for the window that the given view belongs to. With flag 0 it is
     * hidden however it was opened.
     */
    public void closeKeyboard(View v) {
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }
}
