/*
 * Supplies the Room open callbacks for two databases from one class. Each constructor fixes
 * databaseIndex and the owning database object, and every override switches on that index. Room
 * calls createAllTables on a fresh file, dropAllTables on destructive rebuilds, onValidateSchema
 * to compare the live tables with the expected layout, and onOpen to hand the connection back to
 * the database object. Each table is therefore described twice, once in the CREATE statements and
 * once in the validation maps, and the two must change together.
 */
package app.visitor.database;

import com.pelvazo.visitormanagement.database.CategoryDatabase_Impl;
import com.pelvazo.visitormanagement.database.WelcomeDatabase_Impl;

import androidx.room.RoomDatabase;
import androidx.room.RoomOpenDelegate;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.SQLite;
import androidx.sqlite.SQLiteConnection;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

public final class DatabaseOpenDelegate extends RoomOpenDelegate {
	// 0 for the category database, 1 for the welcome database.
	public final int databaseIndex;
	/**
	 * Kept as the base type and cast back to the concrete class in onOpen according to
	 * databaseIndex; each constructor stores the matching pair, so the cast lines up.
	 */
	public final RoomDatabase db;

	public DatabaseOpenDelegate(CategoryDatabase_Impl db) {
		// The identity hash passed here must equal the one written into room_master_table in
		// createAllTables, or opening reports a schema mismatch.
		super(1, "cffa9f6f2407ca81b662a9626341fe9c", "bbb26cc4d0830eb03399c59a118df35a");
		this.databaseIndex = 0;
		this.db = db;
	}

	private final void onPreCreate(SQLiteConnection sqlDatabase) {
	}

	private final void onPostCreate(SQLiteConnection sqlDatabase) {
	}

	private final void onPreDrop(SQLiteConnection sqlDatabase) {
	}

	private final void onPostDrop(SQLiteConnection sqlDatabase) {
	}

	@Override
	public final void createAllTables(SQLiteConnection db) {
		// Index 0 builds three tables, each with a unique index on id, then stamps the identity
		// hash; any other index builds only the welcome table.
		switch (databaseIndex) {
			case 0:
				SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `name` TEXT, `slug` TEXT, `icon` TEXT, `message` TEXT, `config` TEXT, PRIMARY KEY(`id`))");
				SQLite.execSQL(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_category_id` ON `category` (`id`)");
				SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `entry_module` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `name` TEXT, `slug` TEXT, `checked` INTEGER NOT NULL)");
				SQLite.execSQL(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_entry_module_id` ON `entry_module` (`id`)");
				// exit_module repeats the entry_module layout. Both use AUTOINCREMENT, so SQLite
				// never hands out the id of a deleted row again, unlike category, whose id has no
				// AUTOINCREMENT.
				SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `exit_module` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `name` TEXT, `slug` TEXT, `checked` INTEGER NOT NULL)");
				SQLite.execSQL(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_exit_module_id` ON `exit_module` (`id`)");
				// Room reads the identity hash back from row 42 of room_master_table on later
				// opens. INSERT OR REPLACE keeps a single row there even if this runs again.
				SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cffa9f6f2407ca81b662a9626341fe9c')");
				break;
			default:
				// The welcome database has one table and stamps its own hash, distinct from the
				// category one.
				SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS `welcome` (`id` INTEGER NOT NULL, `custom_message` TEXT, `image` TEXT, PRIMARY KEY(`id`))");
				SQLite.execSQL(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_welcome_id` ON `welcome` (`id`)");
				SQLite.execSQL(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				SQLite.execSQL(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c2c9bb56b084a0161309e1b5a1c5e555')");
				break;
		}
	}

	@Override
	public final void dropAllTables(SQLiteConnection db) {
		// Only the entity tables are dropped; room_master_table is left in place.
		switch (this.databaseIndex) {
			case 0:
				SQLite.execSQL(db, "DROP TABLE IF EXISTS `category`");
				SQLite.execSQL(db, "DROP TABLE IF EXISTS `entry_module`");
				SQLite.execSQL(db, "DROP TABLE IF EXISTS `exit_module`");
				break;
			default:
				SQLite.execSQL(db, "DROP TABLE IF EXISTS `welcome`");
				break;
		}
	}

	@Override
	public final void onCreate(SQLiteConnection db) {
		// Neither database does any extra work after its tables are created.
		switch (this.databaseIndex) {
			case 0:
				return;
			default:
				return;
		}
	}

	@Override
	public final void onOpen(SQLiteConnection db) {
		// Forwards the opened connection to internalOnOpen on the owning database, cast to the
		// class that matches databaseIndex.
		switch (this.databaseIndex) {
			case 0:
				((CategoryDatabase_Impl) this.db).internalOnOpen(db);
				return;
			default:
				((WelcomeDatabase_Impl) this.db).internalOnOpen(db);
				return;
		}
	}

	@Override
	public final void onPostMigrate(SQLiteConnection db) {
		switch (this.databaseIndex) {
			case 0:
				return;
			default:
				return;
		}
	}

	@Override
	public final void onPreMigrate(SQLiteConnection db) {
		// Both databases remove full-text-search sync triggers before a migration runs.
		switch (this.databaseIndex) {
			case 0:
				DBUtil.dropFtsSyncTriggers(db);
				return;
			default:
				DBUtil.dropFtsSyncTriggers(db);
				return;
		}
	}

	@Override
	public final RoomOpenDelegate.ValidationResult onValidateSchema(SQLiteConnection db) {
		// Tables are checked in a fixed order, and the first mismatch returns failure at once, so
		// later tables are not checked. Success is returned only after every table of the chosen
		// database has matched.
		switch (this.databaseIndex) {
			case 0:
				// The capacities equal the column counts; they only size the collections and do
				// not limit them.
				HashMap categoryColumns = new HashMap(6);
				// Arguments are name, type, not-null, primary key position (1 for id, 0
				// otherwise), default and a trailing flag; any change must also go into the CREATE
				// statement in createAllTables.
				categoryColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				categoryColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				categoryColumns.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				categoryColumns.put("icon", new TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				categoryColumns.put("message", new TableInfo.Column("message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				categoryColumns.put("config", new TableInfo.Column("config", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				HashSet categoryIndices = new HashSet(1);
				categoryIndices.add(new TableInfo.Index("index_category_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
				// The empty set means no foreign keys are expected. equals compares the expected
				// columns, foreign keys and indices against what TableInfo.read finds in the live
				// file.
				TableInfo categoryTable = new TableInfo("category", categoryColumns, new HashSet(0), categoryIndices);
				TableInfo categoryFound = TableInfo.read(db, "category");
				if (!categoryTable.equals(categoryFound)) {
					// For example, a live category table without its icon column fails here, and
					// both column maps are printed after Expected and Found.
					return new RoomOpenDelegate.ValidationResult(false, "category(com.pelvazo.visitormanagement.model.Category).\n Expected:\n" + categoryTable + "\n Found:\n" + categoryFound);
				}
				HashMap entryModuleColumns = new HashMap(5);
				entryModuleColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				// categoryId and checked are declared NOT NULL in createAllTables, so they are marked
				// not-null here as well.
				entryModuleColumns.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				entryModuleColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				entryModuleColumns.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				entryModuleColumns.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				HashSet entryModuleIndices = new HashSet(1);
				entryModuleIndices.add(new TableInfo.Index("index_entry_module_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
				TableInfo entryModuleTable = new TableInfo("entry_module", entryModuleColumns, new HashSet(0), entryModuleIndices);
				TableInfo entryModuleFound = TableInfo.read(db, "entry_module");
				if (!entryModuleTable.equals(entryModuleFound)) {
					return new RoomOpenDelegate.ValidationResult(false, "entry_module(com.pelvazo.visitormanagement.model.EntryModule).\n Expected:\n" + entryModuleTable + "\n Found:\n" + entryModuleFound);
				}
				HashMap exitModuleColumns = new HashMap(5);
				// These must stay in step with the exit_module CREATE statement, which matches
				// entry_module column for column.
				exitModuleColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				exitModuleColumns.put("categoryId", new TableInfo.Column("categoryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				exitModuleColumns.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				exitModuleColumns.put("slug", new TableInfo.Column("slug", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				exitModuleColumns.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
				HashSet exitModuleIndices = new HashSet(1);
				exitModuleIndices.add(new TableInfo.Index("index_exit_module_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
				TableInfo exitModuleTable = new TableInfo("exit_module", exitModuleColumns, new HashSet(0), exitModuleIndices);
				TableInfo exitModuleFound = TableInfo.read(db, "exit_module");
				if (!exitModuleTable.equals(exitModuleFound)) {
					return new RoomOpenDelegate.ValidationResult(false, "exit_module(com.pelvazo.visitormanagement.model.ExitModule).\n Expected:\n" + exitModuleTable + "\n Found:\n" + exitModuleFound);
				}
				// Reached only after category, entry_module and exit_module have all matched.
				return new RoomOpenDelegate.ValidationResult(true, null);
			default:
				HashMap welcomeColumns = new HashMap(3);
				// Three columns, of which only id is not-null and only id is part of the primary
				// key.
				welcomeColumns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
				welcomeColumns.put("custom_message", new TableInfo.Column("custom_message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				welcomeColumns.put("image", new TableInfo.Column("image", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
				HashSet welcomeIndices = new HashSet(1);
				welcomeIndices.add(new TableInfo.Index("index_welcome_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
				TableInfo welcomeTable = new TableInfo("welcome", welcomeColumns, new HashSet(0), welcomeIndices);
				TableInfo welcomeFound = TableInfo.read(db, "welcome");
				if (!welcomeTable.equals(welcomeFound)) {
					return new RoomOpenDelegate.ValidationResult(false, "welcome(com.pelvazo.visitormanagement.model.Welcome).\n Expected:\n" + welcomeTable + "\n Found:\n" + welcomeFound);
				}
				return new RoomOpenDelegate.ValidationResult(true, null);
		}
	}

	/**
	 * Welcome database; the hash must match the value inserted into room_master_table in createAllTables.
	 */
	public DatabaseOpenDelegate(WelcomeDatabase_Impl impl) {
		super(1, "c2c9bb56b084a0161309e1b5a1c5e555", "809b3814f43cb640cf303097f9f9b2cc");
		// Index 1 sends every switch in this class to its default branch.
		this.databaseIndex = 1;
		this.db = impl;
	}
}
