/*
 * Runs category DAO work on an AsyncTask background thread, choosing one of four branches by kind
 * and passing each action to DbTasks.runTask on the DAO's database. categoryDao must be set before
 * execute, because every branch reads it.
 */
package app.visitor.database;

import android.os.AsyncTask;

import dao.CategoryDao;
import dao.CategoryInsertAction;

import persistence.DbAction;
import persistence.DbTasks;
import persistence.RoomDb;

import java.util.List;

public final class CategoryLoadTask extends AsyncTask {
	// Selects which DAO work doInBackground runs.
	public final int kind;

	public CategoryDao categoryDao;

	public CategoryLoadTask(int kind) {
		this.kind = kind;
	}

	@Override
	public final Object doInBackground(Object[] params) {
		switch (kind) {
			case 0:
				Void[] voids = (Void[]) params;
				DbTasks.runTask((RoomDb) categoryDao.database, new DbAction(6));
				DbTasks.runTask((RoomDb) categoryDao.database, new DbAction(8));
				DbTasks.runTask((RoomDb) categoryDao.database, new DbAction(7));
				break;
			case 1:
				Void[] voids1 = (Void[]) params;
				DbTasks.runTask((RoomDb) categoryDao.database, new DbAction(6));
				break;
			case 2:
				// Only params[0] is inserted, so an empty array throws. The two insert branches
				// differ only in the last CategoryInsertAction argument: 0 here and 1 in the
				// default branch.
				List[] list = (List[]) params;
				DbTasks.runTask((RoomDb) categoryDao.database, new CategoryInsertAction(categoryDao, list[0], 0));
				break;
			default:
				List[] list2 = (List[]) params;
				DbTasks.runTask((RoomDb) categoryDao.database, new CategoryInsertAction(categoryDao, list2[0], 1));
				break;
		}
		return null;
	}
}
