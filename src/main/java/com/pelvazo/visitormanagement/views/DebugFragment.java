/*
 * Fills the activity_debug layout as a fragment, reading the shown values from Config and the
 * pending-answer count from the answer table. Its toggle flips Config.DEBUG in place, hides the
 * retry button and redraws both texts; exit and backup clicks go to DebugFragmentClickListener
 * with indexes 0 and 1. updateToggleText and showDeviceInfo rely on txtInfo and txtDebug, which
 * are set only in onViewCreated.
 */
package com.pelvazo.visitormanagement.views;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvazo.visitormanagement.R;

import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;

import app.listeners.DebugFragmentClickListener;

import java.util.TimeZone;


import androidx.fragment.app.Fragment;

public class DebugFragment extends Fragment {

    /**
     * Null until onViewCreated, so neither refresh method may run before the view exists.
     */
    public TextView txtInfo, txtDebug;

    public AnswerController databaseHelper;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager adds the returned view to the container
        // itself.
        return inflater.inflate(R.layout.activity_debug, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        Button exitButton = view.findViewById(R.id.exit);
        Button toggleBtn = view.findViewById(R.id.toggleDebug);
        Button backupBtn = view.findViewById(R.id.btnBackupDB);
        ImageButton retryButton = view.findViewById(R.id.btnRetry);
        txtInfo = view.findViewById(R.id.txtInfo);
        txtDebug = view.findViewById(R.id.txtDebug);
        Button ViewFailures = view.findViewById(R.id.btnViewFailure);
        // requireContext throws if the fragment is not attached; here it runs while the view is
        // being created, when it is attached.
        databaseHelper = new AnswerController(requireContext());

        exitButton.setOnClickListener(new DebugFragmentClickListener(this, 0));

        // Toggle debug mode
        toggleBtn.setOnClickListener(v -> {
            // Config.DEBUG is static, so the flip is seen by every reader in the process, not just
            // this screen. Both texts are then rebuilt to match.
            Config.DEBUG = !Config.DEBUG;
            retryButton.setVisibility(View.GONE);
            showDeviceInfo();
            updateToggleText();
        });

        backupBtn.setOnClickListener(new DebugFragmentClickListener(this, 1));

        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        ViewFailures.setVisibility(View.INVISIBLE);

        showDeviceInfo();
        updateToggleText();
    }

    public final void updateToggleText() {
        if (Config.DEBUG) {
            txtDebug.setText(R.string.on);
            txtDebug.setTextColor(Color.RED);
        } else {
            txtDebug.setText(R.string.off);
            txtDebug.setTextColor(Color.BLUE);
        }
    }

    public final void showDeviceInfo() {
        String model = Html.fromHtml(Config.DEVICE).toString();
        // Clearing first lets a toggle rebuild the text without repeating earlier lines.
        txtInfo.setText("");
        txtInfo.setMovementMethod(new ScrollingMovementMethod());
        txtInfo.append("Client: " + Config.CLIENT_NAME + " Site: " + Config.SITE_NAME);
        txtInfo.append("\nDevice: " + model + " Version: " + Config.APP_VERSION);
        txtInfo.append("\nType: " + Config.DEVICE_NAME);
        txtInfo.append("\nIMEI: " + Config.IMEI + "\nScreen Size: " + Config.SCREEN_SIZE);

        txtInfo.append("\nSIM: " + Config.SIMID);
        txtInfo.append("\nURL: " + Config.BASE_URL + "\nMODE: PRODUCTION");
        txtInfo.append("\nTimezone: " + TimeZone.getDefault().getID());

        txtInfo.append("\n\nPending Data: \n============= ");
        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        // Loads every answer row only to read the cursor's count, then closes the cursor and the
        // database before printing it.
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM answer", null);
        int answerCount = cursor.getCount();
        cursor.close();
        readableDatabase.close();

        txtInfo.append("\nAnswers: " + answerCount);
    }

}
