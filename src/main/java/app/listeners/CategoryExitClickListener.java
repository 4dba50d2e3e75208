/*
 * Handles taps on the exit-category screen, and the constructor's action code picks the behaviour:
 * 0 discards the answers held under "VMout" and switches to manual exit input, 1 opens the camera
 * activity, 2 opens the signature pad, and any other value validates and then submits. The submit
 * path reads and writes many fields of the owning CategoryExitActivity. Button captions decide
 * whether the photo and signature are done. Fragments tagged "Fragment0", "Fragment1" and so on
 * hold the question answers. The captured files feed a multipart upload whose reply goes to
 * CheckoutCallback.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import android.text.format.DateFormat;

import androidx.fragment.app.Fragment;

import api.CheckoutCallback;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.common.Priority;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.model.ExitModule;
import com.pelvazo.visitormanagement.views.CategoryExitActivity;
import com.pelvazo.visitormanagement.views.CheckboxFragment;
import com.pelvazo.visitormanagement.views.DropDownFragment;
import com.pelvazo.visitormanagement.views.ExitManualInputActivity;
import com.pelvazo.visitormanagement.views.GroupQuestionFragment;
import com.pelvazo.visitormanagement.views.InformationFragment;
import com.pelvazo.visitormanagement.views.OCRFragment;
import com.pelvazo.visitormanagement.views.OverlayFragment;
import com.pelvazo.visitormanagement.views.PhotoActivity;
import com.pelvazo.visitormanagement.views.PhotoFragment;
import com.pelvazo.visitormanagement.views.QuestionFragment;
import com.pelvazo.visitormanagement.views.ScanBarcodeFragment;
import com.pelvazo.visitormanagement.views.ScanNfcFragment;
import com.pelvazo.visitormanagement.views.SignatureActivity;
import com.pelvazo.visitormanagement.views.SignatureFragment;
import com.pelvazo.visitormanagement.views.TextFragment;
import com.pelvazo.visitormanagement.views.VoiceNoteFragment;
import com.pelvazo.visitormanagement.views.YesNoCommentFragment;
import com.pelvazo.visitormanagement.views.YesNoFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public final class CategoryExitClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick; every value other than 0, 1 and 2 falls to the submit path.
     */
    public final int action;
    public final CategoryExitActivity activity;

    public CategoryExitClickListener(CategoryExitActivity activity, int action)
    {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        switch (this.action)
        {
            case 1:
            {
                Log.d(Config.TAG, "Scan Photo clicked!");
                // Incremented on every tap before the camera opens, whether or not a photo is then
                // taken.
                activity.photoIndex += 1;
                Intent intent2 = new Intent(activity, PhotoActivity.class);
                // Asks PhotoActivity for the front camera through the "FrontCamera" extra; the
                // result returns through photoLauncher, not through this listener.
                intent2.putExtra("FrontCamera",true);
                activity.photoLauncher.launch(intent2);
                return;
            }
            case 2:
            {
                Log.d(Config.TAG, "Signature clicked!");
                Intent intent = new Intent(activity, SignatureActivity.class);
                // The signature comes back through the callback behind signatureLauncher on the
                // activity.
                activity.signatureLauncher.launch(intent);
                return;
            }
            case 0:
            {
                AnswerController answerController = new AnswerController(activity);
                // Deletes the answers AnswerController holds under "VMout" before this screen is
                // left and finished.
                answerController.deleteQuestions("VMout");
                activity.startActivity(new Intent(activity, ExitManualInputActivity.class));
                activity.finish();
                break;
            }
            default:
            {
                // hasFailed is a flag: 0 means every check passed, and 1 stops the submission at
                // the test after the item loop.
                int hasFailed;
                int fragmentIndex;
                hasFailed = 0;

                //Submit
                Log.d(Config.TAG, "Submit clicked!");

                //Get fragments created
                ArrayList fragmentTypes = activity.fragmentTypes;

                // Walks every configured exit item, skips those from other categories, and lets
                // each item's name choose the check; the cast assumes questionItems holds only
                // ExitModule objects.
                for (ExitModule item: (ArrayList<ExitModule>) activity.questionItems)
                {
                    //Only in current category
                    if (item.getCategoryId() != activity.categoryId)
                        continue;

                    //Photo
                    if (item.getName().equals("Exit Photo")) {
                        String txt = activity.photoButton.getText().toString();
                        // Completion is judged from the button caption: "Take Photo" is the
                        // untouched state and "Photos Captured: 0/5" is a count with no photo, so
                        // either one fails the check.
                        if (txt.equals("Take Photo") || txt.equals("Photos Captured: 0/5")) {
                            activity.photoText.setVisibility(View.VISIBLE);
                            activity.photoText.setText("Please take a photo");
                            activity.photoText.setFocusable(true);
                            activity.photoText.setFocusableInTouchMode(true);
                            // Scrolls the hint into view so the user sees which item blocked the
                            // submit.
                            activity.scrollView.requestChildFocus(activity.photoText, activity.photoText);
                            //Mark as not done
                            activity.markItemUndone("Exit Photo");
                            hasFailed = 1;
                            // Leaves the item loop at once, so later items are not checked and
                            // only this first failure is flagged.
                            break;
                        }
                    }
                    //Signature
                    if (item.getName().equals("Exit Signature")) {
                        // The comparison ignores case; both "Click to sign" and "Not signed" mean
                        // no signature was captured.
                        if (activity.signatureButton.getText().toString().equalsIgnoreCase("Click to sign") || activity.signatureButton.getText().toString().equalsIgnoreCase("Not signed")) {
                            activity.signatureText.setVisibility(View.VISIBLE);
                            activity.signatureText.setText("Please click to sign");
                            activity.signatureText.setFocusable(true);
                            activity.signatureText.setFocusableInTouchMode(true);


                            activity.scrollView.requestChildFocus(activity.signatureText, activity.signatureText);
                            //Mark as not done
                            activity.markItemUndone("Exit Signature");

                            hasFailed = 1;
                            break;
                        }
                    }
                    if (item.getName().equals("Exit Questions"))
                    {
                        // Fragment i is found by the tag "Fragment"+i, and its class comes from
                        // fragmentTypes at the same index, so the two must stay in step; for
                        // example, index 2 with type "TextFragment" is looked up as "Fragment2"
                        // and cast to TextFragment.
                        for (fragmentIndex = 0; fragmentIndex < fragmentTypes.size(); ++fragmentIndex)
                        {
                            String fragmentName = "Fragment"+fragmentIndex;
                            Fragment fragment = activity.fragmentManager.findFragmentByTag(fragmentName);
                            QuestionFragment questionFragment = null;
                            String type = (String) fragmentTypes.get(fragmentIndex);
                            // The chain of type checks only picks the cast; a type name not listed
                            // leaves questionFragment null, and that fragment is skipped.
                            if (type.equals("YesNoFragment")) { questionFragment = (YesNoFragment) fragment; }
                            if (type.equals("CheckboxFragment")) { questionFragment = (CheckboxFragment) fragment; }
                            if (type.equals("DropDownFragment")) { questionFragment = (DropDownFragment) fragment; }
                            if (type.equals("PhotoFragment")){ questionFragment = (PhotoFragment) fragment; }
                            if (type.equals("ScanBarcodeFragment")) { questionFragment = (ScanBarcodeFragment) fragment; }
                            if (type.equals("TextFragment")) { questionFragment = (TextFragment) fragment; }
                            if (type.equals("ScanNfcFragment")) { questionFragment = (ScanNfcFragment) fragment; }
                            if (type.equals("SignatureFragment")) { questionFragment = (SignatureFragment) fragment; }
                            if (type.equals("YesNoCommentFragment")) { questionFragment = (YesNoCommentFragment) fragment; }
                            if (type.equals("OCRFragment")) { questionFragment = (OCRFragment) fragment; }
                            if (type.equals("VoiceNoteFragment")) { questionFragment = (VoiceNoteFragment) fragment; }
                            if (type.equals("InformationFragment")) { questionFragment = (InformationFragment) fragment; }
                            if (type.equals("OverlayFragment")) { questionFragment = (OverlayFragment) fragment; }

                            if (type.equals("GroupQuestionFragment")) {
                                // A group question is checked as a whole
                                GroupQuestionFragment groupFragment = (GroupQuestionFragment) fragment;
                                // A group fragment fails the whole submission when
                                // isGroupRequired() returns true; its answers are not read here,
                                // and a group fragment that is not found passes.
                                if (groupFragment != null && groupFragment.isGroupRequired()) {
                                    hasFailed = 1;
                                    // This break, like the one below, leaves only the fragment
                                    // loop; the item loop goes on with the next item, while
                                    // hasFailed stays 1.
                                    break;
                                }
                            }

                            if(questionFragment == null)
                                continue;

                            String response = questionFragment.getResponse();

                            boolean required = questionFragment.getRequired();
                            // A null response always fails; "Not Answered" fails only when the
                            // question is required. For example, an optional question left at "Not
                            // Answered" passes and is set to black.
                            if(response == null || (response.equals("Not Answered") && required))
                            {
                                hasFailed = 1;
                                // Marks the failing question in red and stops there, so the
                                // questions after it keep their previous colour.
                                questionFragment.setRequired("Red");
                                break;
                            }

                            // Resets each question that passes, which clears the red from an
                            // earlier failed attempt.
                            questionFragment.setRequired("Black");
                        }

                    }
                }

                // This break leaves the switch, so nothing is sent and the submit button stays
                // enabled.
                if (hasFailed != 0) break;

                /**
                 * SUCCEEDED CHECKING EVERYTHING
                 * PROCEED TO SUBMIT!
                 */
                activity.markItemDone("Exit Questions");

                String currentDay;
                final ProgressDialog submitDialog = new ProgressDialog(activity);
                submitDialog.setMessage("Checking out..");
                submitDialog.show();
                // Disabled before the request starts so a second tap cannot launch another
                // checkout while this one is pending.
                activity.submitButton.setEnabled(false);

                //Calendar
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Africa/Johannesburg"));
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                currentDay = calendar.get(Calendar.YEAR) +
                        "-" +
                        String.format(Locale.ENGLISH, "%02d", month + 1) +
                        "-" +
                        String.format(Locale.ENGLISH, "%02d", day);


                //Generate a random number
                int randomNumber = new Random().nextInt(1000) + 1;

                //Generate key
                String passedKey = Util.md5(
                    "YOUR_SECRET_SALT " +
                        randomNumber +
                        " " +
                        currentDay
                );

                // This timestamp uses the device's default time zone, unlike currentDay above.
                String timestamp = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();
                ArrayList<File> photoList = new ArrayList<>();

                //Photo
                if (!activity.exitPhotos.isEmpty())
                {
                    Log.d(Config.TAG, "Putting photo: " + activity.exitPhotos.get(0));
                    photoList.add((File) activity.exitPhotos.get(0));
                }
                if (photoList.size() == 0)
                    photoList = new ArrayList<>();

                //Signature
                if (activity.signatureFiles.size() == 0)
                    activity.signatureFiles = new ArrayList();

                //Send to server
                ANRequest.Builder request = AndroidNetworking.upload(Config.BASE_URL + "api/v2/vm-log/checkout");
                request.addMultipartParameter("source", "androidapp");
                request.addMultipartParameter("passed_key", passedKey);
                request.addMultipartParameter("number",""+randomNumber);
                request.addMultipartParameter("sim_serial", Config.SIMID);
                request.addMultipartParameter("mobile", Config.MNO);
                // GPS_LAT and GPS_LONG must be non-null here, since toString() is called on them.
                request.addMultipartParameter("gps_lat", Config.GPS_LAT.toString());
                request.addMultipartParameter("gps_long", Config.GPS_LONG.toString());
                request.addMultipartParameter("id_number", activity.idNumber);
                request.addMultipartParameter("category_id",activity.categoryId+"");
                request.addMultipartParameter("imei", Config.IMEI);
                request.addMultipartParameter("host_id", "" + activity.hostId);
                request.addMultipartParameter("timestamp", timestamp);
                // Both file lists are sent as image/jpeg parts, under "checkout_photo" and
                // "checkout_signature".
                request.addMultipartFileList("checkout_photo", photoList, "image/jpeg");
                request.addMultipartFileList("checkout_signature", activity.signatureFiles, "image/jpeg");
                request.setPriority(Priority.HIGH);
                // The reply is parsed as a JSON object and handed to CheckoutCallback, together
                // with the activity, the progress dialog and the code 6.
                request.build()
                    .getAsJSONObject(
                            new CheckoutCallback(activity, submitDialog,6)

                    );
                break;
            }
        }
    }
}
