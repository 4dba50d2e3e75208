/*
 * Holds visitor entry-form state as LiveData fields, plus the application and a repository. The
 * class sets nothing itself; SavedStateViewModelFactory.createViewModel fills every field, most
 * from SavedStateHandle keys.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import data.Repository;

public final class EntryViewModel extends ViewModel {
    public MutableLiveData areaIndexLiveData;
    public MutableLiveData areaLiveData;
    public Application application;
    public MutableLiveData categoryLiveData;
    public MutableLiveData checkInPhotoLiveData;
    public MutableLiveData contactNumberLiveData;
    public MutableLiveData covidAnswerLiveData;
    public MutableLiveData destinationIndexLiveData;
    public MutableLiveData destinationLiveData;
    public MutableLiveData destinationNumberIndexLiveData;
    public MutableLiveData destinationNumberLiveData;
    /**
     * A plain MutableLiveData not backed by the handle, so unlike the other form fields its value
     * is lost on process recreation.
     */
    public MutableLiveData destinationNumbers;
    public MutableLiveData firstNameLiveData;
    public MutableLiveData hostIndexLiveData;
    public MutableLiveData idNumberLiveData;
    public MutableLiveData lastNameLiveData;
    public MutableLiveData passportNumberLiveData;
    public Repository repository;
    public MutableLiveData signatureCapturedLiveData;
    public MutableLiveData signatureLiveData;
    public SavedStateHandle savedStateHandle;
    public MutableLiveData reasonIndexLiveData;
}
