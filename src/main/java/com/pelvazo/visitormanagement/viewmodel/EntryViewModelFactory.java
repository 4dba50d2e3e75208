/*
 * Builds EntryViewModel through the saved-state factory, so the model gets the Application and a
 * SavedStateHandle seeded from the given default arguments.
 */
package com.pelvazo.visitormanagement.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.lifecycle.AbstractSavedStateViewModelFactory;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;
import androidx.savedstate.SavedStateRegistryOwner;

public class EntryViewModelFactory extends AbstractSavedStateViewModelFactory {
    private final Application mApplication;

    public EntryViewModelFactory(SavedStateRegistryOwner owner, Bundle defaultArgs) {
        super(owner, defaultArgs);
        // The owner must be an Activity; any other owner type throws ClassCastException here.
        mApplication = ((Activity) owner).getApplication();
    }

    @NonNull
    @Override
    protected <T extends ViewModel> T create(@NonNull String key, @NonNull Class<T> modelClass, @NonNull SavedStateHandle handle) {
        // isAssignableFrom accepts EntryViewModel or any supertype of it, such as ViewModel, and
        // other classes are rejected.
        if (!modelClass.isAssignableFrom(EntryViewModel.class)) {
            throw new IllegalArgumentException("Unknown ViewModel class");
        }
        return (T) new EntryViewModel(mApplication, handle);
    }
}
