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

import config.AppConstants;

import app.answer.AnswerDatabase;

import app.listeners.DebugFragmentClickListener;

import java.util.TimeZone;

import visitor.ui.ClickHandler;

import v1.FragmentHolder;

/**
 * Fragment form of DebugActivity on the same layout, with an added device-type line.
 */
public class DebugFragment extends FragmentHolder {

    public TextView txtInfo, txtDebug;

    public AnswerDatabase databaseHelper;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
        // requireContext throws if the fragment is not attached; onViewCreated runs while it is
        // attached.
        databaseHelper = new AnswerDatabase(requireContext());

        exitButton.setOnClickListener(new DebugFragmentClickListener(this, 0));

        // Toggle debug mode
        toggleBtn.setOnClickListener(new ClickHandler(this, retryButton, 2));

        backupBtn.setOnClickListener(new DebugFragmentClickListener(this, 1));

        ViewFailures.setVisibility(View.INVISIBLE);

        showDeviceInfo();
        updateToggleText();
    }

    /**
     * txtDebug is only set in onViewCreated, so this must not be called before then.
     */
    public final void updateToggleText() {
        if (AppConstants.DEBUG_ENABLED) {
            txtDebug.setText(R.string.on);
            txtDebug.setTextColor(Color.RED);
        } else {
            txtDebug.setText(R.string.off);
            txtDebug.setTextColor(Color.BLUE);
        }
    }

    public final void showDeviceInfo() {
        String model = Html.fromHtml(AppConstants.DeviceModel).toString();
        txtInfo.setText("");
        txtInfo.setMovementMethod(new ScrollingMovementMethod());
        txtInfo.append("Client: " + AppConstants.ClientName + " Site: " + AppConstants.SiteName);
        txtInfo.append("\nDevice: " + model + " Version: " + AppConstants.AppVersion);
        txtInfo.append("\nType: " + AppConstants.DeviceType);
        txtInfo.append("\nIMEI: " + AppConstants.IMEI + "\nScreen Size: " + AppConstants.ScreenSize);

        txtInfo.append("\nSIM: " + AppConstants.SIM_NUMBER);
        txtInfo.append("\nURL: https://portal.example/\nMODE: PRODUCTION");
        txtInfo.append("\nTimezone: " + TimeZone.getDefault().getID());

        txtInfo.append("\n\nPending Data: \n============= ");
        // Same count as DebugActivity: all rows of "answer", with the cursor and the database
        // closed right after.
        SQLiteDatabase readableDatabase = databaseHelper.getReadableDatabase();
        Cursor cursor = readableDatabase.rawQuery("SELECT * FROM answer", null);
        int answerCount = cursor.getCount();
        cursor.close();
        readableDatabase.close();

        txtInfo.append("\nAnswers: " + answerCount);
    }

}
