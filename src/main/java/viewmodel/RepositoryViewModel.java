/*
 * Exposes the repository held by a RequestBuilder built from the application, keeping that field
 * and not the builder itself.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import data.Repository;

import app.login.RequestBuilder;

public class RepositoryViewModel extends AndroidViewModel {
    public final Repository repository;

    public RepositoryViewModel(Application application) {
        super(application);
        repository = (Repository) new RequestBuilder(application).repository;
    }
}
