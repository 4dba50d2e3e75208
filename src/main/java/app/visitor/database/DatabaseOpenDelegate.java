package app.visitor.database;

import com.pelvazo.visitormanagement.database.CategoryDatabase_Impl;
import com.pelvazo.visitormanagement.database.WelcomeDatabase_Impl;

import connection.SqlConnection;

import delegate.OpenDelegate;

import persistence.DbTasks;
import persistence.RoomDb;
import persistence.ValidationResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import schema.ColumnInfo;
import schema.IndexInfo;
import schema.TableInfo;

import sqlexec.SqlCommands;

/**
 * Schema hooks for two databases in one class; databaseIndex picks which schema every callback
 * uses.
 */
public final class DatabaseOpenDelegate extends OpenDelegate {
	// 0 for the category database, 1 for the welcome database.
	public final int databaseIndex;
	public final RoomDb db;

	public DatabaseOpenDelegate(CategoryDatabase_Impl db) {
		// The identity hash passed here must equal the one written into room_master_table in
		// onCreate, or opening reports a schema mismatch.
		super(1, "cffa9f6f2407ca81b662a9626341fe9c", "bb5a02e47aaf4e35768a8d003e466dc7");
		this.databaseIndex = 0;
		this.db = db;
	}

	private final void onPreCreate(SqlConnection sqlDatabase) {
	}

	private final void onPostCreate(SqlConnection sqlDatabase) {
	}

	private final void onPreDrop(SqlConnection sqlDatabase) {
	}

	private final void onPostDrop(SqlConnection sqlDatabase) {
	}

	@Override
	public final void onCreate(SqlConnection db) {
		// Every statement uses IF NOT EXISTS, so a rerun on a partly created file does not fail on
		// tables already present.
		switch (databaseIndex) {
			case 0:
				SqlCommands.execSql(db, "CREATE TABLE IF NOT EXISTS `category` (`id` INTEGER NOT NULL, `name` TEXT, `slug` TEXT, `icon` TEXT, `message` TEXT, `config` TEXT, PRIMARY KEY(`id`))");
				SqlCommands.execSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_category_id` ON `category` (`id`)");
				SqlCommands.execSql(db, "CREATE TABLE IF NOT EXISTS `entry_module` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `name` TEXT, `slug` TEXT, `checked` INTEGER NOT NULL)");
				SqlCommands.execSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_entry_module_id` ON `entry_module` (`id`)");
				SqlCommands.execSql(db, "CREATE TABLE IF NOT EXISTS `exit_module` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryId` INTEGER NOT NULL, `name` TEXT, `slug` TEXT, `checked` INTEGER NOT NULL)");
				SqlCommands.execSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_exit_module_id` ON `exit_module` (`id`)");
				// Row 42 holds the schema identity hash; INSERT OR REPLACE keeps a single row even
				// when creation runs again.
				SqlCommands.execSql(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				SqlCommands.execSql(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'cffa9f6f2407ca81b662a9626341fe9c')");
				break;
			default:
				SqlCommands.execSql(db, "CREATE TABLE IF NOT EXISTS `welcome` (`id` INTEGER NOT NULL, `custom_message` TEXT, `image` TEXT, PRIMARY KEY(`id`))");
				SqlCommands.execSql(db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_welcome_id` ON `welcome` (`id`)");
				SqlCommands.execSql(db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
				SqlCommands.execSql(db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c2c9bb56b084a0161309e1b5a1c5e555')");
				break;
		}
	}

	@Override
	public final void onDrop(SqlConnection db) {
		// Drops only the tables this database owns; the master table is left in place.
		switch (this.databaseIndex) {
			case 0:
				SqlCommands.execSql(db, "DROP TABLE IF EXISTS `category`");
				SqlCommands.execSql(db, "DROP TABLE IF EXISTS `entry_module`");
				SqlCommands.execSql(db, "DROP TABLE IF EXISTS `exit_module`");
				break;
			default:
				SqlCommands.execSql(db, "DROP TABLE IF EXISTS `welcome`");
				break;
		}
	}

	@Override
	public final void onPreMigrate(SqlConnection db) {
		switch (this.databaseIndex) {
			case 0:
				return;
			default:
				return;
		}
	}

	@Override
	public final void onOpen(SqlConnection db) {
		int i = this.databaseIndex;
		RoomDb db2 = this.db;
		// db was stored by the constructor matching databaseIndex, so each cast matches the real
		// type; setting the index without the matching db would throw ClassCastException.
		switch (i) {
			case 0:
				CategoryDatabase_Impl categoryDatabase_Impl = (CategoryDatabase_Impl) db2;
				categoryDatabase_Impl.internalOnOpen(db);
				return;
			default:
				WelcomeDatabase_Impl welcomeDatabase_Impl = (WelcomeDatabase_Impl) db2;
				welcomeDatabase_Impl.internalOnOpen(db);
				return;
		}
	}

	@Override
	public final void onPostMigrate(SqlConnection db) {
		switch (this.databaseIndex) {
			case 0:
				return;
			default:
				return;
		}
	}

	@Override
	public final void createMasterTable(SqlConnection db) {
		switch (this.databaseIndex) {
			case 0:
				DbTasks.createMasterTable(db);
				return;
			default:
				DbTasks.createMasterTable(db);
				return;
		}
	}

	@Override
	public final ValidationResult validateMigration(SqlConnection db) {
		switch (this.databaseIndex) {
			case 0:
				HashMap hashMapN = new HashMap(6);
				// Arguments are name, type, not-null, primary key position (1 for id, 0
				// otherwise), default and a trailing flag; any change must also go into the CREATE
				// statement in onCreate.
				hashMapN.put("id", new ColumnInfo("id", "INTEGER", true, 1, null, 1));
				hashMapN.put("name", new ColumnInfo("name", "TEXT", false, 0, null, 1));
				hashMapN.put("slug", new ColumnInfo("slug", "TEXT", false, 0, null, 1));
				hashMapN.put("icon", new ColumnInfo("icon", "TEXT", false, 0, null, 1));
				hashMapN.put("message", new ColumnInfo("message", "TEXT", false, 0, null, 1));
				hashMapN.put("config", new ColumnInfo("config", "TEXT", false, 0, null, 1));
				HashSet indices = new HashSet(1);
				indices.add(new IndexInfo("index_category_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
				// The empty set means no foreign keys are expected, so adding one to the table
				// without adding it here fails validation.
				TableInfo tableInfo = new TableInfo("category", hashMapN, new HashSet(0), indices);
				TableInfo tableInfoOther = TableInfo.read(db, "category");
				if (!tableInfo.equals(tableInfoOther)) {
					// The failure text holds both the expected and the found table so the mismatch
					// can be read from the message.
					return new ValidationResult(false, "category(com.pelvazo.visitormanagement.model.Category).\n Expected:\n" + tableInfo + "\n Found:\n" + tableInfoOther);
				}
				HashMap hashMap = new HashMap(5);
				hashMap.put("id", new ColumnInfo("id", "INTEGER", true, 1, null, 1));
				// categoryId and checked are declared NOT NULL in onCreate, so they are marked
				// not-null here as well.
				hashMap.put("categoryId", new ColumnInfo("categoryId", "INTEGER", true, 0, null, 1));
				hashMap.put("name", new ColumnInfo("name", "TEXT", false, 0, null, 1));
				hashMap.put("slug", new ColumnInfo("slug", "TEXT", false, 0, null, 1));
				hashMap.put("checked", new ColumnInfo("checked", "INTEGER", true, 0, null, 1));
				HashSet hashSet = new HashSet(1);
				hashSet.add(new IndexInfo("index_entry_module_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
				TableInfo tableInfoN = new TableInfo("entry_module", hashMap, new HashSet(0), hashSet);
				TableInfo tableInfo2 = TableInfo.read(db, "entry_module");
				if (!tableInfoN.equals(tableInfo2)) {
					return new ValidationResult(false, "entry_module(com.pelvazo.visitormanagement.model.EntryModule).\n Expected:\n" + tableInfoN + "\n Found:\n" + tableInfo2);
				}
				HashMap map = new HashMap(5);
				map.put("id", new ColumnInfo("id", "INTEGER", true, 1, null, 1));
				map.put("categoryId", new ColumnInfo("categoryId", "INTEGER", true, 0, null, 1));
				map.put("name", new ColumnInfo("name", "TEXT", false, 0, null, 1));
				map.put("slug", new ColumnInfo("slug", "TEXT", false, 0, null, 1));
				map.put("checked", new ColumnInfo("checked", "INTEGER", true, 0, null, 1));
				HashSet hashSet2 = new HashSet(1);
				hashSet2.add(new IndexInfo("index_exit_module_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
				TableInfo tableInfoN2 = new TableInfo("exit_module", map, new HashSet(0), hashSet2);
				TableInfo tableInfo3 = TableInfo.read(db, "exit_module");
				if (!tableInfoN2.equals(tableInfo3)) {
					return new ValidationResult(false, "exit_module(com.pelvazo.visitormanagement.model.ExitModule).\n Expected:\n" + tableInfoN2 + "\n Found:\n" + tableInfo3);
				}
				// All three category tables matched.
				return new ValidationResult(true, null);
			default:
				HashMap hashMapN2 = new HashMap(3);
				hashMapN2.put("id", new ColumnInfo("id", "INTEGER", true, 1, null, 1));
				hashMapN2.put("custom_message", new ColumnInfo("custom_message", "TEXT", false, 0, null, 1));
				hashMapN2.put("image", new ColumnInfo("image", "TEXT", false, 0, null, 1));
				HashSet hashSet3 = new HashSet(1);
				hashSet3.add(new IndexInfo("index_welcome_id", true, Arrays.asList("id"), Arrays.asList("ASC")));
				TableInfo tableInfo4 = new TableInfo("welcome", hashMapN2, new HashSet(0), hashSet3);
				TableInfo tableInfo5 = TableInfo.read(db, "welcome");
				if (!tableInfo4.equals(tableInfo5)) {
					return new ValidationResult(false, "welcome(com.pelvazo.visitormanagement.model.Welcome).\n Expected:\n" + tableInfo4 + "\n Found:\n" + tableInfo5);
				}
				return new ValidationResult(true, null);
		}
	}

	/**
	 * Welcome database; the hash must match the value inserted into room_master_table in onCreate.
	 */
	public DatabaseOpenDelegate(WelcomeDatabase_Impl impl) {
		super(1, "c2c9bb56b084a0161309e1b5a1c5e555", "80ddb6856d201a64974b3440b0722572");
		this.databaseIndex = 1;
		this.db = impl;
	}
}
