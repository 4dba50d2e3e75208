/*
 * Puts the text of the "questionText" extra above a signature pad and gives Clear and Submit one
 * SignatureClickListener each, with modes 0 and 1, that reach the pad and signatureFile through
 * the public fields.
 */
package com.pelvazo.visitormanagement.views;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.pelvazo.visitormanagement.R;

import java.io.File;

import app.listeners.SignatureClickListener;

/**
 * The signature question: shows "questionText" above the pad and returns "signature:<path>".
 */
public class QuestionSignature extends AppCompatActivity {
    public SignaturePad signaturePad;
    public File signatureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        ((TextView) findViewById(R.id.txtQuestion)).setText(getIntent().getStringExtra("questionText"));
        signaturePad = findViewById(R.id.signaturePad);
        findViewById(R.id.btnClear).setOnClickListener(new SignatureClickListener(this, 0));
        findViewById(R.id.btnSubmit).setOnClickListener(new SignatureClickListener(this, 1));
    }
}
