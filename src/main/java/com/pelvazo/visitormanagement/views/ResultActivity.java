/*
 * Shows the outcome of a visitor step: a message, a status image and colours chosen from the
 * "state" extra, plus optional print controls. If a "print_object" extra holds non-empty JSON and
 * the site has printers, the print controls appear and PrintClickListener handles printing.
 * Otherwise an AutoSubmitTimer runs on the counter text and exit button. The "covidCheck" extra
 * decides whether exiting opens LoginActivity or only finishes.
 */
package com.pelvazo.visitormanagement.views;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvazo.visitormanagement.R;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvazo.visitormanagement.helper.Config;

import org.json.JSONException;
import org.json.JSONObject;

import app.listeners.AutoSubmitTimer;
import app.listeners.PrintClickListener;

public class ResultActivity extends AppCompatActivity {
    /**
     * Becomes null when the intent has no "covidCheck" extra. A non-null value changes the
     * countdown caption and stops the exit button from starting LoginActivity.
     */
    public String covidCheck="";
    public String printObject=null;
    /**
     * Set whenever print_object parses, even to an empty object. Only a non-empty object makes the
     * print controls visible.
     */
    public JSONObject printJson=null;
    public int labelWidth=0, labelHeight=0;
    /**
     * Created only when the print button stays hidden, so it can still be null in onDestroy.
     */
    public AutoSubmitTimer exitTimer;


    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // LoginActivity is started and this activity finished, so back returns to the welcome screen
        // instead of the previous activity.
        startActivity(new Intent(ResultActivity.this, LoginActivity.class));
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        ImageView img = findViewById(R.id.status);
        TextView txtMessage = findViewById(R.id.message);
        Button exitButton = findViewById(R.id.exit);

        Button print=findViewById(R.id.print);

        TextView printStatus=findViewById(R.id.printStatus);

        TextView autoExit=findViewById(R.id.remainingText);
        TextView countView=findViewById(R.id.counterText);


        // Adding the underline flag with OR keeps the button's existing paint flags.
        exitButton.setPaintFlags(exitButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        Intent receivedIntent = getIntent();
        String message,result;
        // The "state" extra must be present: the switch below on a null String throws
        // NullPointerException.
        result=receivedIntent.getStringExtra("state");
        message=receivedIntent.getStringExtra("message");
        covidCheck=receivedIntent.getStringExtra("covidCheck");


        /*
         1. print object to be received as string
         2. convert json
         3. print only when there is something in json or string
         */
        if(receivedIntent.hasExtra("print_object") && Config.SITE_PRINTERS.length()>0){
            printObject=receivedIntent.getStringExtra("print_object");

            try {
                // A blank or malformed print_object throws JSONException and is only logged; the
                // print controls stay hidden in that case and the countdown starts instead.
                if(Config.SITE_PRINTERS.length()>0 && (printJson = new JSONObject(printObject)).length()>0){
                    print.setVisibility(View.VISIBLE);
                    printStatus.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                Log.e(Config.TAG, " Error message: "+e.getMessage() );
            }
        }
        // The print button's visibility serves as the record of whether printing was set up. The
        // countdown starts only when printing is unavailable, so a printable result waits for the
        // user instead of timing out.
        if(print.getVisibility() != View.VISIBLE){
            exitTimer = new AutoSubmitTimer(countView,exitButton);
            exitTimer.start();
        }


        if(covidCheck!=null){
            autoExit.setText(R.string.returning_to_questions);
        }


        // "success" gives blue text and the good image. "information" gives blue text with the
        // warning image. "error" gives red text with the error image. Any other value, for example
        // "pending", gives red text with the warning image. In the red cases the countdown texts
        // use the red colour resource, while the message uses Color.RED.
        switch (result){
            case "success":
                txtMessage.setTextColor(Color.BLUE);
                autoExit.setTextColor(Color.BLUE);
                countView.setTextColor(Color.BLUE);
                img.setImageResource(R.drawable.good);
                break;
            case "information":
                txtMessage.setTextColor(Color.BLUE);
                autoExit.setTextColor(Color.BLUE);
                countView.setTextColor(Color.BLUE);
                img.setImageResource(R.drawable.warning);
                break;
            case "error":
                txtMessage.setTextColor(Color.RED);
                autoExit.setTextColor(getResources().getColor(R.color.red, getResources().newTheme()));
                countView.setTextColor(getResources().getColor(R.color.red, getResources().newTheme()));
                img.setImageResource(R.drawable.error);
                break;
            default:
                txtMessage.setTextColor(Color.RED);
                autoExit.setTextColor(getResources().getColor(R.color.red, getResources().newTheme()));
                countView.setTextColor(getResources().getColor(R.color.red, getResources().newTheme()));
                img.setImageResource(R.drawable.warning);
                break;
        }
        txtMessage.setText(message);


        // With covidCheck set, the button only finishes, returning to whatever started this
        // screen. Otherwise LoginActivity is started first.
        exitButton.setOnClickListener(v -> {
            if (covidCheck == null) startActivity(new Intent(ResultActivity.this, LoginActivity.class));
            finish();
        });
        print.setOnClickListener(new PrintClickListener(this, exitButton, print));




    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Cancelling stops the countdown from firing after the activity is gone. The null check
        // covers the print path, where no timer was created.
        if (exitTimer != null) exitTimer.cancel();
        finish();
    }
}
