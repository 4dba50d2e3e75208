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

import androidx.appcompat.app.AppCompatActivity;

import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;

import app.listeners.DebugActivityClickListener;

import java.util.TimeZone;


/**
 * Debug screen showing device and config details, a debug toggle and a backup button.
 */
public class DebugActivity extends AppCompatActivity {
    // region Constants
    public static final int UNSET_ID = 0;
    // endregion

    public AnswerController databaseHelper;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug);

        Button exitButton = findViewById(R.id.exit);
        Button toggleBtn = findViewById(R.id.toggleDebug);
        Button backupBtn = findViewById(R.id.btnBackupDB);
        ImageButton retryButton = findViewById(R.id.btnRetry);
        Button ViewFailures = findViewById(R.id.btnViewFailure);
        databaseHelper = new AnswerController(this);

        exitButton.setOnClickListener(new DebugActivityClickListener(this, 0));
        // Toggle debug mode
        toggleBtn.setOnClickListener(v -> {
            // The debug flag is global and static, so toggling it here also flips it for the
            // other debug screen.
            Config.DEBUG = !Config.DEBUG;
            retryButton.setVisibility(View.GONE);
            showDeviceInfo();
            updateToggleText();
        });

        backupBtn.setOnClickListener(new DebugActivityClickListener(this, 1));
        // The failures button is kept hidden but still takes up its layout space.
        ViewFailures.setVisibility(View.INVISIBLE);

        showDeviceInfo();
        updateToggleText();
    }


    public final void updateToggleText() {
        TextView txtDebug = findViewById(R.id.txtDebug);
        if (Config.DEBUG) {
            txtDebug.setText(R.string.on);
            txtDebug.setTextColor(Color.RED);
        } else {
            txtDebug.setText(R.string.off);
            txtDebug.setTextColor(Color.BLUE);
        }
    }

    public final void showDeviceInfo() {
        TextView txtInfo = findViewById(R.id.txtInfo);
        // The returned preferences are not used here.
        getSharedPreferences("AppPrefs", MODE_PRIVATE);
        String model = Html.fromHtml(Config.DEVICE).toString();

        txtInfo.setText("");
        txtInfo.setMovementMethod(new ScrollingMovementMethod());
        txtInfo.append("Client: " + Config.CLIENT_NAME + " Site: " + Config.SITE_NAME);
        txtInfo.append("\nDevice: " + model + " Version: " + Config.APP_VERSION);
        txtInfo.append("\nIMEI: " + Config.IMEI + "\nScreen Size: " + Config.SCREEN_SIZE);

        txtInfo.append("\nSIM: " + Config.SIMID);
        txtInfo.append("\nURL: " + Config.BASE_URL + "\nMODE: PRODUCTION");
        txtInfo.append("\nTimezone: " + TimeZone.getDefault().getID());

        txtInfo.append("\n\nPending Data: \n============= ");
        // Counts every row in "answer" as pending data. The cursor and the database are closed
        // before the text is updated, so no handle stays open.
        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM answer", null);
        int answerCount = cursor.getCount();
        cursor.close();
        readableDatabase.close();
        txtInfo.append("\nAnswers: " + answerCount);
    }
}
