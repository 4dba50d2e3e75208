package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.checkin.RegistrationCallback;

import data.Repository;

public class RepositoryBackedViewModel extends AndroidViewModel {
    public final Repository repository;

    /**
     * Keeps only the repository field of a new RegistrationCallback built with the application.
     */
    public RepositoryBackedViewModel(Application application) {
        super(application);
        this.repository = (Repository) new RegistrationCallback(application).repository;
    }
}
