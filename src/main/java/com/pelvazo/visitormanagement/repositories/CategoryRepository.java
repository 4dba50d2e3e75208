/*
 * Gives the app one access point to categories and to entry and exit modules stored through
 * CategoryDao. The three LiveData streams are obtained once in the constructor and handed out
 * unchanged by the getters. Each insert or delete is queued on a background executor and returns
 * before the database work runs.
 */
package com.pelvazo.visitormanagement.repositories;

import android.content.Context;

import androidx.lifecycle.LiveData;

import com.pelvazo.visitormanagement.dao.CategoryDao;
import com.pelvazo.visitormanagement.database.CategoryDatabase;
import com.pelvazo.visitormanagement.model.Category;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.model.ExitModule;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CategoryRepository {

    public CategoryDao categoryDao;
    private CategoryDatabase categoryDatabase;
    public LiveData<List<Category>> categories;
    public LiveData<List<EntryModule>> entryModules;
    public LiveData<List<ExitModule>> exitModules;

    /**
     * One background thread runs every write in submission order, so a delete followed by an
     * insert runs in that order.
     */
    ExecutorService  executor = Executors.newSingleThreadExecutor();

    /**
     * Fetches the database singleton for the given context and asks the DAO for its three LiveData
     * queries; later getter calls return these same objects rather than querying again.
     */
    public CategoryRepository(Context context){
        categoryDatabase = CategoryDatabase.getInstance(context);
        categoryDao = categoryDatabase.categoryDao();
        categories = categoryDao.getAllCategories();
        entryModules = categoryDao.getEntries();
        exitModules = categoryDao.getExits();
    }


    /**
     * Returns before the rows are written, so observers of getCategories see the new rows only
     * after the background task finishes.
     */
    public void  insert(List<Category> categories){
        executor.execute(()-> categoryDao.insertCategories(categories));
    }

    public void insertEntryModule(List<EntryModule> entryModules){
        executor.execute(()-> categoryDao.insertEntryModules(entryModules));
    }

    public void insertExitModule(List<ExitModule> exitModules){
        executor.execute(()-> categoryDao.insertExitModules(exitModules));
    }

    /**
     * Queued behind any earlier writes, so calling this before insert clears the old rows before
     * the new list goes in.
     */
    public void deleteCategories(){
        executor.execute(()-> categoryDao.deleteCategories());
    }

    public void deleteModuleEntries(){
        executor.execute(()-> categoryDao.deleteEntryModules());
    }

    public void deleteModuleExits(){
        executor.execute(()-> categoryDao.deleteExitModules());
    }

    public LiveData<List<Category>> getCategories(){
        return categories;
    }

    public LiveData<List<EntryModule>> getEntryModules(){
        return entryModules;
    }

    public LiveData<List<ExitModule>> getExitModules(){
        return exitModules;
    }
}
