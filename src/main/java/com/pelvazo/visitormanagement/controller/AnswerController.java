/*
 * Keeps questionnaire answers in the local SQLite "answer" table through the inherited database
 * helper, and later uploads the answers that belong to VMin, VMout or VMcovid containers. Each
 * database method opens its own connection and closes it before it returns, so no connection is
 * held between calls. process reads the matching rows, then on a background thread sends each one
 * as a multipart request with its files. When the server replies with an id, the files are
 * deleted, remote_id is stored and the local row is removed. updateCovidStatus posts a status for
 * a log entry, and both network paths read the base URL, device identity and readings from Config.
 */
package com.pelvazo.visitormanagement.controller;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import app.visitor.database.PelvazoDbHelper;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.model.Answer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Database access comes from PelvazoDbHelper, which provides getWritableDatabase and
 * getReadableDatabase, so the Context given here is passed straight to it.
 */
public class AnswerController extends PelvazoDbHelper {
    public AnswerController(Context context) {
        super(context);
    }

    /**
     * Create an answer row
     * @param model
     * @return
     */
    public long create(Answer model){
        // Every model field except the id goes into the column of the same name, and remote_id is
        // stored exactly as the model holds it.
        ContentValues values = new ContentValues();
        values.put("created_date", model.getCreatedDate());
        values.put("gps_lat", model.getGpsLat());
        values.put("gps_long", model.getGpsLong());
        values.put("question_id", model.getQuestionId());
        values.put("container_type", model.getContainerType());
        values.put("container_id", model.getContainerId());
        values.put("response", model.getResponse());
        values.put("modified", model.getModified());
        values.put("meta_data", model.getMetaData());
        values.put("file_list", model.getFileList());
        values.put("status", model.getStatus());
        values.put("question_order", model.getQuestionOrder());
        values.put("remote_id", model.getRemoteId());

        // get writable database
        SQLiteDatabase db = this.getWritableDatabase();

        // insert row in answer table
        // returns the new row id, or -1 if the insert failed
        long status = db.insert("answer", null, values);

        // close db connection
        db.close();

        return status;
    }


    /**
     * Checks if question is in answer table
     * @param question_id
     * @return
     */
    public boolean exists(int question_id){
        // Matches on question_id alone, across every container type and id, so any single row for
        // that question makes the result true.
        String query = "SELECT * FROM answer WHERE question_id = ?";
        String[] where = { String.valueOf(question_id) };
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(query, where);
        boolean  exists = false;
        // moveToFirst succeeds only when the query returned at least one row, and no column is
        // read.
        if(cursor.moveToFirst())
            exists = true;
        cursor.close();
        db.close();

        return exists;
    }


    /**
     * Get list of unprocessed attached files
     * answers where container type is VMin, VMout or VMcovid
     * @return
     */
    public List<Answer> getAttachedUnprocessed() {
        // Created a List
        List<Answer> recordsList = new ArrayList<>();

        // remote_container_id is only an alias of the local container_id, so both fields on each
        // model get the same value. status and remote_id are not filtered here, so every row with
        // one of the three types is returned each time.
        String selectQuery = "SELECT a.*, a.container_id as remote_container_id FROM answer a " +
                " WHERE " +
                " a.container_type=? " +
                " OR " +
                " a.container_type=? " +
                " OR " +
                " a.container_type=?";

        // Bound in order to the three placeholders, so each row must match one of these exact type
        // strings.
        String[] where = {
                "VMin",
                "VMout",
                "VMcovid"
        };


        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery,
                where);

        // looping through all rows and adding to the List
        if(cursor.moveToFirst()) {
            do {
                Answer recordsModel = new Answer();
                // ID of record
                recordsModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
                recordsModel.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
                recordsModel.setGpsLat(cursor.getDouble(cursor.getColumnIndex("gps_lat")));
                recordsModel.setGpsLong(cursor.getDouble(cursor.getColumnIndex("gps_long")));
                recordsModel.setContainerType(cursor.getString(cursor.getColumnIndex("container_type")));
                recordsModel.setContainerId(cursor.getInt(cursor.getColumnIndex("container_id")));
                recordsModel.setRemoteContainerId(cursor.getInt(cursor.getColumnIndex("remote_container_id")));
                recordsModel.setQuestionId(cursor.getInt(cursor.getColumnIndex("question_id")));
                recordsModel.setResponse(cursor.getString(cursor.getColumnIndex("response")));
                recordsModel.setFileList(cursor.getString(cursor.getColumnIndex("file_list")));
                recordsModel.setMetaData(cursor.getString(cursor.getColumnIndex("meta_data")));
                recordsModel.setQuestionOrder(cursor.getInt(cursor.getColumnIndex("question_order")));
                recordsModel.setRemoteId(cursor.getInt(cursor.getColumnIndex("remote_id")));

                // Adding model to list
                recordsList.add(recordsModel);
            } while(cursor.moveToNext());
        }

        cursor.close();
        sqLiteDatabase.close();

        return recordsList;
    }

    /**
     * Finds one answer by container id, container type, question and question order. If several
     * rows match, only the first one the cursor returns is used.
     */
    public Answer getAnswer(long containerId, String containerType, int questionId, int questionOrder) {
        String selectQuery = "SELECT a.* " +
                " FROM answer a " +
                " WHERE " +
                " a.container_id=? " +
                " AND a.container_type=? " +
                " AND a.question_id=? " +
                " AND a.question_order=?";

        // containerId is a long, but it is bound as text like the other values, and SQLite
        // compares it with the stored integer column.
        String[] where = {
                String.valueOf(containerId),
                containerType,
                String.valueOf(questionId),
                String.valueOf(questionOrder)
        };

        // Only the SQL text with its placeholders is logged. The bound values do not appear in the
        // log.
        Log.e(Config.TAG, selectQuery);
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        Cursor cursor = sqLiteDatabase.rawQuery(selectQuery, where);
        Answer recordsModel = new Answer();
        // remote_container_id is not selected here, so that field is left at its default on the
        // result.
        if(cursor.moveToFirst()) {
            recordsModel.setId(cursor.getInt(cursor.getColumnIndex("id")));
            recordsModel.setCreatedDate(cursor.getString(cursor.getColumnIndex("created_date")));
            recordsModel.setGpsLat(cursor.getDouble(cursor.getColumnIndex("gps_lat")));
            recordsModel.setGpsLong(cursor.getDouble(cursor.getColumnIndex("gps_long")));
            recordsModel.setContainerType(cursor.getString(cursor.getColumnIndex("container_type")));
            recordsModel.setContainerId(cursor.getInt(cursor.getColumnIndex("container_id")));
            recordsModel.setQuestionId(cursor.getInt(cursor.getColumnIndex("question_id")));
            recordsModel.setResponse(cursor.getString(cursor.getColumnIndex("response")));
            recordsModel.setFileList(cursor.getString(cursor.getColumnIndex("file_list")));
            recordsModel.setMetaData(cursor.getString(cursor.getColumnIndex("meta_data")));
            recordsModel.setQuestionOrder(cursor.getInt(cursor.getColumnIndex("question_order")));
            recordsModel.setRemoteId(cursor.getInt(cursor.getColumnIndex("remote_id")));
        }else{
            // When no row matches, the caller still gets an Answer object, with id -1 and every
            // other field at its default, instead of null.
            recordsModel.setId(-1);
        }

        cursor.close();
        sqLiteDatabase.close();

        return recordsModel;
    }

    /**
     * Update file_list and response per question
     * @param answerId
     * @param response
     * @return
     */
    public boolean updateResponse(String createdDate, Long answerId, String response, String fileList) {
        // Rewrites the created date, response and file list of the row with this local id. The
        // result is true only when the update touched at least one row, so an unknown id gives
        // false.
        ContentValues values = new ContentValues();
        values.put("created_date", createdDate);
        values.put("response", response);
        values.put("file_list", fileList);
        // updating row
        String where = "id = ?";
        String[] whereArgs = { Long.toString(answerId) };
        SQLiteDatabase db = this.getWritableDatabase();
        int success = db.update("answer", values, where, whereArgs);
        db.close();
        boolean isSuccess = true;
        if(success <=0){
            isSuccess = false;
        }

        return isSuccess;
    }

    /**
     * Updates answer.response for a question
     * @param question_id
     * @param response
     */
    public void updateAnswer(int question_id, String response) {
        // Every row with this question_id gets the new response, whatever its container. The
        // number of changed rows is discarded, so a question with no rows fails silently.
        ContentValues values = new ContentValues();
        values.put("response", response);
        // updating row
        String where = "question_id = ?";
        String[] whereArgs = { Integer.toString(question_id) };
        SQLiteDatabase db = this.getWritableDatabase();

        db.update("answer", values, where, whereArgs);
        db.close();
    }

    /**
     * Updates answer's remoteId
     * @param answer
     * @param remoteId
     * @return
     */
    private boolean updateRemoteId(Answer answer, int remoteId) {
        // The id used is the local row id taken from the model, not its remote_id. The result is
        // true only when a row was changed, and createAttachOnServer relies on it to decide
        // whether to delete the row.
        ContentValues values = new ContentValues();
        values.put("remote_id", remoteId);
        // updating row
        String where = "id = ?";
        String[] whereArgs = { Integer.toString(answer.getId()) };
        SQLiteDatabase db = this.getWritableDatabase();
        int success = db.update("answer", values, where, whereArgs);
        db.close();
        boolean isSuccess = true;
        if(success <=0){
            isSuccess = false;
        }

        return isSuccess;
    }

    /** Delete one answer from local db
     * @param id
     */
    private void deleteOne(long id) {
        // Removes at most the one row with this local id. A missing id deletes nothing and raises
        // no error.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "id = ?";
        String[] whereArgs = { String.valueOf(id) };
        // deleting row
        db.delete("answer", where, whereArgs);
        db.close();
    }

    /**
     * Delete all questions for a container
     * @param containerType
     */
    public void deleteQuestions(String containerType){
        // Deletes every answer row of this container type, across all container ids and questions.
        SQLiteDatabase db = this.getWritableDatabase();
        String where = "container_type = ?";
        String[] whereArgs = { containerType };

        db.delete("answer", where, whereArgs);
        db.close();
    }

    /**
     * Get unprocessed count
     * @return
     */
    public int getPendingCount() {
        // select query
        String query = "SELECT * FROM answer";
        //get instance of readable DB
        SQLiteDatabase cursorDB = this.getReadableDatabase();
        //execute statement
        Cursor cursor = cursorDB.rawQuery(query, null);

        // Counts every row in the table with no filter, so uploaded rows that were never deleted
        // are counted too. getCount loads the whole result to find its size.
        int count = cursor.getCount();

        cursor.close();
        cursorDB.close();
        return count;
    }

    /**
     * Update COVID status for a log entry
     */
    public void updateCovidStatus(String logId, String status) {
        // The request is queued and the method returns at once. The outcome only reaches the log,
        // and the caller gets no result.
        AndroidNetworking.post(Config.BASE_URL
                + "api/v2/vm-log/update-extras")
                .addBodyParameter("log_id", logId)
                .addBodyParameter("imei", Config.IMEI)
                .addBodyParameter("covid_status", status)
                .addBodyParameter("gps_lat",Config.GPS_LAT.toString())
                .addBodyParameter("gps_long",Config.GPS_LONG.toString())
                .setPriority(Priority.HIGH)
                .addHeaders("Authorization", "Bearer " + Config.DEVICE_JWT)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.e(Config.TAG, "Status updated");
                    }
                    @Override
                    public void onError(ANError error) {
                        // handle error
                        Util.resolveANError(error, "POST", Config.BASE_URL
                                + "api/v2/vm-log/update-extras.inc.php");
                    }
                });
    }

    /**
     * Process unprocessed entries in local db
     */
    public void process(String logId) {
        // The row list is read on the caller's thread before the executor starts, so rows added
        // afterwards wait for the next call.
        List<Answer> processList = getAttachedUnprocessed();
        // A new single-thread executor is created on every call and shut down once its task is
        // queued, so its thread ends after the task. Records are sent in list order on that thread,
        // but the network callbacks can finish in any order.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> {
            // Each call only queues an upload request and returns, so the loop ends long before
            // the uploads finish.
            for (Answer record : processList) {
                createAttachOnServer(record, logId);
            }
        });
        executor.shutdown();
    }

    /**
     * Create answer and attachment on server
     *
     * @param answer Answer
     * @param logId Container ID
     */
    private void createAttachOnServer(final Answer answer, String logId) {
        // There is one list per multipart field, and each list collects the existing files whose
        // entry carries that field's type.
        final ArrayList<File> attachedPhotos = new ArrayList<>();
        final ArrayList<File> driversLicensePhoto = new ArrayList<>();
        final ArrayList<File> voiceNote = new ArrayList<>();
        final ArrayList<File> photos = new ArrayList<>();
        final ArrayList<File> signature = new ArrayList<>();
        final ArrayList<File> overlays = new ArrayList<>();
        // With no file list the array stays empty, and the answer is still sent without
        // attachments.
        String [] fileList = new String[0];
        long fileSize = 0L;

        if(answer.getFileList()!=null) {
            String filesString = answer.getFileList();
            // Entries are separated by commas. A string without a comma is taken as one entry.
            if (filesString.contains(",")) {
                fileList = filesString.split(",");
            } else {
                fileList = new String[]{
                        filesString
                };
            }
        }

        // Organize the file list into arraylists
        for(String file : fileList) {
            // An entry such as "photo:/dir/a.jpg" gives type "photo" and path "/dir/a.jpg". Only
            // the first two parts of the split are used, so a path that holds another colon is cut
            // at that colon.
            if(file.contains(":")){
                String [] fileDetails = file.split(":");
                String type = fileDetails[0];
                String path = fileDetails[1];
                File upload = new File(path);
                // Files that no longer exist on disk are skipped and add nothing to the size
                // total.
                if(upload.exists()) {
                    // Determine what list the file goes into
                    switch (type){
                        case "driver_photo":
                            driversLicensePhoto.add(upload);
                            fileSize += upload.length();
                            break;
                        case "attached_images":
                            attachedPhotos.add(upload);
                            fileSize += upload.length();
                            break;
                        case "voice_note":
                            voiceNote.add(upload);
                            fileSize += upload.length();
                            break;
                        case "photo":
                            photos.add(upload);
                            fileSize += upload.length();
                            break;
                        // signature
                        case "signature":
                            signature.add(upload);
                            fileSize += upload.length();
                            break;
                        case "overlay_image":
                            overlays.add(upload);
                            fileSize += upload.length();
                            break;
                        // An existing file with an unknown type is neither uploaded nor counted
                        // toward the size.
                        default:
                            break;
                    }
                }
            }else{
                // Just a fallback if the file paths do not contain identifiers
                File upload = new File(file);
                // An entry with no type prefix is sent as an attached image, as long as the file
                // exists.
                if(upload.exists()) {
                    attachedPhotos.add(upload);
                    fileSize += upload.length();
                }
            }
        }

        // Only submit when the attachments total less than 15 MB
        long sizeInKB = fileSize / 1024;
        // Both divisions round down. For example, 15,728,639 bytes gives 15,359 KB and then 14 MB,
        // so it is sent. 15,728,640 bytes gives 15,360 KB and then 15 MB, so it is held back.
        long sizeInMB = sizeInKB / 1024;

        // container_id is sent as the logId passed to process, not the container id stored on the
        // row.
        if(sizeInMB < 15) {
            AndroidNetworking.upload(Config.BASE_URL
                    + "api/answer.json")
                    .addMultipartParameter("created_date", answer.getCreatedDate())
                    .addMultipartParameter("gps_lat", String.valueOf(answer.getGpsLat()))
                    .addMultipartParameter("gps_long", String.valueOf(answer.getGpsLong()))
                    .addMultipartParameter("container_type", answer.getContainerType())
                    .addMultipartParameter("container_id", logId)
                    .addMultipartParameter("version", Config.APP_VERSION)
                    .addMultipartParameter("question_id", String.valueOf(answer.getQuestionId()))
                    .addMultipartParameter("response", answer.getResponse())
                    .addMultipartParameter("meta_data", answer.getMetaData())
                    .addMultipartParameter("batt_lvl", String.valueOf(Config.BATT_LVL))
                    .addMultipartParameter("imei", Config.IMEI)
                    .addMultipartFileList("attached_images[]", attachedPhotos, "image/jpeg")
                    .addMultipartFileList("driver_photo", driversLicensePhoto, "image/jpeg")
                    .addMultipartFileList("photo[]", photos, "image/jpeg")
                    .addMultipartFileList("signature", signature, "image/png")
                    .addMultipartFileList("overlay_image", overlays, "image/png")
                    .addMultipartFileList("voice_note[]", voiceNote, "application/octet-stream")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The reply must hold an integer "id". If it does not, the
                                // JSONException branch runs, nothing is deleted, and the row is
                                // sent again on the next process call.
                                int remoteId = response.getInt("id");
                                // Delete files
                                Util.deleteFileList(attachedPhotos);
                                Util.deleteFileList(driversLicensePhoto);
                                Util.deleteFileList(voiceNote);
                                Util.deleteFileList(photos);
                                Util.deleteFileList(signature);
                                Util.deleteFileList(overlays);

                                // The row is deleted only after remote_id was written to it. If
                                // that update changes no row, the row stays and is picked up again
                                // by getAttachedUnprocessed.
                                if (updateRemoteId(answer, remoteId)) {
                                    Log.d(Config.TAG, "Answer: " +
                                            answer.getId() + " updated with " +
                                            "remoteId: " + remoteId +
                                            " deleting from local DB");

                                    deleteOne(answer.getId());
                                } else {
                                    Log.e(Config.TAG, "Answer: " +
                                            answer.getId() +
                                            " NOT updated with remoteIds");
                                }

                            } catch (JSONException je) {
                                Log.e(Config.TAG, "Error parsing JSON:  " + je.getMessage());
                            }
                        }

                        // On a network or server error nothing local changes, so the row and its
                        // files stay for the next process call.
                        @Override
                        public void onError(ANError error) {
                            // handle error
                            Util.resolveANError(error, "POST", Config.BASE_URL
                                    + "api/answer.json");
                        }
                    });
        }else{
            // An oversized answer stays in the table with its files. It is checked and skipped
            // again on every process call until its attachments total less than 15 MB.
            Log.e(Config.TAG, "Not submitting answer, attachments greater than 15mb");
        }
    }
}
