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
			// The load task is built and given its DAO but never executed here, so no rows are
			// written at this point.
			case 0:
				// Fails fast on a null database before touching the singleton.
				Checks.checkParameter(db, "db");
				new CategoryLoadTask(0).categoryDao = CategoryDatabase.instance.getCategoryDao();
				break;
			default:
				Checks.checkParameter(db, "db");
				new WelcomeLoadTask(0).welcomeDao = WelcomeDatabase.instance.getWelcomeDao();
				break;
		}
	}
}
