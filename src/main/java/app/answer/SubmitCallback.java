/*
 * Handles the server reply for one uploaded answer. When o receives JSON, it reads the remote id,
 * passes each of the six attachment lists to x.c_2.k and stores the remote id on the local row. If
 * that update touched a row, it then deletes the row, so a submitted answer leaves the local
 * table. Errors go to x.c_2.K together with the method and URL of the answer upload.
 */
package app.answer;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import config.AppConstants;
import model.AnswerRecord;

public final class SubmitCallback implements g3.a_2 {
    public final AnswerDatabase database;
    /**
     * Each of the six lists holds the files that TaskRunner sorted from the answer's file_list,
     * one list per attachment type. They are kept only so they can be handed on once the reply
     * arrives.
     */
    public final ArrayList attachedImages;
    public final ArrayList driverPhotos;
    public final ArrayList voiceNotes;
    public final ArrayList photos;
    public final ArrayList signatures;
    public final ArrayList overlayImages;
    public final AnswerRecord answer;

    public SubmitCallback(AnswerDatabase answerDatabase, ArrayList attachedImages, ArrayList driverPhotos, ArrayList voiceNotes, ArrayList photos, ArrayList signatures, ArrayList overlayImages, AnswerRecord answerRecord) {
        this.database = answerDatabase;
        this.attachedImages = attachedImages;
        this.driverPhotos = driverPhotos;
        this.voiceNotes = voiceNotes;
        this.photos = photos;
        this.signatures = signatures;
        this.overlayImages = overlayImages;
        this.answer = answerRecord;
    }

    @Override
    public final void o(JSONObject json) {
        String[] whereArgs;
        AnswerRecord answerRecord = this.answer;

        try {
            // A reply without an integer id throws JSONException before any list is handed on or
            // the table is touched. In that case the row stays, and a later submitPending picks it
            // up again.
            int remoteId = json.getInt("id");
            x.c_2.k(this.attachedImages);
            x.c_2.k(this.driverPhotos);
            x.c_2.k(this.voiceNotes);
            x.c_2.k(this.photos);
            x.c_2.k(this.signatures);
            x.c_2.k(this.overlayImages);
            ContentValues contentValues = new ContentValues();
            contentValues.put("remote_id", Integer.valueOf(remoteId));
            SQLiteDatabase updateDatabase = this.database.getWritableDatabase();
            // The remote id is written first, and the delete follows only when that update changed
            // at least one row. If the row is already gone, nothing is deleted and an error is
            // logged.
            boolean updated = updateDatabase.update("answer", contentValues, "id = ?", new String[]{Integer.toString(answerRecord.id)}) > 0;
            updateDatabase.close();
            if (updated) {
                Log.d(AppConstants.TAG, new StringBuilder(String.valueOf("Answer: ")).append(answerRecord.id).append(" updated with remoteId: ").append(remoteId).append(" deleting from local DB").toString());

                SQLiteDatabase writableDatabase = this.database.getWritableDatabase();
                whereArgs = new String[1];
                whereArgs[0] = String.valueOf(answerRecord.id);
                writableDatabase.delete("answer", "id = ?", whereArgs);
                writableDatabase.close();
            } else {
                Log.e(AppConstants.TAG, new StringBuilder(String.valueOf("Answer: ")).append(answerRecord.id).append(" NOT updated with remoteIds").toString());
            }
        } catch (JSONException e) {
            Log.e(AppConstants.TAG, new StringBuilder(String.valueOf("Error parsing JSON:  ")).append(e.getMessage()).toString());
        }
    }

    @Override
    public final void w(e3.a_2 error) {
        x.c_2.K(error, "POST", "https://portal.example/api/answer.json");
    }
}
