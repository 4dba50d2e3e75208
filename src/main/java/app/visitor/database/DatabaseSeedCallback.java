package app.visitor.database;

import com.pelvazo.visitormanagement.database.CategoryDatabase;
import com.pelvazo.visitormanagement.database.WelcomeDatabase;

import checks.Checks;

import persistence.DbCallbackBase;

import sqlite.SqlDatabase;

/**
 * Runs once when a database file is first created, wiring a load task to the matching DAO.
 */
public final class DatabaseSeedCallback extends DbCallbackBase {
	// 0 for the category database, any other value for the welcome database.
	public final int kind;

	public DatabaseSeedCallback(int kind) {
		this.kind = kind;
	}

	@Override
	public final void onCreate(SqlDatabase db) {
		switch (kind) {
			// The load task is built, given its DAO and executed in the background.
			case 0:
				// Fails fast on a null database before touching the singleton.
				Checks.checkParameter(db, "db");
				CategoryLoadTask categoryTask = new CategoryLoadTask(0);
				categoryTask.categoryDao = CategoryDatabase.instance.getCategoryDao();
				categoryTask.execute(new Void[0]);
				break;
			default:
				Checks.checkParameter(db, "db");
				WelcomeLoadTask welcomeTask = new WelcomeLoadTask(0);
				welcomeTask.welcomeDao = WelcomeDatabase.instance.getWelcomeDao();
				welcomeTask.execute(new Void[0]);
				break;
		}
	}
}
