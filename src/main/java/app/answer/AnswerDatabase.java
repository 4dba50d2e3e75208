/*
 * Stores survey answers in the local "answer" SQLite table and sends them to a remote endpoint.
 * Single answers are looked up by container id, container type, question id and question order,
 * then written with insertAnswer or changed in place with updateAnswer. submitPending reads every
 * row whose container type is VMin, VMout or VMcovid and hands that list to a TaskRunner of kind 0
 * on a new single-thread executor, so the uploads run off the calling thread. updateExtras is a
 * static call that sends a log id and a status together with device and location values read from
 * AppConstants.
 */
package app.answer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;

import config.AppConstants;
import database.DatabaseHelper;
import model.AnswerRecord;
import network.DefaultResponseListener;

public final class AnswerDatabase extends DatabaseHelper {
    /**
     * Builds a request for the update-extras endpoint, fills its form map with the log id, the
     * IMEI, the status and the current GPS coordinates, and adds a bearer Authorization header
     * before sending it with a DefaultResponseListener. AppConstants.latitude and longitude are
     * dereferenced with toString, so both must be set before this is called.
     */
    public static void updateExtras(String logId, String status) {
        c3.c_2 requestBuilder = x.c_2.G("https://portal.example/api/v2/vm-log/update-extras");
        HashMap<String, String> hashMap = requestBuilder.f;
        hashMap.put("log_id", logId);
        hashMap.put("imei", AppConstants.imei);
        hashMap.put("covid_status", status);
        hashMap.put("gps_lat", AppConstants.latitude.toString());
        hashMap.put("gps_long", AppConstants.longitude.toString());
        requestBuilder.a = 3;
        String bearerToken = "Bearer " + AppConstants.authToken;
        HashMap<String, List<String>> headers = requestBuilder.e;
        List<String> list = headers.get("Authorization");
        // The Authorization list is created on first use. The token is added only if that exact
        // string is not already in the list, so this builder never carries the same header value
        // twice.
        if (list == null) {
            list = new ArrayList<>();
            headers.put("Authorization", list);
        }
        if (!list.contains(bearerToken)) {
            list.add(bearerToken);
        }
        requestBuilder.a().d(new DefaultResponseListener());
    }

    public AnswerDatabase(Context context) {
        super(context);
    }

    /**
     * Returns the first matching row as an AnswerRecord. When nothing matches, the record comes
     * back with id -1 and no field read from the database, so callers must check id before using
     * it. The arguments are bound in the order container id, container type, question id, question
     * order, to match the placeholders in the query. Status is not read here.
     */
    public final AnswerRecord findAnswer(int questionId, int questionOrder, long containerId, String containerType) {
        Log.e(AppConstants.TAG, "SELECT a.*  FROM answer a  WHERE a.container_id=? AND a.container_type=? AND a.question_id=? AND a.question_order=?");
        Cursor cursor = getWritableDatabase().rawQuery( "SELECT a.*  FROM answer a  WHERE a.container_id=? AND a.container_type=? AND a.question_id=? AND a.question_order=?", new String[]{String.valueOf(containerId), containerType, String.valueOf(questionId), String.valueOf(questionOrder)});
        AnswerRecord answerRecord = new AnswerRecord();
        if (cursor.moveToFirst()) {
            answerRecord.id = cursor.getInt(cursor.getColumnIndex("id"));
            answerRecord.createdDate = cursor.getString(cursor.getColumnIndex("created_date"));
            answerRecord.gpsLat = cursor.getDouble(cursor.getColumnIndex("gps_lat"));
            answerRecord.gpsLong = cursor.getDouble(cursor.getColumnIndex("gps_long"));
            answerRecord.containerType = cursor.getString(cursor.getColumnIndex("container_type"));
            answerRecord.containerId = cursor.getInt(cursor.getColumnIndex("container_id"));
            answerRecord.questionId = cursor.getInt(cursor.getColumnIndex("question_id"));
            answerRecord.response = cursor.getString(cursor.getColumnIndex("response"));
            answerRecord.fileList = cursor.getString(cursor.getColumnIndex("file_list"));
            answerRecord.metaData = cursor.getString(cursor.getColumnIndex("meta_data"));
            answerRecord.questionOrder = cursor.getInt(cursor.getColumnIndex("question_order"));
            answerRecord.remoteId = cursor.getInt(cursor.getColumnIndex("remote_id"));
        } else {
            answerRecord.id = -1;
        }
        cursor.close();

        return answerRecord;
    }



    /**
     * Overwrites only created_date, response and file_list of the row with the given id. Location,
     * container and remote id keep their stored values.
     */
    public final void updateAnswer(String responseTime, Long answerId, String responseValue, String filePath) {
         ContentValues contentValues = new ContentValues();
        contentValues.put("created_date", responseTime);
        contentValues.put("response", responseValue);

        contentValues.put("file_list",filePath);
        SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.update( "answer", contentValues, "id = ?", new String[]{Long.toString(answerId)});
        writableDatabase.close();
    }

    /**
     * Inserts a new row with modified fixed at 0 and returns the row id from
     * SQLiteDatabase.insert, which is -1 if the insert fails. The record's own id is not written,
     * so the table assigns one.
     */
    public final long insertAnswer(AnswerRecord answerRecord) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("created_date", answerRecord.createdDate);
        contentValues.put("gps_lat", answerRecord.gpsLat);
        contentValues.put("gps_long", answerRecord.gpsLong);
        contentValues.put("question_id", answerRecord.questionId);
        contentValues.put("container_type", answerRecord.containerType);
        contentValues.put("container_id", Long.valueOf(answerRecord.containerId));
        contentValues.put("response", answerRecord.response);
        contentValues.put("modified", 0);
        contentValues.put("meta_data", answerRecord.metaData);
        contentValues.put("file_list", answerRecord.fileList);
        contentValues.put("status", answerRecord.status);
        contentValues.put("question_order", answerRecord.questionOrder);

        contentValues.put("remote_id", answerRecord.remoteId);

        SQLiteDatabase writableDatabase = getWritableDatabase();
        long rowId = writableDatabase.insert("answer", null, contentValues);// inserting Row
        writableDatabase.close();
        return rowId;
    }

    /**
     * Removes every answer of the given container type, whatever its container id.
     */
    public final void deleteByContainerType(String containerType) {
         SQLiteDatabase writableDatabase = getWritableDatabase();
        writableDatabase.delete("answer", "container_type = ?", new String[]{containerType});
        writableDatabase.close();
    }

    /**
     * Loads all VMin, VMout and VMcovid rows into memory and closes the cursor and the database
     * before the upload task starts, so the worker never shares this cursor. The containerId
     * argument goes to the task and is sent as container_id for every answer in the batch.
     * remote_container_id here is only an alias of the row's own container_id.
     */
    public final void submitPending(String containerId) {
        final ArrayList answers = new ArrayList<>();
        String query = "SELECT a.*, a.container_id as remote_container_id FROM answer a  WHERE a.container_type=?  OR a.container_type=? OR a.container_type=?";
        String[] containerTypes = {"VMin", "VMout", "VMcovid"};
        SQLiteDatabase writableDatabase = getWritableDatabase();
        Cursor cursor = writableDatabase.rawQuery(query, containerTypes);
        if (cursor.moveToFirst()) {
            do {
                AnswerRecord answerRecord = new AnswerRecord();
                answerRecord.id = cursor.getInt(cursor.getColumnIndex("id"));
                answerRecord.createdDate = cursor.getString(cursor.getColumnIndex("created_date"));
                answerRecord.gpsLat = cursor.getDouble(cursor.getColumnIndex("gps_lat"));
                answerRecord.gpsLong = cursor.getDouble(cursor.getColumnIndex("gps_long"));
                answerRecord.containerType = cursor.getString(cursor.getColumnIndex("container_type"));
                answerRecord.containerId = cursor.getInt(cursor.getColumnIndex("container_id"));
                answerRecord.remoteContainerId = cursor.getInt(cursor.getColumnIndex("remote_container_id"));
                answerRecord.questionId = cursor.getInt(cursor.getColumnIndex("question_id"));
                answerRecord.response = cursor.getString(cursor.getColumnIndex("response"));
                answerRecord.fileList = cursor.getString(cursor.getColumnIndex("file_list"));
                answerRecord.metaData = cursor.getString(cursor.getColumnIndex("meta_data"));
                answerRecord.questionOrder = cursor.getInt(cursor.getColumnIndex("question_order"));
                answerRecord.remoteId = cursor.getInt(cursor.getColumnIndex("remote_id"));
                answers.add(answerRecord);
            } while (cursor.moveToNext());
        }
        cursor.close();
        writableDatabase.close();
        // Each call creates its own executor, and the kind 0 TaskRunner uploads the collected
        // answers one after another on that thread.
        Executors.newSingleThreadExecutor().execute(new TaskRunner(this, answers, containerId, 0));
    }
}
