package com.pelvazo.visitormanagement.repositories;

import android.content.Context;
import android.os.AsyncTask;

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
     * One background thread runs category inserts and deletes and module deletes in submission order. The
     * AsyncTask-based writes use a different executor, so no ordering holds between the two
     * groups.
     */
    ExecutorService  executor = Executors.newSingleThreadExecutor();

    /**
     * The DAO queries are fetched once here. The getters always return these same LiveData
     * instances, so observers stay attached across writes.
     */
    public CategoryRepository(Context application){
        categoryDatabase = CategoryDatabase.getInstance(application);
        categoryDao = categoryDatabase.categoryDao();
        categories = categoryDao.getAllCategories();
        entryModules = categoryDao.getEntries();
        exitModules = categoryDao.getExits();
    }


    /**
     * Returns before the insert runs. The list is handed over by reference, so changing it before
     * the task runs changes what gets inserted.
     */
    public void  insert(List<Category> categories){
        executor.execute(()-> categoryDao.insertCategories(categories));
    }

    public void insertEntryModule(List<EntryModule> entryModules){
        // Only one list is passed to execute, which matches doInBackground reading index 0.
        new InsertEntryAsyncTask(categoryDao).execute(entryModules);
    }

    public void insertExitModule(List<ExitModule> exitModules){
        new InsertExitAsyncTask(categoryDao).execute(exitModules);
    }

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

    private static class InsertEntryAsyncTask extends AsyncTask<List<EntryModule>,Void,Void>{

        private CategoryDao categoryDao;

        public InsertEntryAsyncTask(CategoryDao categoryDao) {
            this.categoryDao = categoryDao;
        }

        @Override
        protected Void doInBackground(List<EntryModule>... entryModules) {
            // Only the first argument is inserted; insertEntryModule always passes exactly one
            // list.
            categoryDao.insertEntryModules(entryModules[0]);
            return null;
        }
    }

    private static class InsertExitAsyncTask extends AsyncTask<List<ExitModule>,Void,Void>{

        private CategoryDao categoryDao;

        public InsertExitAsyncTask(CategoryDao categoryDao) {
            this.categoryDao = categoryDao;
        }

        @Override
        protected Void doInBackground(List<ExitModule>... exitModules) {
            // Only the first argument is inserted; insertExitModule always passes exactly one
            // list.
            categoryDao.insertExitModules(exitModules[0]);
            return null;
        }
    }

    private static class DeleteAsyncTask extends AsyncTask<Void,Void,Void>{

        private CategoryDao categoryDao;

        public DeleteAsyncTask(CategoryDao categoryDao) {
            this.categoryDao = categoryDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            categoryDao.deleteCategories();
            return null;
        }
    }
}
