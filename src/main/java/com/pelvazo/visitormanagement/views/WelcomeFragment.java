/*
 * Welcome screen fragment. It shows the customer name and logo from WelcomeViewModel's live data
 * through an ImageTextObserver. Entry, exit and logo clicks go to WelcomeFragmentClickListener
 * with 0, 1 and 2. logoTaps is a public counter that resetLogoTaps sets back to zero whenever a
 * caller runs it through the handler.
 */
package com.pelvazo.visitormanagement.views;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.pelvazo.visitormanagement.R;

import com.pelvazo.visitormanagement.viewmodel.WelcomeViewModel;

import app.listeners.ImageTextObserver;
import app.listeners.WelcomeFragmentClickListener;

public class WelcomeFragment extends Fragment {
    public int logoTaps=0;
    public final Handler handler = new Handler();
    public final Runnable resetLogoTaps = () -> {
        logoTaps = 0;

        return;
    };


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.welcome_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        ImageView logo = view.findViewById(R.id.logo);
        TextView name = view.findViewById(R.id.customer_name);
        // ViewModelProvider(this) scopes the view model to this fragment, so the same instance
        // survives configuration changes.
        WelcomeViewModel welcomeViewModel = new ViewModelProvider(this).get(WelcomeViewModel.class);
        // Observing with the view lifecycle owner removes the observer when the view is destroyed,
        // so updates never reach stale name or logo views.
        welcomeViewModel.welcomeLiveData
                .observe(getViewLifecycleOwner(), new ImageTextObserver(name, logo, 1));


        Button entry = view.findViewById(R.id.entry);
        Button exit = view.findViewById(R.id.exit);
        entry.setOnClickListener(new WelcomeFragmentClickListener(this, 0));

        exit.setOnClickListener(new WelcomeFragmentClickListener(this, 1));

        logo.setOnClickListener(new WelcomeFragmentClickListener(this, 2));
    }


}
