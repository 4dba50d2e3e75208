package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.checkin.ChecklistQuestionsCallback;

import data.Repository;

public class RepositoryBackedViewModel extends AndroidViewModel {
    public final Repository repository;

    /**
     * Keeps only the repository field of a new ChecklistQuestionsCallback built with the application.
     */
    public RepositoryBackedViewModel(Application application) {
        super(application);
        this.repository = (Repository) new ChecklistQuestionsCallback(application).repository;
    }
}
