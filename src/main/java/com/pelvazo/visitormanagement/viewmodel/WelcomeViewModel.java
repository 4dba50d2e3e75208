/*
 * Exposes the stored welcome record to the UI and passes new ones to WelcomeRepository for saving.
 * The LiveData is fetched once in the constructor, so welcomeLiveData and getWelcomeLiveData
 * always give that same object, and insert goes straight to the repository.
 */
package com.pelvazo.visitormanagement.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.pelvazo.visitormanagement.model.Welcome;
import com.pelvazo.visitormanagement.repositories.WelcomeRepository;

public class WelcomeViewModel extends AndroidViewModel {
    private final WelcomeRepository welcomeRepository;
    public LiveData<Welcome> welcomeLiveData;

    public WelcomeViewModel(Application application) {
        super(application);
        this.welcomeRepository = new WelcomeRepository(application);
        welcomeLiveData = this.welcomeRepository.getWelcome();
    }

    public void insert(Welcome welcome) { this.welcomeRepository.insert(welcome); }

    public LiveData<Welcome> getWelcomeLiveData() { return welcomeLiveData; }
}
