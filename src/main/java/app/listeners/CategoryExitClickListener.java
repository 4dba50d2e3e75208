package app.listeners;

import android.app.ProgressDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import api.PreCheckinCallback;
import c3.b_2;
import com.pelvazo.visitormanagement.views.CategoryExitActivity;
import com.pelvazo.visitormanagement.views.ExitManualInputActivity;
import com.pelvazo.visitormanagement.views.PhotoActivity;
import com.pelvazo.visitormanagement.views.SignatureActivity;
import config.AppConstants;
import app.answer.AnswerDatabase;
import model.CheckItem;
import util.DateFormatter;
import v1.y_2;
import x.c_2;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public final class CategoryExitClickListener implements View.OnClickListener {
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
                int n;
                CategoryExitActivity activity;

                n = CategoryExitActivity.UNSET_ID;
                activity = this.activity;
                Log.d(AppConstants.TAG, "Scan Photo clicked!");
                activity.selectedIndex += 1;
                Intent intent2 = new Intent(activity, PhotoActivity.class);
                intent2.putExtra("FrontCamera",true);
                activity.photoLauncher.a(intent2);
                return;
            }
            case 2:
            {
                int n;
                CategoryExitActivity categoryExitActivity;

                n = CategoryExitActivity.UNSET_ID;
                categoryExitActivity = this.activity;
                Log.d(AppConstants.TAG, "Signature clicked!");
                Intent intent = new Intent(categoryExitActivity, SignatureActivity.class);
                categoryExitActivity.signatureLauncher.a(intent);
                return;
            }
            case 0:
            {
                int n = CategoryExitActivity.UNSET_ID;
                CategoryExitActivity categoryExitActivity = this.activity;
                AnswerDatabase categoryAnswerDatabase = new AnswerDatabase(categoryExitActivity);
                categoryAnswerDatabase.deleteByContainerType("VMout");
                categoryExitActivity.startActivity(new Intent(categoryExitActivity, ExitManualInputActivity.class));
                categoryExitActivity.finish();
                break;
            }
            default:
            {
                int hasFailed;
                int i3;
                int n = CategoryExitActivity.UNSET_ID;
                hasFailed = 0;

                //Submit
                CategoryExitActivity categoryExitActivity2 = this.activity;
                Log.d(AppConstants.TAG, "Submit clicked!");

                //Get fragments created
                ArrayList fragmentTypes = categoryExitActivity2.fragmentTags;

                for (CheckItem item: (ArrayList<CheckItem>) categoryExitActivity2.questionItems)
                {
                    //Only in current category
                    if (item.header != categoryExitActivity2.categoryId)
                        continue;

                    //Photo
                    if (item.content.equals("Exit Photo")) {
                        String txt = categoryExitActivity2.photoButton.getText().toString();
                        if (txt.equals("Take Photo") || txt.equals("Photos Captured: 0/5")) {
                            categoryExitActivity2.photoText.setVisibility(View.VISIBLE);
                            categoryExitActivity2.photoText.setText("Please take a photo");
                            categoryExitActivity2.photoText.setFocusable(true);
                            categoryExitActivity2.photoText.setFocusableInTouchMode(true);
                            categoryExitActivity2.scrollView.requestChildFocus(categoryExitActivity2.photoText, categoryExitActivity2.photoText);
                            //Mark as not done
                            categoryExitActivity2.markItemUndone("Exit Photo");
                            hasFailed = 1;
                            break;
                        }
                    }
                    //Signature
                    if (item.content.equals("Exit Signature")) {
                        if (categoryExitActivity2.signatureButton.getText().toString().equalsIgnoreCase("Click to sign") || categoryExitActivity2.signatureButton.getText().toString().equalsIgnoreCase("Not signed")) {
                            categoryExitActivity2.signatureText.setVisibility(View.VISIBLE);
                            categoryExitActivity2.signatureText.setText("Please click to sign");
                            categoryExitActivity2.signatureText.setFocusable(true);
                            categoryExitActivity2.signatureText.setFocusableInTouchMode(true);


                            categoryExitActivity2.scrollView.requestChildFocus(categoryExitActivity2.signatureText, categoryExitActivity2.signatureText);
                            //Mark as not done
                            categoryExitActivity2.markItemUndone("Exit Signature");

                            hasFailed = 1;
                            break;
                        }
                    }
                    if (item.content.equals("Exit Questions"))
                    {
                        for (i3 = 0; i3 < fragmentTypes.size(); ++i3)
                        {
                            String fragmentName = "Fragment"+i3;
                            y_2 fragment = categoryExitActivity2.fragmentManager.F(fragmentName);
                            QuestionFragment questionFragment = null;
                            String type = (String) fragmentTypes.get(i3);
                            if (type.equals("YesNoFragment")) { questionFragment = (YesNoQuestionFragment) fragment; }
                            if (type.equals("CheckboxFragment")) { questionFragment = (CheckboxQuestionFragment) fragment; }
                            if (type.equals("DropDownFragment")) { questionFragment = (DropdownQuestionFragment) fragment; }
                            if (type.equals("PhotoFragment")){ questionFragment = (PhotoQuestionFragment2) fragment; }
                            if (type.equals("ScanBarcodeFragment")) { questionFragment = (BarcodeQuestionFragment) fragment; }
                            if (type.equals("TextFragment")) { questionFragment = (FormFragment) fragment; }
                            if (type.equals("ScanNfcFragment")) { questionFragment = (NfcQuestionFragment) fragment; }
                            if (type.equals("SignatureFragment")) { questionFragment = (SignatureQuestionFragment) fragment; }
                            if (type.equals("YesNoCommentFragment")) { questionFragment = (YesNoCommentFragment) fragment; }
                            if (type.equals("OCRFragment")) { questionFragment = (PhotoQuestionFragment) fragment; }
                            if (type.equals("VoiceNoteFragment")) { questionFragment = (VoiceNoteQuestionFragment) fragment; }
                            if (type.equals("InformationFragment")) { questionFragment = (InformationQuestionFragment) fragment; }
                            if (type.equals("OverlayFragment")) { questionFragment = (OverlayFragment) fragment; }

                            if (type.equals("GroupQuestionFragment")) {
                                // A group question is checked as a whole
                                QuestionGroupFragment groupFragment = (QuestionGroupFragment) fragment;
                                if (groupFragment != null && groupFragment.isIncomplete()) {
                                    hasFailed = 1;
                                    break;
                                }
                            }

                            if(questionFragment == null)
                                continue;

                            String response = questionFragment.getResponse();

                            boolean required = questionFragment.isRequired();
                            if(response == null || (response.equals("Not Answered") && required))
                            {
                                hasFailed = 1;
                                questionFragment.setQuestionColor("Red");
                                break;
                            }

                            questionFragment.setQuestionColor("Black");
                        }

                    }
                }

                if (hasFailed != 0) break;

                /**
                 * SUCCEEDED CHECKING EVERYTHING
                 * PROCEED TO SUBMIT!
                 */
                categoryExitActivity2.markItemDone("Exit Questions");

                String stringBuffer;
                final ProgressDialog submitDialog = new ProgressDialog(categoryExitActivity2);
                submitDialog.setMessage("Checking out..");
                submitDialog.show();
                categoryExitActivity2.submitButton.setEnabled(false);

                //Calendar
                Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("Africa/Johannesburg"));
                int month = calendar.get(Calendar.MONTH);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                stringBuffer = calendar.get(Calendar.YEAR) +
                        "-" +
                        String.format(Locale.ENGLISH, "%02d", month + 1) +
                        "-" +
                        String.format(Locale.ENGLISH, "%02d", day);


                //Generate a random number
                int randomNumber = new Random().nextInt(1000) + 1;

                //Generate key
                String passed_key = c_2.C(
                    "YOUR_SECRET_SALT " +
                        randomNumber +
                        " " +
                        stringBuffer
                );

                String timestamp = DateFormatter.currentDate("yyyy-MM-dd kk:mm:ss");
                ArrayList<File> photoList = new ArrayList<>();

                //Photo
                if (!categoryExitActivity2.pendingItems.isEmpty())
                {
                    Log.d(AppConstants.TAG, "Putting photo: " + categoryExitActivity2.pendingItems.get(0));
                    photoList.add((File) categoryExitActivity2.pendingItems.get(0));
                }
                if (photoList.size() == 0)
                    photoList = new ArrayList<>();

                //Signature
                if (categoryExitActivity2.selectedItems.size() == 0)
                    categoryExitActivity2.selectedItems = new ArrayList();

                //Send to server
                Boolean SERVER_LIVE = AppConstants.serverLive;
                b_2 request = c_2.P("https://portal.example/api/v2/vm-log/checkout");
                request.b("source", "androidapp");
                request.b("passed_key", passed_key);
                request.b("number",""+randomNumber);
                request.b("sim_serial", AppConstants.simSerial);
                request.b("mobile", AppConstants.mobile);
                request.b("gps_lat", AppConstants.latitude.toString());
                request.b("gps_long", AppConstants.longitude.toString());
                request.b("id_number", categoryExitActivity2.idNumber);
                request.b("category_id",categoryExitActivity2.categoryId+"");
                request.b("imei", AppConstants.imei);
                request.b("host_id", "" + categoryExitActivity2.hostId);
                request.b("timestamp", timestamp);
                request.a("checkout_photo","image/jpeg", photoList);
                request.a("checkout_signature","image/jpeg", categoryExitActivity2.selectedItems);
                request.b = 3;
                request.c()
                    .d(
                            new PreCheckinCallback(categoryExitActivity2, submitDialog,6)

                    );
                break;
            }
        }
    }
}
