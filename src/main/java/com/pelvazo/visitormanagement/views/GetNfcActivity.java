/*
 * Reads one NFC tag while the screen is in front. onResume routes tag intents to this activity
 * through foreground dispatch, and onPause releases it. onNewIntent takes the tag, sets the result
 * and closes the screen.
 */
package com.pelvazo.visitormanagement.views;

import android.app.PendingIntent;
import android.content.Intent;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvazo.visitormanagement.R;

/**
 * Waits for an NFC tag; a tag whose first record has the "requiredMimeType" (any type when none is
 * given) returns its payload as "nfcId", any other tag RESULT_CANCELED.
 */
public class GetNfcActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_nfc);
    }

    @Override
    protected void onResume() {
        super.onResume();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            // SINGLE_TOP makes the tag arrive through onNewIntent on this instance; FLAG_MUTABLE
            // lets the system add the tag extras; null filters send every tag here.
            adapter.enableForegroundDispatch(this, PendingIntent.getActivity(this, 0,
                    new Intent(this, getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), PendingIntent.FLAG_MUTABLE), null, null);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            // Foreground dispatch is enabled in onResume and must be disabled here, before the
            // activity leaves the foreground.
            adapter.disableForegroundDispatch(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() is the intent that started the screen and holds the caller's extras; the new
        // intent holds only the tag.
        String requiredMimeType = getIntent().getStringExtra("requiredMimeType");
        Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
        // Canceled is set first, so a tag with no NDEF data or the wrong type still closes the
        // screen as canceled.
        setResult(RESULT_CANCELED);
        if (messages != null) {
            // Only the first record of the first message is checked, so a tag with two records is
            // judged by the first alone.
            NdefRecord record = ((NdefMessage) messages[0]).getRecords()[0];
            if (requiredMimeType == null || requiredMimeType.equals(record.toMimeType())) {
                // new String(bytes) uses the platform default charset, and the payload bytes are
                // passed through as they are.
                setResult(RESULT_OK, new Intent().putExtra("nfcId", new String(record.getPayload())));
            }
        }
        finish();
    }
}
