package com.pelvazo.visitormanagement.views;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.SavedStateViewModelFactory;
import androidx.lifecycle.ViewModelStore;

import com.pelvazo.visitormanagement.R;

import data.CategoryDao;

import fragments.Attachments;
import fragments.FragmentHolder;

import kotlinsupport.Intrinsics;

import lifecycleextras.CreationExtras;

import app.listeners.BackgroundTask;
import listeners.StatusObserver;
import app.listeners.WelcomeFragmentClickListener;

import reflection.Reflection;

import runtime.KClass;

import viewmodels.WelcomeViewModel;

/**
 * Welcome screen with entry, exit and logo actions; the customer name and logo follow the status
 * LiveData of WelcomeViewModel.
 */
public class WelcomeFragment extends FragmentHolder {
    public int retryCount=0;
    public final Handler handler = new Handler();
    public final BackgroundTask checkRunnable = new BackgroundTask(0, this);


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.welcome_fragment, container, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {

        ImageView logo = view.findViewById(R.id.logo);
        TextView name = view.findViewById(R.id.customer_name);
        ViewModelStore viewModelStore = getViewModelStore();
        // ViewModels can be reached only while the fragment is attached to a host.
        if (mHost == null) {
            throw new IllegalStateException("Can't access ViewModels from detached fragment");
        }
        // The default factory is built once and then reused on later view creations.
        if (this.mDefaultFactory == null) {
            Context applicationContext = requireContext().getApplicationContext();
            Application application;
            // Unwrap the context chain until the Application is found
            while (true) {
                // The loop stops with null at the first context that is not a ContextWrapper, so a
                // context chain without an Application yields a null application.
                if (!(applicationContext instanceof ContextWrapper)) {
                    application = null;
                    break;
                }
                if (applicationContext instanceof Application) {
                    application = (Application) applicationContext;
                    break;
                }
                applicationContext = ((ContextWrapper) applicationContext).getBaseContext();
            }
            if (application == null && Attachments.isLoggingEnabled(3)) {
                Log.d("FragmentManager",
                        "Could not find Application instance from Context " + requireContext().getApplicationContext()
                        + ", you will need CreationExtras to use AndroidViewModel with the default ViewModelProvider.Factory");
            }
            this.mDefaultFactory = new SavedStateViewModelFactory(application, this, getArguments());
        }
        SavedStateViewModelFactory factory = this.mDefaultFactory;
        CreationExtras extras = getDefaultViewModelCreationExtras();
        Intrinsics.checkNotNullParameter(factory, "factory");
        CategoryDao viewModelProvider = new CategoryDao(viewModelStore, factory, extras);
        KClass modelClass = Reflection.getOrCreateKotlinClass(WelcomeViewModel.class);
        String qualifiedName = modelClass.getQualifiedName();
        if (qualifiedName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        // The key is the default-key prefix plus the class's qualified name, so every lookup from
        // this store returns the same instance.
        WelcomeViewModel welcomeViewModel = (WelcomeViewModel) viewModelProvider.get(modelClass,
                "androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(qualifiedName));
        // Observation is tied to the view lifecycle, so updates stop when the view is destroyed,
        // even though the fragment itself stays.
        welcomeViewModel.statusLiveData
                .observe(getViewLifecycleOwner(), new StatusObserver(name, logo, 1));


        Button entry = view.findViewById(R.id.entry);
        Button exit = view.findViewById(R.id.exit);
        entry.setOnClickListener(new WelcomeFragmentClickListener(this, 0));

        exit.setOnClickListener(new WelcomeFragmentClickListener(this, 1));

        logo.setOnClickListener(new WelcomeFragmentClickListener(this, 2));
    }


}
