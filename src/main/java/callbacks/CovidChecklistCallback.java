/*
 * Loads the COVID checklist into the entry form's list and records each answer as the user gives
 * it. Answers and expected answers are kept in two maps keyed by question ID on the activity, and
 * each answer is also written to the local answer store. Once every question has an answer, the
 * maps are compared to set a Passed or Failed status. Depending on covidEnabled and the Config
 * module, a denial, a warning or a success screen follows.
 */
package callbacks;

import android.content.Intent;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.pelvazo.visitormanagement.adapter.CovidAdapter;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.model.Answer;
import com.pelvazo.visitormanagement.model.CovidChecklist;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.ResultActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * Reply to the COVID checklist (kind 5): its questions in the form's COVID list; each answer is
 * kept and checked against the expected one (saveCovidAnswer).
 */
public final class CovidChecklistCallback implements JSONObjectRequestListener, CovidAdapter.CovidAdapterCallback {
    /**
     * All checklist state lives on this activity and is shared with the adapter through this
     * callback.
     */
    public final CategoryEntryActivity activity;
    public final String url;
    public final int kind;

    public CovidChecklistCallback(CategoryEntryActivity activity, String url, int kind) {
        this.activity = activity;
        this.url = url;
        this.kind = kind;
    }

    @Override
    public void onResponse(JSONObject response) {
        JSONArray questions = response.optJSONArray("questions");
        for (int i = 0; questions != null && i < questions.length(); i++) {
            JSONObject q = questions.optJSONObject(i);
            CovidChecklist item = new CovidChecklist();
            // optInt gives 0 for a missing field; hideComment is stored as the item's
            // questionType.
            item.questionId = q.optInt("question_id");
            item.question = q.optString("question");
            item.questionType = q.optInt("hideComment");
            item.answerKey = q.optString("answer");
            activity.covidQuestions.add(item);
        }
        CovidAdapter adapter = new CovidAdapter(activity.covidQuestions);
        // The adapter is built once all questions are added, and it reports each change to
        // onCheckedChanged.
        adapter.setCallback(this);
        activity.covidRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onError(ANError anError) {
        Util.resolveANError(anError, "GET", url);
    }

    @Override
    public void onCheckedChanged(CovidChecklist covidChecklist) {
        saveCovidAnswer(covidChecklist);
    }

    /**
     * Called for every answer change, so it can run many times; each run overwrites the answer for
     * its question and re-checks completion.
     */
    public void saveCovidAnswer(CovidChecklist answerModel) {
        String response = answerModel.getStatus();
        // answerKey must contain a colon; the expected answer is the part after the first one, so
        // "q:Yes" expects "Yes".
        String[] parts = answerModel.answerKey.split(":");
        String comment = answerModel.getComment();
        if (comment != null && !comment.equals("")) {
            // A comment is joined with "#", so status "No" with comment "cough" is stored as
            // "No#cough". Such a response no longer equals a bare expected answer.
            response = response + "#" + answerModel.getComment();
        }
        String questionAnswer = parts[1];
        activity.covidAnswers.put(answerModel.questionId, response);
        activity.expectedCovidAnswers.put(answerModel.questionId, questionAnswer);
        // Stored under covid_answer_key in the view model's saved state, which keeps values across
        // activity recreation.
        activity.viewModel.savedStateHandle.set("covid_answer_key", activity.covidAnswers);

        // Both maps are keyed by question ID, so the sizes match once each question has been
        // answered at least once; re-answering does not grow the map.
        if (activity.covidAnswers.size() == activity.covidQuestions.size()) {
            activity.checkItem("Covid Checklist");
            activity.covidText.setVisibility(View.GONE);

            // Map equality needs every question's response to equal its expected answer exactly.
            if (!activity.expectedCovidAnswers.equals(activity.covidAnswers)) {
                activity.covidStatus = "Failed";
            } else {
                activity.covidStatus = "Passed";
                // Passed clears covidFailureHandled, so a later change back to a failing answer
                // runs the failure block again.
                activity.covidFailureHandled = false;
            }
        }

        Answer record = new Answer();
        record.setCreatedDate(DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString());
        record.setContainerType("VMcovid");
        record.setGpsLat(Config.GPS_LAT);
        record.setGpsLong(Config.GPS_LONG);
        record.setMetaData("");
        record.setStatus("In Progress");
        record.setFileList("");
        record.setQuestionId(answerModel.questionId);
        record.setResponse(response);

        AnswerController db = new AnswerController(activity);
        // Each question has one stored row: an existing row only gets its response updated,
        // otherwise the full record is created.
        boolean exists = db.exists(answerModel.questionId);

        if (exists) {
            db.updateAnswer(answerModel.questionId, response);
        } else {
            db.create(record);
        }

        // covidFailureHandled is set before navigating so later calls skip this block. With
        // blockOnCovidFailure, the stored "VMin" and "VMcovid" answers are deleted and the result
        // saved before this activity finishes. Otherwise a warning screen opens through
        // scanLauncher and the activity stays open.
        if (!activity.covidFailureHandled && !activity.covidEnabled &&
                activity.covidAnswers.size() == activity.covidQuestions.size() && activity.covidStatus.equals("Failed")) {
            activity.covidFailureHandled = true;
            if (Config.REQUIRES_COVID_PASSED_MODULE) {
                Log.e("TAg", " show " + activity.logId);
                AnswerController failDb = new AnswerController(activity);
                failDb.deleteQuestions("VMin");
                failDb.deleteQuestions("VMcovid");
                // Only this failure branch writes the status to the log; the warning branch below
                // leaves it unsaved.
                failDb.updateCovidStatus(activity.logId, activity.covidStatus);
                Intent resultIntent = new Intent(activity, ResultActivity.class);
                resultIntent.putExtra("state", "error");
                resultIntent.putExtra("message", "Access Denied - Covid 19 check Failed");
                activity.startActivity(resultIntent);
                activity.finish();
            } else {
                Intent resultIntent = new Intent(activity, ResultActivity.class);
                resultIntent.putExtra("covidCheck", "covidCheck");
                resultIntent.putExtra("state", "information");
                resultIntent.putExtra("message", "Warning - Covid 19 check Failed");
                // scanLauncher opens the warning as an activity-result request, so the form stays
                // open behind it.
                activity.scanLauncher.launch(resultIntent);
            }
        }

        // The status update and upload are queued on the executor and the result screen opens
        // without waiting for them.
        if (activity.covidEnabled && activity.covidAnswers.size() == activity.covidQuestions.size()) {
            // db is used again on the executor thread after this method has returned.
            activity.executor.execute(() -> {
                db.updateCovidStatus(activity.logId, activity.covidStatus);
                db.process(activity.logId);
            });
            // A failed check either denies entry after clearing the VMin and VMcovid answers or
            // only warns; unlike the warning above, both paths close the form.
            if (activity.covidStatus.equals("Failed")) {
                if (Config.REQUIRES_COVID_PASSED_MODULE) {
                    AnswerController failDb = new AnswerController(activity);
                    failDb.deleteQuestions("VMin");
                    failDb.deleteQuestions("VMcovid");
                    Intent resultIntent = new Intent(activity, ResultActivity.class);
                    resultIntent.putExtra("state", "error");
                    resultIntent.putExtra("message", "Access Denied - Covid 19 check Failed");
                    activity.startActivity(resultIntent);
                    activity.finish();
                } else {
                    Intent resultIntent = new Intent(activity, ResultActivity.class);
                    resultIntent.putExtra("state", "information");
                    resultIntent.putExtra("message", "Warning - Covid 19 check Failed");
                    activity.startActivity(resultIntent);
                    activity.finish();
                }
            } else {
                Intent resultIntent = new Intent(activity, ResultActivity.class);
                resultIntent.putExtra("state", "success");
                resultIntent.putExtra("message", "Check in Successful");
                activity.startActivity(resultIntent);
                activity.finish();
            }
        }
    }
}
