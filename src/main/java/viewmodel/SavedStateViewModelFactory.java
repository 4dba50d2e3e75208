/*
 * Creates EntryViewModel instances bound to a SavedStateHandle for an activity. Both create
 * methods get a handle, either through a controller built from the activity's saved-state registry
 * and lifecycle or directly from the creation extras, and then pass it to createViewModel.
 * createViewModel wires every form field to a handle key. onRequery reattaches the handle when an
 * existing ViewModel is handed out again. Only EntryViewModel, or a class it can be assigned to,
 * can be produced.
 */
package viewmodel;

import android.app.Application;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.SavedStateHandleController;
import androidx.lifecycle.SavedStateHandleSupport;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.viewmodel.CreationExtras;
import androidx.savedstate.SavedStateRegistry;

import base.BaseActivity;

import data.Repository;

import app.login.RequestBuilder;

public final class SavedStateViewModelFactory extends ViewModelProvider.OnRequeryFactory implements ViewModelProvider.Factory {
    public final Application application;
    public final SavedStateRegistry savedStateRegistry;
    public final Lifecycle lifecycle;

    public SavedStateViewModelFactory(BaseActivity baseActivity) {
        // The registry, lifecycle and application are captured once, so the factory stays tied to
        // the activity it was built from.
        this.savedStateRegistry = (SavedStateRegistry) baseActivity.savedStateRegistryOwner.savedStateRegistry;
        this.lifecycle = baseActivity.lifecycle;
        this.application = baseActivity.getApplication();
    }

    @Override
    public final ViewModel create(Class cls) {
        // The canonical name serves as both the guard and the handle key: local and anonymous
        // classes have none and reach the exception below.
        String canonicalName = cls.getCanonicalName();
        if (canonicalName != null) {
            if (this.lifecycle == null) {
                throw new UnsupportedOperationException("AbstractSavedStateViewModelFactory constructed with empty constructor supports only calls to create(modelClass: Class<T>, extras: CreationExtras).");
            }
            SavedStateHandleController controller = SavedStateHandleSupport.create(savedStateRegistry, lifecycle, canonicalName, null);
            EntryViewModel viewModel = createViewModel(cls, controller.handle);
            viewModel.addController(controller);
            return viewModel;
        }
        throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }

    @Override
    public final ViewModel create(Class cls, CreationExtras creationExtras) {
        // The key comes from the extras supplied by ViewModelProvider; if it is missing, the
        // IllegalStateException below is thrown.
        String key = (String) creationExtras.map.get(SavedStateHandleSupport.VIEW_MODEL_KEY);
        if (key != null) {
            // With a registry, the handle is tied to it as in the other create method; without
            // one, the handle is built from the extras alone and no controller is attached.
            if (savedStateRegistry != null) {
                SavedStateHandleController controller = SavedStateHandleSupport.create(savedStateRegistry, lifecycle, key, null);
                EntryViewModel viewModel = createViewModel(cls, controller.handle);
                viewModel.addController(controller);
                return viewModel;
            }
            return createViewModel(cls, SavedStateHandleSupport.createSavedStateHandle(creationExtras));
        }
        throw new IllegalStateException("VIEW_MODEL_KEY must always be provided by ViewModelProvider");
    }

    @Override
    public final void onRequery(ViewModel viewModel) {
        // With no registry there is nothing to reattach, so requery does nothing.
        if (savedStateRegistry != null) {
            SavedStateHandleSupport.attachHandleIfNeeded(viewModel, savedStateRegistry, lifecycle);
        }
    }

    public final EntryViewModel createViewModel(Class cls, SavedStateHandle savedStateHandle) {
        // isAssignableFrom accepts EntryViewModel itself or any supertype, such as
        // ViewModel.class, and the result is always an EntryViewModel; a request for ExitViewModel
        // or any other unrelated class throws.
        if (cls.isAssignableFrom(EntryViewModel.class)) {
            EntryViewModel entryViewModel = new EntryViewModel();
            // destinationNumbers is the one LiveData not taken from the handle, so its value is
            // not saved.
            entryViewModel.destinationNumbers = new MutableLiveData();
            entryViewModel.savedStateHandle = savedStateHandle;
            entryViewModel.application = application;
            entryViewModel.categoryLiveData = savedStateHandle.getLiveData("category_key");
            entryViewModel.idNumberLiveData = savedStateHandle.getLiveData("id_number_key");
            // Calls whose result is discarded still create that key's LiveData in the handle;
            // id_type_key, covid_questions_key and the other unassigned keys can be reached only
            // through savedStateHandle.
            savedStateHandle.getLiveData("id_type_key");
            entryViewModel.passportNumberLiveData = savedStateHandle.getLiveData("passport_number_key");
            entryViewModel.firstNameLiveData = savedStateHandle.getLiveData("first_name_key");
            entryViewModel.lastNameLiveData = savedStateHandle.getLiveData("last_name_key");
            entryViewModel.contactNumberLiveData = savedStateHandle.getLiveData("contact_number_key");
            entryViewModel.covidAnswerLiveData = savedStateHandle.getLiveData("covid_answer_key");
            savedStateHandle.getLiveData("covid_questions_key");
            savedStateHandle.getLiveData("company_from_key");
            savedStateHandle.getLiveData("reason_key");
            entryViewModel.areaLiveData = savedStateHandle.getLiveData("area_key");
            entryViewModel.destinationLiveData = savedStateHandle.getLiveData("destination_key");
            entryViewModel.destinationNumberLiveData = savedStateHandle.getLiveData("destination_number_key");
            entryViewModel.checkInPhotoLiveData = savedStateHandle.getLiveData("check_in_photo_key");
            savedStateHandle.getLiveData("check_in_photo_index_key");
            savedStateHandle.getLiveData("check_in_photo_captured_key");
            entryViewModel.signatureLiveData = savedStateHandle.getLiveData("signature_key");
            entryViewModel.signatureCapturedLiveData = savedStateHandle.getLiveData("signature_captured_key");
            savedStateHandle.getLiveData("entry_questions_key");
            // The repository is the entryRepository field of a fresh RequestBuilder built from the
            // application, not the builder itself.
            entryViewModel.repository = (Repository) new RequestBuilder(application).entryRepository;
            savedStateHandle.getLiveData("host_key");
            entryViewModel.hostIndexLiveData = savedStateHandle.getLiveData("host_index_key");
            entryViewModel.reasonIndexLiveData = savedStateHandle.getLiveData("reason_index_key");
            entryViewModel.areaIndexLiveData = savedStateHandle.getLiveData("area_index_key");
            entryViewModel.destinationIndexLiveData = savedStateHandle.getLiveData("destination_index_key");
            entryViewModel.destinationNumberIndexLiveData = savedStateHandle.getLiveData("destination_number_index_key");
            return entryViewModel;
        }
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
