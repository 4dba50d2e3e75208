/*
 * Holds visitor exit-form state. Each field is a LiveData taken from the SavedStateHandle under
 * its own key, so values survive process recreation, and a request builder is made from the
 * application.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import app.login.RequestBuilder;

public class ExitViewModel extends AndroidViewModel {
    public final MutableLiveData categoryLiveData;
    public final MutableLiveData contactNumberLiveData;
    public final MutableLiveData exitPhotoLiveData;
    public final MutableLiveData exitSignatureCapturedLiveData;
    public final MutableLiveData exitSignatureLiveData;
    public final MutableLiveData idNumberLiveData;
    public final MutableLiveData passportNumberLiveData;
    public final RequestBuilder repository;
    public final SavedStateHandle savedStateHandle;
    
    public ExitViewModel(Application application, SavedStateHandle savedStateHandle) {
        super(application);
        this.savedStateHandle = savedStateHandle;
        // Keys such as category_key match those of the entry form, but each ViewModel gets its own
        // handle, so the values are not shared.
        this.categoryLiveData = savedStateHandle.getLiveData("category_key");
        this.idNumberLiveData = savedStateHandle.getLiveData("id_number_key");
        this.passportNumberLiveData = savedStateHandle.getLiveData("passport_number_key");
        this.contactNumberLiveData = savedStateHandle.getLiveData("contact_number_key");
        this.exitPhotoLiveData = savedStateHandle.getLiveData("exit_photo_key");
        // getLiveData creates the entry for this key even though no reference is kept; the same
        // holds for exit_questions_key.
        savedStateHandle.getLiveData("exit_photo_index_key");
        this.exitSignatureLiveData = savedStateHandle.getLiveData("exit_signature_key");
        savedStateHandle.getLiveData("exit_questions_key");
        this.exitSignatureCapturedLiveData = savedStateHandle.getLiveData("exit_signature_captured_key");
        this.repository = new RequestBuilder(application);
    }
}
