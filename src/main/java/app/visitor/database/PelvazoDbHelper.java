/*
 * Manages a plain SQLite file through the platform SQLiteOpenHelper. onCreate builds the answer
 * and question_group tables, and onUpgrade drops both and rebuilds them. backupDatabase copies the
 * file to app-specific external storage and reports the outcome as a returned string instead of
 * throwing.
 */
package app.visitor.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.pelvazo.visitormanagement.helper.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Objects;

public class PelvazoDbHelper extends SQLiteOpenHelper {

    public final Context context;

    public PelvazoDbHelper(Context context) {
        // The name and version go to the platform helper. Raising DATABASE_VERSION makes the next
        // open call onUpgrade, which discards every stored row.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    private static final String DATABASE_NAME = "pelvazo.db";
    private static final int DATABASE_VERSION = 1;
    public static final String DATABASE_TABLE_ANSWER = "answer";
    public static final String CREATE_TABLE_ANSWER = "CREATE TABLE "
            + DATABASE_TABLE_ANSWER
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT,created_date TEXT, gps_lat REAL, gps_long REAL, question_id INTEGER, container_type TEXT, container_id INTEGER, response TEXT, modified INTEGER, meta_data TEXT,file_list TEXT,status TEXT,question_order INTEGER,remote_id INTEGER)";
    public static final String DATABASE_TABLE_QUESTION_GROUP = "question_group";
    public static final String CREATE_TABLE_QUESTION_GROUP = "CREATE TABLE "
            + DATABASE_TABLE_QUESTION_GROUP
            + "(id INTEGER PRIMARY KEY AUTOINCREMENT,remote_slug TEXT UNIQUE,questions TEXT)";

    // Copies the database file into the app's external files directory.
    public final String backupDatabase() {
        try {
            // getDatabasePath only builds the path. If the file does not exist yet, the
            // FileInputStream constructor throws, and the method returns the failure string.
            File f = context.getDatabasePath(DATABASE_NAME);
            FileInputStream fis = new FileInputStream(f);
            String backupPath = context.getExternalFilesDir("") + File.separator + DATABASE_NAME
                    + ".backup";
            // Both streams are closed when the copy ends, also when the output cannot be created or
            // a read or write fails partway.
            try (fis; OutputStream output = new FileOutputStream(backupPath)) {
                byte[] buffer = new byte[1024];
                int length;
                // read returns -1 at end of file, which ends the loop. With the 1024-byte buffer,
                // a 3000-byte file is copied in chunks of 1024, 1024 and 952 bytes.
                while ((length = fis.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }
                output.flush();
            }
            return "PelvazoDB backed up to: " + backupPath;
        } catch (IOException e) {
            Log.e(Config.TAG, Objects.requireNonNull(e.getMessage()));
            return "PelvazoDB backup failed";
        }
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        if (Config.DEBUG) {
            Log.d(Config.TAG, CREATE_TABLE_ANSWER);
            Log.d(Config.TAG, CREATE_TABLE_QUESTION_GROUP);
        }

        db.execSQL(CREATE_TABLE_ANSWER);
        db.execSQL(CREATE_TABLE_QUESTION_GROUP);
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both tables are dropped before being recreated, so every version change loses all
        // answers and question groups.
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_ANSWER);
        db.execSQL("DROP TABLE IF EXISTS " + DATABASE_TABLE_QUESTION_GROUP);
        onCreate(db);
    }
}
