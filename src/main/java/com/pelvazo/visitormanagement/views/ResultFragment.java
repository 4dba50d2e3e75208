/*
 * Fragment version of the result screen. It reads state, message and autoExit from its arguments,
 * then colours the message and picks the status image with the same mapping as ResultActivity,
 * without a countdown or printing. The exit button is wired to IndexedClickListener with index 9.
 * When autoExit is true, the exit button is clicked automatically after 5000 ms.
 */
package com.pelvazo.visitormanagement.views;

import actions.IndexedClickListener;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvazo.visitormanagement.R;

import fragments.FragmentHolder;

public class ResultFragment extends FragmentHolder {


    public String state,message;
    public boolean autoExit;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, state stays null and the switch in onCreateView throws
        // NullPointerException.
        if (getArguments() != null) {
            state = getArguments().getString("state");
            message = getArguments().getString("message");
            autoExit= getArguments().getBoolean("autoExit",false);
        }
    }

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v=inflater.inflate(R.layout.activity_result, container, false);

        ImageView img = v.findViewById(R.id.status);
        TextView txtMessage = v.findViewById(R.id.message);
        Button exitButton = v.findViewById(R.id.exit);

        switch (state){
            case "success":
                txtMessage.setTextColor(Color.BLUE);
                img.setImageResource(R.drawable.good);
                break;
            case "information":
                txtMessage.setTextColor(Color.BLUE);
                img.setImageResource(R.drawable.warning);
                break;
            case "error":
                txtMessage.setTextColor(Color.RED);
                img.setImageResource(R.drawable.error);
                break;

            default:
                txtMessage.setTextColor(Color.RED);
                img.setImageResource(R.drawable.warning);
                break;
        }

        txtMessage.setText(message);
        if(autoExit){
            // The delayed click runs 5 seconds later on this thread's looper. By then the listener
            // set below is already attached, so the automatic click reaches IndexedClickListener.
            Handler handler = new Handler();
            handler.postDelayed(exitButton::performClick, 5000);
        }

        exitButton.setOnClickListener(new IndexedClickListener(9, this));

        return v;
    }


}
