/*
 * Exposes category and module LiveData to the UI, taking them from a CategoryRepository it builds
 * with the Application context, and forwards category inserts to that repository's background
 * executor.
 */
package com.pelvazo.visitormanagement.viewmodel;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;

import com.pelvazo.visitormanagement.model.Category;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.model.ExitModule;
import com.pelvazo.visitormanagement.repositories.CategoryRepository;

import java.util.List;

public class CategoryViewModel extends AndroidViewModel {

    private final CategoryRepository categoryRepository;
    public LiveData<List<Category>> categories;
    public LiveData<List<ExitModule>> exitModules;
    public LiveData<List<EntryModule>> entryModules;

    /**
     * Passing the Application rather than an Activity context keeps the repository from holding a
     * screen that may be destroyed while the view model lives on.
     */
    public CategoryViewModel(Application application ) {
        super(application);
        this.categoryRepository = new CategoryRepository(application);
        this.categories = this.categoryRepository.getCategories();
        this.exitModules = this.categoryRepository.getExitModules();
        this.entryModules = this.categoryRepository.getEntryModules();
    }

    public void insert(List<Category> categories){
        categoryRepository.insert(categories);
    }

    public LiveData<List<Category>> getCategories(){
        return categories;
    }
}
