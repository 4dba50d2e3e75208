/*
 * Keeps the Welcome record from WelcomeDatabase. getWelcome returns the LiveData obtained once in
 * the constructor, while insert and delete hand the DAO call to an AsyncTask so it runs off the
 * calling thread.
 */
package com.pelvazo.visitormanagement.repositories;

import android.content.Context;
import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import com.pelvazo.visitormanagement.dao.WelcomeDao;
import com.pelvazo.visitormanagement.database.WelcomeDatabase;
import com.pelvazo.visitormanagement.model.Welcome;

public class WelcomeRepository {

    public WelcomeDao welcomeDao;
    private WelcomeDatabase welcomeDatabase;
    public LiveData<Welcome> welcomeLiveData;

    public WelcomeRepository(Context context){
        welcomeDatabase = WelcomeDatabase.getInstance(context);
        welcomeDao = welcomeDatabase.welcomeDao();
        welcomeLiveData = welcomeDao.getWelcome();
    }


    public void insert(Welcome welcome){
        new InsertAsyncTask(welcomeDao).execute(welcome);
    }

    /**
     * AsyncTask.execute runs tasks one at a time in submission order, so a delete followed by an
     * insert keeps that order.
     */
    public void delete(){
        new DeleteAsyncTask(welcomeDao).execute();
    }

    public LiveData<Welcome> getWelcome(){
        return welcomeLiveData;
    }

    /**
     * Static, holding only the DAO, so the task keeps no reference to the repository; only the
     * first Welcome passed to execute is inserted, and insert always passes exactly one.
     */
    private static class InsertAsyncTask extends AsyncTask<Welcome,Void,Void>{

        private WelcomeDao welcomeDao;

        public InsertAsyncTask(WelcomeDao welcomeDao) {
            this.welcomeDao = welcomeDao;
        }

        @Override
        protected Void doInBackground(Welcome... welcomes) {
            welcomeDao.insert(welcomes[0]);
            return null;
        }
    }

    private static class DeleteAsyncTask extends AsyncTask<Void,Void,Void>{

        private WelcomeDao welcomeDao;

        public DeleteAsyncTask(WelcomeDao welcomeDao) {
            this.welcomeDao = welcomeDao;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            welcomeDao.deleteAll();
            return null;
        }
    }
}
