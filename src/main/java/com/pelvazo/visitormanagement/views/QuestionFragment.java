/*
 * Base type for question fragments: a form can read each fragment's response and required flag and
 * colour its question text. Subclasses override these with their own fields, and isGroupRequired
 * always returns false here.
 */
package com.pelvazo.visitormanagement.views;

import android.graphics.Color;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class QuestionFragment extends Fragment {
    private TextView question;
    private String response;
    private boolean required;

    public String getResponse() {
        return response;
    }
    public boolean getRequired() {
        return required;
    }

    public void setRequired(String status) {
        if (status.equals("Red")) {
            question.setTextColor(Color.RED);
        } else {
            question.setTextColor(Color.BLACK);
        }
    }

    public boolean isGroupRequired() {
        return false;
    }
}
