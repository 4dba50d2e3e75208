/*
 * Shows a signature pad whose listener keeps both buttons in step with the drawing. Submit stays
 * hidden until the first stroke starts and then stays visible, and Clear is enabled only between a
 * finished stroke and the next clear. Both buttons go to SignatureActivityClickListener, mode 0
 * for clear and 1 for submit, which works on the public fields here.
 */
package com.pelvazo.visitormanagement.views;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.pelvazo.visitormanagement.R;

import java.io.File;

import app.listeners.SignatureActivityClickListener;

/**
 * The visitor's signature on the entry and exit forms; submit shows once signing starts and returns
 * the saved PNG as "fileList".
 */
public class SignatureActivity extends AppCompatActivity {
    public SignaturePad signaturePad;
    public Button submitButton;
    public Button clearButton;
    /**
     * Set to TRUE on the first stroke; nothing in this class sets it back, not even onClear.
     */
    public Boolean signed = Boolean.FALSE;
    public File signatureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        signaturePad = findViewById(R.id.signaturePad);
        submitButton = findViewById(R.id.btnSubmit);
        clearButton = findViewById(R.id.btnClear);
        submitButton.setVisibility(View.GONE);
        clearButton.setEnabled(false);
        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                submitButton.setVisibility(View.VISIBLE);
                signed = Boolean.TRUE;
            }

            @Override
            public void onSigned() {
                // onSigned fires when a stroke ends, so Clear becomes usable only after at least
                // one completed stroke.
                clearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                clearButton.setEnabled(false);
            }
        });
        clearButton.setOnClickListener(new SignatureActivityClickListener(this, 0));
        submitButton.setOnClickListener(new SignatureActivityClickListener(this, 1));
    }
}
