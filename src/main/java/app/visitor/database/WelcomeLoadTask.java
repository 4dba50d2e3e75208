/*
 * Runs welcome DAO work on an AsyncTask background thread, choosing a branch by kind. welcomeDao
 * must be set before execute, because every branch reads it.
 */
package app.visitor.database;

import android.os.AsyncTask;

import dao.WelcomeDao;
import dao.WelcomeInsertAction;

import entity.Welcome;

import persistence.DbAction;
import persistence.DbTasks;
import persistence.RoomDb;

public final class WelcomeLoadTask extends AsyncTask {
	// Selects which DAO work doInBackground runs.
	public final int kind;

	public WelcomeDao welcomeDao;

	public WelcomeLoadTask(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object doInBackground(Object[] params) {
		switch (kind) {
			case 0:
				Void[] voids = (Void[]) params;
				DbTasks.runTask((RoomDb) welcomeDao.database, new DbAction(10));
				break;
			case 1:
				voids = (Void[]) params;
				DbTasks.runTask((RoomDb) welcomeDao.database, new DbAction(10));
				break;
			default:
				// Any kind other than 0 or 1 expects a Welcome array and inserts only its first
				// element. Kinds 0 and 1 run the same action.
				Welcome[] welcomes = (Welcome[]) params;
				DbTasks.runTask((RoomDb) welcomeDao.database, new WelcomeInsertAction(welcomeDao, welcomes[0], 1));
				break;
		}
		return null;
	}
}
