/*
 * Keeps the exit form's values (ID, passport and contact numbers, photo and signature files,
 * question answers) in a SavedStateHandle so they survive the screen being recreated. It also
 * exposes categories and exit modules loaded through CategoryRepository. The constructor binds one
 * MutableLiveData field to each key. The setters write through the handle, so observers of the
 * matching field see the change, while the getters read the handle directly. The constructor takes
 * an Application and a SavedStateHandle, so it must be created through a saved-state ViewModel
 * factory.
 */
package com.pelvazo.visitormanagement.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.pelvazo.visitormanagement.model.Category;
import com.pelvazo.visitormanagement.model.ExitModule;
import com.pelvazo.visitormanagement.repositories.CategoryRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ExitViewModel extends AndroidViewModel {
    /**
     * Keys into savedStateHandle, each naming one stored value; a LiveData field and its setter
     * must use the same constant to stay in step.
     */
    final String CATEGORY_ID = "category_key";
    final String ID_NUMBER = "id_number_key";
    final String PASSPORT_NUMBER = "passport_number_key";
    final String CONTACT_NUMBER = "contact_number_key";
    final String EXIT_PHOTO = "exit_photo_key";
    final String EXIT_PHOTO_INDEX = "exit_photo_index_key";
    final String EXIT_SIGNATURE = "exit_signature_key";
    final String EXIT_QUESTIONS = "exit_questions_key";
    final String EXIT_SIGNATURE_CAPTURED = "exit_signature_captured_key";
    public SavedStateHandle savedStateHandle;
    public MutableLiveData<Integer> categoryId;
    public MutableLiveData<String> idNumber;
    public MutableLiveData<String> passportNumber;
    public MutableLiveData<String> contactNumber;
    public MutableLiveData<List<File>> exitPhoto;
    public MutableLiveData<Integer> exitPhotoIndex;
    public MutableLiveData<ArrayList<File>> exitSignature;
    public MutableLiveData<List<String>> exitQuestions;
    public MutableLiveData<String> exitSignatureCaptured;
    private final CategoryRepository categoryRepository;
    public LiveData<List<Category>> categories;
    public LiveData<List<ExitModule>> exitModules;
    Application application;

    /**
     * Each getLiveData call returns a MutableLiveData bound to its key. It holds whatever the
     * handle already has for that key, or null if nothing was stored. The repository is created
     * here, and categories and exitModules are fetched from it once up front.
     */
    public ExitViewModel(Application application, SavedStateHandle savedStateHandle) {
        super(application);
        this.application = application;
        this.savedStateHandle = savedStateHandle;
        categoryId = savedStateHandle.getLiveData(CATEGORY_ID);
        idNumber = savedStateHandle.getLiveData(ID_NUMBER);
        passportNumber = savedStateHandle.getLiveData(PASSPORT_NUMBER);
        contactNumber = savedStateHandle.getLiveData(CONTACT_NUMBER);
        exitPhoto = savedStateHandle.getLiveData(EXIT_PHOTO);
        exitPhotoIndex = savedStateHandle.getLiveData(EXIT_PHOTO_INDEX);
        exitSignature = savedStateHandle.getLiveData(EXIT_SIGNATURE);
        exitQuestions = savedStateHandle.getLiveData(EXIT_QUESTIONS);
        exitSignatureCaptured = savedStateHandle.getLiveData(EXIT_SIGNATURE_CAPTURED);
        this.categoryRepository = new CategoryRepository(application);
        categories = this.categoryRepository.getCategories();
        exitModules = this.categoryRepository.getExitModules();
    }

    /**
     * Writing through the handle rather than the field updates idNumber for its observers and also
     * keeps the value in the saved state.
     */
    public void setIdNumber(String idNumber) {
        savedStateHandle.set(ID_NUMBER, idNumber);
    }

    public void setPassportNumber(String passport) {
        savedStateHandle.set(PASSPORT_NUMBER, passport);
    }

    /**
     * Reads the handle directly, so it returns null until setIdNumber has been called or a saved
     * value was restored.
     */
    public String getIDNumber() {
        return savedStateHandle.get(ID_NUMBER);
    }

    public String getPassportNumber() {
        return savedStateHandle.get(PASSPORT_NUMBER);
    }

    public void setExitPhoto(List<File> exitPhoto) {
        savedStateHandle.set(EXIT_PHOTO, exitPhoto);
    }

    public void setExitPhotoIndex(Integer exitPhotoIndex) { savedStateHandle.set(EXIT_PHOTO_INDEX, exitPhotoIndex);
    }

    public void setExitQuestions(List<String> exitQuestions) {
        savedStateHandle.set(EXIT_QUESTIONS, exitQuestions);
    }

    public void setSignature(List<File> signature) {
        savedStateHandle.set(EXIT_SIGNATURE, signature);
    }

    public void setSignatureCaptured(String signatureCaptured) {
        savedStateHandle.set(EXIT_SIGNATURE_CAPTURED, signatureCaptured);
    }

    public void insert(List<Category> categories) { categoryRepository.insert(categories); }

    public LiveData<List<Category>> getCategories() { return categories; }

    /**
     * Each call asks the repository for a new LiveData and replaces exitModules with it, so the
     * field holds the one returned most recently; an observer attached to an earlier value keeps
     * watching that earlier object.
     */
    public LiveData<List<ExitModule>> getExitModules() {
        this.exitModules = this.categoryRepository.getExitModules();
        return this.exitModules;
    }
}
