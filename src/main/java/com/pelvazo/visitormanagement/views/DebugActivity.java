/*
 * Shows a debug screen with device and configuration values read from AppConstants, the number of
 * rows in the local answer table, and an on/off label for debug mode. The exit and backup buttons
 * pass their clicks to DebugActivityClickListener, and the toggle goes to ClickHandler with the
 * retry button. The failures button is hidden.
 */
package com.pelvazo.visitormanagement.views;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.pelvazo.visitormanagement.R;

import base.BaseActivity;

import config.AppConstants;

import app.answer.AnswerDatabase;

import app.listeners.DebugActivityClickListener;

import java.util.TimeZone;

import visitor.ui.ClickHandler;

public class DebugActivity extends BaseActivity {
    // region Constants
    public static final int UNSET_ID = 0;
    // endregion

    public AnswerDatabase databaseHelper;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        Button exitButton = findViewById(R.id.exit);
        Button toggleBtn = findViewById(R.id.toggleDebug);
        Button backupBtn = findViewById(R.id.btnBackupDB);
        ImageButton retryButton = findViewById(R.id.btnRetry);
        Button ViewFailures = findViewById(R.id.btnViewFailure);
        // Must be created before showDeviceInfo runs, because that method opens this database.
        databaseHelper = new AnswerDatabase(this);

        exitButton.setOnClickListener(new DebugActivityClickListener(this, 0));
        // Toggle debug mode
        toggleBtn.setOnClickListener(new ClickHandler(this, retryButton, 1));

        backupBtn.setOnClickListener(new DebugActivityClickListener(this, 1));
        // INVISIBLE keeps the button's space in the layout, unlike GONE.
        ViewFailures.setVisibility(View.INVISIBLE);

        showDeviceInfo();
        updateToggleText();
    }


    /**
     * Reads AppConstants.DEBUG_ENABLED on each call, so it has to run again after the flag
     * changes: red "on" when enabled, blue "off" otherwise.
     */
    public final void updateToggleText() {
        TextView txtDebug = findViewById(R.id.txtDebug);
        if (AppConstants.DEBUG_ENABLED) {
            txtDebug.setText(R.string.on);
            txtDebug.setTextColor(Color.RED);
        } else {
            txtDebug.setText(R.string.off);
            txtDebug.setTextColor(Color.BLUE);
        }
    }

    public final void showDeviceInfo() {
        TextView txtInfo = findViewById(R.id.txtInfo);
        getSharedPreferences("AppPrefs", MODE_PRIVATE);
        // Html.fromHtml turns any markup or entities in the model string into plain text before it
        // is shown.
        String model = Html.fromHtml(AppConstants.DeviceModel).toString();

        // Clearing first lets this method be called again without appending a second copy of the
        // info.
        txtInfo.setText("");
        txtInfo.setMovementMethod(new ScrollingMovementMethod());
        txtInfo.append("Client: " + AppConstants.ClientName + " Site: " + AppConstants.SiteName);
        txtInfo.append("\nDevice: " + model + " Version: " + AppConstants.AppVersion);
        txtInfo.append("\nIMEI: " + AppConstants.IMEI + "\nScreen Size: " + AppConstants.ScreenSize);

        txtInfo.append("\nSIM: " + AppConstants.SIM_NUMBER);
        txtInfo.append("\nURL: https://portal.example/\nMODE: PRODUCTION");
        txtInfo.append("\nTimezone: " + TimeZone.getDefault().getID());

        txtInfo.append("\n\nPending Data: \n============= ");
        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        // Counts pending answers by loading every row and reading the cursor's count. The cursor
        // and the database are closed before the count is printed.
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM answer", null);
        int answerCount = cursor.getCount();
        cursor.close();
        readableDatabase.close();
        txtInfo.append("\nAnswers: " + answerCount);
    }
}
