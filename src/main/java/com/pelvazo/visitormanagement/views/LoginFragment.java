/*
 * Inflates the login layout and, once its views exist, gives the login button a LoginClickListener
 * that holds this fragment, the IMEI, password and status views, and an editor on the private
 * "AppPrefs" preferences.
 */
package com.pelvazo.visitormanagement.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelvazo.visitormanagement.R;

import app.listeners.LoginClickListener;

/**
 * Device login form: IMEI and password, sent by LoginClickListener; the status text shows a
 * refused login.
 */
public class LoginFragment extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself; true would attach it here as well and return the container instead of
        // the layout root.
        return inflater.inflate(R.layout.login_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        EditText imei = view.findViewById(R.id.imei);
        EditText password = view.findViewById(R.id.password);
        TextView status = view.findViewById(R.id.status);
        Button login = view.findViewById(R.id.login);
        // The editor is only opened here; nothing put into it is saved until the listener applies
        // or commits it.
        SharedPreferences.Editor editor = requireContext().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit();
        login.setOnClickListener(new LoginClickListener(this, imei, password, editor, status, 0));
    }
}
