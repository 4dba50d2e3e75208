/*
 * Lets the user type a passport number by hand and returns it to the caller as the
 * "PassportNumber" extra with RESULT_OK. An empty field shows a required-field error instead of
 * returning, and focusing the field again clears that error. The back button finishes without
 * setting a result, so the caller receives RESULT_CANCELED.
 */
package com.pelvazo.visitormanagement.views;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.pelvazo.visitormanagement.R;

public class ManualPassportActivity extends AppCompatActivity {
    int passportNumberRequiredText = R.string.passport_number_required;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.manual_passport_fragment);
        ImageButton back = findViewById(R.id.back);
        back.setOnClickListener(v -> finish());
        EditText passport=findViewById(R.id.passport_number);
        TextInputLayout passportNumberLayout=findViewById(R.id.passport_number_text_input_layout);
        passport.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus)
                passportNumberLayout.setError(null);
        });
        Button submit = findViewById(R.id.submitInput);
        submit.setOnClickListener(v -> {
            Intent in = new Intent();
            String passportNumber = passport.getText().toString();
            // Only the empty string is rejected; text made only of spaces passes and is returned
            // exactly as typed.
            if (!passportNumber.isEmpty()) {
                in.putExtra("PassportNumber", passportNumber);
                setResult(RESULT_OK, in);
                finish();
            }
            else {
                passportNumberLayout.setError(getResources().getText(passportNumberRequiredText));
                // Clearing focus means the next tap into the field refocuses it, which triggers
                // the focus listener above to remove the error.
                passportNumberLayout.clearFocus();
            }
        });
    }
}
