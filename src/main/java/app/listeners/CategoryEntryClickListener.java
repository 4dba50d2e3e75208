/*
 * Handles taps on the category entry screen and acts on the CategoryEntryActivity passed in, with
 * kind choosing the action. Kind 0 clears stored answers and reopens the entry screen with the
 * same ID details, kind 2 opens signature capture, and any other kind besides 1 opens photo
 * capture. Kind 1 works out the Covid checklist status and validates each form item that belongs
 * to the activity's category, plus the host choice. It marks failures in the activity's views and
 * only then, if nothing failed, builds a date-based key and posts a multipart check-in request
 * whose JSON reply goes to a RegistrationCallback.
 */
package app.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.EntryActivity;
import com.pelvazo.visitormanagement.views.PhotoActivity;
import com.pelvazo.visitormanagement.views.SignatureActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

import callbacks.RegistrationCallback;
import android.text.format.DateFormat;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.helper.Util;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.views.*;

import java.util.Date;

public final class CategoryEntryClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0 restarts entry, 1 validates and submits, 2 opens the
     * signature screen, and any other value opens the photo screen.
     */
    public final int kind;
    /**
     * Every field and view the listener reads or changes lives on this activity, so this listener
     * holds no form state of its own.
     */
    public final CategoryEntryActivity activity;

    public CategoryEntryClickListener(CategoryEntryActivity activity, int kind) {

        this.kind = kind;
        this.activity = activity;

    }

    /**
     * Several buttons can share this class, each with its own kind, so one instance never switches
     * behaviour after construction.
     */
    @Override
    public void onClick(View view) {

        // Works as a flag, 0 for pass and 1 for fail, and only the value 0 lets the check-in
        // request be sent.
        int hasFailed;
        ArrayList<File> checkinPhotos;

        switch (this.kind) {

            // Calls deleteQuestions for the "VMin" and "VMcovid" keys before reopening
            // EntryActivity.
            case 0:
                AnswerController answerController = new AnswerController(activity);
                answerController.deleteQuestions("VMin");
                answerController.deleteQuestions("VMcovid");

                // The ID number and type are passed on, and finish() removes this screen so that
                // Back does not return to the abandoned form.
                Intent intent = new Intent(activity, EntryActivity.class);
                intent.putExtra("IDNumber", activity.idNumber);
                intent.putExtra("IDType", activity.idType);
                activity.startActivity(intent);
                activity.finish();
                break;

            case 1:
                // Covid Checklist Status
                if (this.activity.covidQuestions.size() > 0 && this.activity.covidAnswers.size() > 0) {

                    // The status is only set when questions and answers both exist, so otherwise
                    // it keeps its earlier value. Example: 3 questions and 2 answers give
                    // "Incomplete". 3 answers where one differs from the expected map give
                    // "Failed". All 3 matching gives "Passed".
                    if (activity.expectedCovidAnswers.equals(activity.covidAnswers) && activity.covidQuestions.size() == activity.covidAnswers.size()) {

                        this.activity.covidStatus = "Passed";

                    } else if (this.activity.covidQuestions.size() > this.activity.covidAnswers.size()) {

                        this.activity.covidStatus = "Incomplete";

                    } else {

                        this.activity.covidStatus = "Failed";

                    }

                }

                // The field texts are read once here, so edits made while the loop runs are not
                // seen.
                ArrayList<String> fragmentList = this.activity.fragmentList;
                String name = this.activity.nameField.getText().toString();
                String surname = this.activity.surnameField.getText().toString();
                String cellNumber = this.activity.phoneField.getText().toString();

                hasFailed = 0;

                // Items of other categories are skipped. A break in any item check except "Entry
                // Questions" leaves the loop, so only the first failing item is marked, while
                // items after it are not checked.
                for (EntryModule item : this.activity.formItems) {

                    if (item.getCategoryId() != this.activity.categoryId) {
                        continue;
                    }

                    // Name, surname and phone are checked in that order, so only the first empty
                    // one gets the error and the focus.
                    if (item.getName().equals("Personal Details")) {

                        if (name.equals("")) {

                            this.activity.nameField.setError("Name can't be empty");
                            this.activity.nameField.requestFocus();
                            this.activity.uncheckItem("Personal Details");

                            hasFailed = 1;
                            break;

                        }

                        if (surname.equals("")) {

                            this.activity.surnameField.setError("Surname can't be empty");
                            this.activity.surnameField.requestFocus();
                            this.activity.uncheckItem("Personal Details");

                            hasFailed = 1;
                            break;

                        }

                        if (cellNumber.equals("")) {

                            this.activity.phoneField.setError("Phone number can't be empty");
                            this.activity.phoneField.requestFocus();
                            this.activity.uncheckItem("Personal Details");

                            hasFailed = 1;
                            break;

                        }
                    }

                    // Only the counts of questions and answers are compared here. Whether the
                    // answers are correct was already recorded in covidStatus above.
                    if (item.getName().equals("Covid Checklist")) {

                        boolean allQuestionsAnswered = this.activity.covidQuestions.size() == this.activity.covidAnswers.size();

                        if (allQuestionsAnswered) {

                            // A complete checklist skips the rest of this item's body and moves on
                            // to the next form item.
                            continue;
                        }

                        // The message is made focusable so that requestChildFocus can scroll the
                        // ScrollView to it.
                        this.activity.covidText.setVisibility(View.VISIBLE);
                        this.activity.covidText.setText(R.string.incomplete_questions);
                        this.activity.covidText.setFocusable(true);
                        this.activity.covidText.setFocusableInTouchMode(true);

                        ScrollView scrollView = this.activity.scrollView;
                        TextView textView = this.activity.covidText;

                        scrollView.requestChildFocus(textView, textView);

                        hasFailed = 1;
                        break;
                    }

                    if (item.getName().equals("Company From")) {

                        // Any non-empty text passes, including text that is only spaces.
                        if (this.activity.companyField.getText().toString().equals("")) {

                            this.activity.companyField.setError("Company can't be empty");
                            this.activity.companyField.requestFocus();
                            this.activity.uncheckItem("Company From");

                            hasFailed = 1;
                            break;

                        }
                    }

                    if (item.getName().equals("Reason For Entry")) {
                        // A reason is only required when the activity has a reason list. The
                        // placeholder "Select reason" and an empty string both count as no choice.
                        if (!this.activity.reasons.isEmpty() && (this.activity.selectedReason.equals("Select reason") || this.activity.selectedReason.equals(""))) {

                            this.activity.reasonText.setVisibility(View.VISIBLE);
                            this.activity.reasonText.setText(R.string.select_reason);
                            this.activity.reasonText.setFocusable(true);
                            this.activity.reasonText.setFocusableInTouchMode(true);

                            ScrollView scrollView = this.activity.scrollView;
                            TextView textView = this.activity.reasonText;
                            scrollView.requestChildFocus(textView, textView);

                            this.activity.uncheckItem("Reason For Entry");

                            hasFailed = 1;
                            break;
                        }
                    }

                    if (item.getName().equals("Destination")) {
                        // This works like the reason check: with an empty area list the
                        // destination is never required.
                        if (!this.activity.areas.isEmpty() && (this.activity.selectedArea.equals("Select area") || this.activity.selectedArea.equals(""))) {

                            this.activity.destinationText.setVisibility(View.VISIBLE);
                            this.activity.destinationText.setText(R.string.select_destination);
                            this.activity.destinationText.setFocusable(true);
                            this.activity.destinationText.setFocusableInTouchMode(true);

                            ScrollView scrollView = this.activity.scrollView;
                            TextView textView = this.activity.destinationText;
                            scrollView.requestChildFocus(textView, textView);

                            this.activity.uncheckItem("Destination");

                            hasFailed = 1;
                            break;
                        }
                    }

                    if (item.getName().equals("Check In Photo")) {
                        // Whether a photo was taken is read from the button label, so a label of
                        // "Take Photo" or "Photos Captured: 0/5" fails this check.
                        if (this.activity.photoButton.getText().toString().equals("Take Photo") || this.activity.photoButton.getText().toString().equals("Photos Captured: 0/5")) {

                            this.activity.photoText.setVisibility(View.VISIBLE);
                            this.activity.photoText.setText(R.string.please_take_photo);
                            this.activity.photoText.setFocusable(true);
                            this.activity.photoText.setFocusableInTouchMode(true);

                            ScrollView scrollView = this.activity.scrollView;
                            TextView textView = this.activity.photoText;
                            scrollView.requestChildFocus(textView, textView);

                            this.activity.uncheckItem("Check In Photo");

                            hasFailed = 1;
                            break;
                        }
                    }

                    if (item.getName().equals("Signature")) {
                        // The signature state is also read from the button label, compared without
                        // regard to case.
                        if (this.activity.signatureButton.getText().toString().equalsIgnoreCase("Click to sign") || this.activity.signatureButton.getText().toString().equalsIgnoreCase("Not signed")) {

                            this.activity.signatureText.setVisibility(View.VISIBLE);
                            this.activity.signatureText.setText(R.string.please_sign);
                            this.activity.signatureText.setFocusable(true);
                            this.activity.signatureText.setFocusableInTouchMode(true);

                            ScrollView scrollView = this.activity.scrollView;
                            TextView textView = this.activity.signatureText;
                            scrollView.requestChildFocus(textView, textView);

                            this.activity.uncheckItem("Signature");

                            hasFailed = 1;
                            break;
                        }
                    }

                    if (item.getName().equals("Entry Questions")) {

                        // showErrorMessage records a failed question, and the break below only
                        // leaves this inner while loop, not the loop over form items.
                        int fragmentIndex = 0;
                        int showErrorMessage = 0;

                        // The fragments are found by the tag "Fragment" plus their index, and
                        // fragmentList gives the type name for the same index. Both must stay in
                        // step.
                        while (fragmentIndex < fragmentList.size()) {

                            Fragment fragment = this.activity.fragmentManager.findFragmentByTag("Fragment" + fragmentIndex);
                            String fragmentType = fragmentList.get(fragmentIndex);

                            // The type name chooses the cast. A name matched by none of the checks
                            // leaves questionFragment null, so that question is not checked, and a
                            // fragment that is not found is cast to null and is skipped too.
                            com.pelvazo.visitormanagement.views.QuestionFragment questionFragment = null;

                            if (fragmentType.equals("YesNoFragment")) {

                                questionFragment = (YesNoFragment) fragment;
                            }

                            if (fragmentType.equals("CheckboxFragment")) {

                                questionFragment = (CheckboxFragment) fragment;
                            }

                            if (fragmentType.equals("DropDownFragment")) {

                                questionFragment = (DropDownFragment) fragment;
                            }

                            if (fragmentType.equals("PhotoFragment")) {

                                questionFragment = (PhotoFragment) fragment;
                            }

                            if (fragmentType.equals("ScanBarcodeFragment")) {

                                questionFragment = (ScanBarcodeFragment) fragment;
                            }

                            if (fragmentType.equals("TextFragment")) {

                                questionFragment = (TextFragment) fragment;
                            }

                            if (fragmentType.equals("ScanNfcFragment")) {

                                questionFragment = (ScanNfcFragment) fragment;
                            }

                            if (fragmentType.equals("SignatureFragment")) {

                                questionFragment = (SignatureFragment) fragment;
                            }

                            if (fragmentType.equals("YesNoCommentFragment")) {

                                questionFragment = (com.pelvazo.visitormanagement.views.YesNoCommentFragment) fragment;
                            }

                            if (fragmentType.equals("OCRFragment")) {

                                questionFragment = (OCRFragment) fragment;
                            }

                            if (fragmentType.equals("VoiceNoteFragment")) {

                                questionFragment = (VoiceNoteFragment) fragment;
                            }

                            if (fragmentType.equals("InformationFragment")) {

                                questionFragment = (InformationFragment) fragment;
                            }

                            if (fragmentType.equals("OverlayFragment")) {

                                questionFragment = (com.pelvazo.visitormanagement.views.OverlayFragment) fragment;
                            }

                            if (fragmentType.equals("GroupQuestionFragment")) {

                                // A group is only checked through isGroupRequired. No colour is
                                // set and the item is not unchecked, unlike the plain questions
                                // below.
                                GroupQuestionFragment groupFragment = (GroupQuestionFragment) fragment;

                                if (groupFragment != null) {
                                    if (groupFragment.isGroupRequired()) {

                                        showErrorMessage = 1;
                                        break;

                                    }
                                }

                            }

                            if (questionFragment != null) {

                                String response = questionFragment.getResponse();
                                Log.e("TAG", "res " + questionFragment.getResponse());
                                boolean isRequired = questionFragment.getRequired();

                                // A null response fails whether or not the question is required,
                                // while "Not Answered" fails only for required questions.
                                if (response == null || (response.equals("Not Answered") && isRequired)) {

                                    questionFragment.setRequired("Red");
                                    this.activity.uncheckItem("Entry Questions");

                                    showErrorMessage = 1;
                                    break;

                                }

                                // Setting the question back to black clears a red mark left by an
                                // earlier failed attempt.
                                questionFragment.setRequired("Black");

                            }

                            fragmentIndex = fragmentIndex + 1;
                        }

                        // A failed question does not stop the check of the other items
                        if (showErrorMessage == 1)
                            hasFailed = 1;

                    }

                }

                // A host must be chosen only when there is more than one host. "Select host" or an
                // empty value counts as no choice. This check runs even if an item above already
                // failed, so its message can show together with theirs.
                if (!this.activity.hosts.isEmpty() && this.activity.hosts.size() > 1 && (this.activity.selectedHost.equals("Select host") || this.activity.selectedHost.isEmpty())) {

                    this.activity.hostText.setVisibility(View.VISIBLE);
                    this.activity.hostText.setText(R.string.please_select_a_host);
                    this.activity.hostText.setFocusable(true);
                    this.activity.hostText.setFocusableInTouchMode(true);

                    hasFailed = 1;

                }

                if (hasFailed == 0) {

                    // From here on everything runs only when hasFailed is still 0.
                    this.activity.checkItem("Entry Questions");
                    ProgressDialog progressDialog = new ProgressDialog(this.activity);
                    progressDialog.setMessage("Checking in..");
                    progressDialog.show();
                    // The submit button stays disabled while the request is out, so repeated taps
                    // cannot send a second check-in.
                    this.activity.submitButton.setEnabled(false);

                    Object[] dayArgs = new Object[1];

                    Object[] monthArgs = new Object[1];

                    // The date used for the key is taken in the Africa/Johannesburg time zone, not
                    // the device's zone.
                    Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Africa/Johannesburg"));

                    int currentMonth = calendar.get(Calendar.MONTH);
                    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(calendar.get(Calendar.YEAR));
                    stringBuilder.append("-");

                    Locale locale = Locale.ENGLISH;

                    // Calendar.MONTH starts at 0, so 1 is added. Month index 0 becomes "01", and a
                    // day of 5 is padded by "%02d" to "05".
                    monthArgs[0] = Integer.valueOf(currentMonth + 1);
                    stringBuilder.append(String.format(locale, "%02d", monthArgs));
                    stringBuilder.append("-");

                    dayArgs[0] = Integer.valueOf(currentDay);
                    stringBuilder.append(String.format(locale, "%02d", dayArgs));

                    String now = stringBuilder.toString();
                    Random random = new Random();
                    // Gives a value from 1 to 1000. The same value is also sent in the "number"
                    // field next to the key.
                    int number = random.nextInt(1000) + 1;

                    // The key input is a fixed prefix, a space, the random number, a space and the
                    // date string.
                    stringBuilder = new StringBuilder();
                    stringBuilder.append("SECRET_SALT_PLACEHOLDER ");
                    stringBuilder.append(number);
                    stringBuilder.append(" ");
                    stringBuilder.append(now);

                    // now is reused to hold the key that Util.md5 derives from that input, and it
                    // is sent as "passed_key".
                    now = Util.md5(stringBuilder.toString());

                    // Unlike the key date, this timestamp uses the device's default time zone.
                    String timestamp = DateFormat.format("yyyy-MM-dd kk:mm:ss", new Date()).toString();

                    checkinPhotos = new ArrayList<>();

                    // Only the first captured photo, if there is one, is put in the upload list.
                    if (!this.activity.checkInPhotos.isEmpty()) {

                        File file = this.activity.checkInPhotos.get(0);
                        checkinPhotos.add(file);

                    }

                    // Null selections are replaced with empty strings before they are added as
                    // multipart parameters.
                    if(this.activity.selectedReason == null){
                        this.activity.selectedReason = "";
                    }

                    if(this.activity.selectedArea == null){
                        this.activity.selectedArea = "";
                    }

                    if(this.activity.selectedDestination == null){
                        this.activity.selectedDestination = "";
                    }

                    if(this.activity.selectedDestinationNumber == null){
                       this.activity.selectedDestinationNumber = "";
                    }

                    if (checkinPhotos.size() == 0) {
                        checkinPhotos = new ArrayList<File>();
                    }

                    if(activity.signatureFiles.size() == 0) {
                        activity.signatureFiles = new ArrayList<File>();
                    }

                    // Config.BASE_URL comes first, so the value it holds decides where the
                    // check-in is sent.
                    final String url = Config.BASE_URL + "api/v2/vm-log/checkin";
                    // The request sends device data from Config, visitor fields read again from
                    // the views, the selections, the Covid status and host id, and the photo and
                    // signature files. The reply goes to a RegistrationCallback that gets the
                    // activity, the progress dialog and kind 4.
                    AndroidNetworking.upload(url)
                    .addMultipartParameter("source", "androidapp")
                    .addMultipartParameter("sim_serial", Config.SIMID)
                    .addMultipartParameter("mobile", Config.MNO)
                    .addMultipartParameter("passed_key", now)
                    .addMultipartParameter("phone", this.activity.phoneField.getText().toString())
                    .addMultipartParameter("first_name", this.activity.nameField.getText().toString())
                    .addMultipartParameter("last_name", this.activity.surnameField.getText().toString())
                    .addMultipartParameter("id_number", this.activity.idNumber)
                    .addMultipartParameter("id_type", this.activity.idType)
                    .addMultipartParameter("license_expiry", "")
                    .addMultipartParameter("number", "" + number)
                    .addMultipartParameter("imei", Config.IMEI)
                    .addMultipartParameter("category_id", "" + this.activity.categoryId)
                    // CategoryEntryActivity Strings
                    .addMultipartParameter("reason", this.activity.selectedReason)
                    .addMultipartParameter("area", this.activity.selectedArea)
                    .addMultipartParameter("destination", this.activity.selectedDestination)
                    .addMultipartParameter("destination_number", this.activity.selectedDestinationNumber)
                    .addMultipartParameter("gps_long", "" + Config.GPS_LONG)
                    .addMultipartParameter("gps_lat", "" + Config.GPS_LAT)
                    .addMultipartParameter("timestamp", timestamp)
                    .addMultipartParameter("batt_lvl", String.valueOf(Config.BATT_LVL))
                    // CategoryEntryActivity Strings
                    .addMultipartParameter("company", this.activity.companyField.getText().toString())
                    .addMultipartParameter("covid_status", this.activity.covidStatus)
                    .addMultipartParameter("host_id", "" + this.activity.selectedHostId)
                    .addMultipartFileList("checkin_photo", checkinPhotos, "image/jpeg")
                    .addMultipartFileList("signature_photo", activity.signatureFiles, "image/jpeg")

                    .build().getAsJSONObject(new RegistrationCallback(this.activity, progressDialog, 4));
                }
                // When a check failed, nothing is sent and the error messages set above stay on
                // screen.
                break;

            // The signature screen is started through the activity's signatureLauncher, so its
            // result goes to whatever handler that launcher has.
            case 2:
                Log.d(Config.TAG, "Signature clicked!");
                Intent intent1 = new Intent(activity, SignatureActivity.class);
                activity.signatureLauncher.launch(intent1);
                break;

            default:
                Log.d(Config.TAG, "Photo clicked!");
                Intent intent2 = new Intent(activity, PhotoActivity.class);
                // Asks PhotoActivity for the front camera through the "FrontCamera" extra, and the
                // result comes back through photoLauncher.
                intent2.putExtra("FrontCamera", true);
                activity.photoLauncher.launch(intent2);
                break;

        }

    }

}
