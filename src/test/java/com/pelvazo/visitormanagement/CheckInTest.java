/*
 * Runs the visitor check-in flow under Robolectric: manual ID entry, the registered check, the
 * category grid, and the category form with its hosts, areas, reasons, COVID checklist and
 * question fragments. form() walks these screens by taking each started intent and building the
 * next activity from it, and it keeps the form's controller in formController so a test can
 * recreate the same activity. Tests fill the form and then assert on what the portal object
 * recorded in requests, visits and answers, or on the local answer table. The view model and the
 * checklist adapter are also exercised directly, without an activity.
 */
package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.SavedStateHandle;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvazo.visitormanagement.adapter.CovidAdapter;
import com.pelvazo.visitormanagement.controller.AnswerController;
import com.pelvazo.visitormanagement.model.Area;
import com.pelvazo.visitormanagement.model.CovidChecklist;
import com.pelvazo.visitormanagement.model.Host;
import com.pelvazo.visitormanagement.model.Reason;
import com.pelvazo.visitormanagement.service.ForegroundService;
import com.pelvazo.visitormanagement.viewmodel.EntryViewModel;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.GroupQuestionFragment;
import com.pelvazo.visitormanagement.views.EntryActivity;
import com.pelvazo.visitormanagement.views.ManualInputActivity;
import com.pelvazo.visitormanagement.views.ResultActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckInTest extends AppTest {

    /**
     * Waits until the activity has started another one, then takes that intent off the queue. peek
     * leaves the queue alone, while getNextStartedActivity removes the intent, so a later call
     * sees the next start.
     */
    private static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Set by form() and used by the landscape test to recreate that same form activity.
     */
    private ActivityController<CategoryEntryActivity> formController;

    /** ID entry, check-registered (not registered), the category grid, a pick and pre-check-in: the form. */
    private CategoryEntryActivity form(String idNumber) throws Exception {
        licensedDevice();
        ManualInputActivity manual = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        // All three ID fields must be visible on the manual screen.
        for (View field : new View[] {manual.idNumberInput, manual.passportNumberInput, manual.phoneNumberInput})
            assertEquals(View.VISIBLE, field.getVisibility());
        manual.idNumberInput.setText(idNumber);
        manual.findViewById(R.id.submit).performClick();
        Intent toEntry = next(manual);
        assertEquals(EntryActivity.class.getName(), toEntry.getComponent().getClassName());
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, toEntry).setup().get();
        RecyclerView grid = entry.recyclerView;
        // After the grid's adapter holds two categories, the list is measured and laid out at
        // 1000x2000 so that RecyclerView creates its child rows; without a layout pass, getChildAt
        // returns null.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        grid.measure(1000, 2000);
        grid.layout(0, 0, 1000, 2000);
        grid.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent toForm = next(entry);
        // The first card must carry categoryId 1; the default of 0 would mean the extra is
        // missing.
        assertEquals(1, toForm.getIntExtra("categoryId", 0));
        formController = Robolectric.buildActivity(CategoryEntryActivity.class, toForm).setup();
        CategoryEntryActivity form = formController.get();
        // The form loads its lists asynchronously; this waits until there are 2 hosts, 2 areas, 3
        // reasons, 2 checklist questions and 5 question fragments.
        waitFor(() -> form.hosts.size() == 2 && form.areas.size() == 2 && form.reasons.size() == 3
                && form.covidQuestions.size() == 2 && form.fragmentList.size() == 5);
        return form;
    }

    @Test
    public void pickedCategoryShowsItsSectionsListsAndChecklists() throws Exception {
        CategoryEntryActivity form = form("8501015009088");
        // The portal's requests are stored as "METHOD path" strings, so reaching the form must
        // have produced both of these calls.
        assertTrue(portal.requests.contains("POST api/v2/vm-log/check-registered"));
        assertTrue(portal.requests.contains("POST api/v2/vm-log/pre-checkin"));
        for (int id : new int[]{R.id.layout_personal_info, R.id.layout_covid, R.id.layout_company, R.id.layout_reason,
                R.id.layout_destination, R.id.layout_host, R.id.layout_photo, R.id.layout_signature, R.id.layout_question}) {
            assertEquals(View.VISIBLE, form.findViewById(id).getVisibility());
        }
        assertEquals("Meeting", ((Reason) form.reasons.get(1)).label);
        assertEquals("Main Building", ((Area) form.areas.get(1)).name);
        assertEquals("Harriet", ((Host) form.hosts.get(1)).name);
        assertEquals(2, ((RecyclerView) form.findViewById(R.id.covidRecyclerView)).getAdapter().getItemCount());
        // The fragment class names must match the category's questions in order; the last one is a
        // group that holds nested questions.
        assertEquals(List.of("YesNoFragment", "TextFragment", "DropDownFragment", "PhotoFragment", "GroupQuestionFragment"), form.fragmentList);
    }

    @Test
    public void rotationKeepsTheAnswersGiven() throws Exception {
        CategoryEntryActivity form = form("8501015009088");
        // Answers the first checklist row and then recreates the activity; the "No" must already
        // be stored locally under container_type 'VMcovid'.
        click(form.covidRecyclerView, 0, R.id.radNo);
        form.recreate();
        waitFor(() -> true);
        try (Cursor answer = new AnswerController(context()).getReadableDatabase()
                .rawQuery("SELECT response FROM answer WHERE container_type = 'VMcovid'", null)) {
            assertTrue(answer.moveToFirst());
            assertEquals("No", answer.getString(0));
        }
    }

    @Test
    public void emptyNameShowsItsError() throws Exception {
        CategoryEntryActivity form = form("8501015009088");
        // Submitting without a name must show the error on the name field and must send no
        // check-in.
        form.submitButton.performClick();
        assertEquals("Name can't be empty", form.nameField.getError().toString());
        assertTrue(!portal.requests.contains("POST api/v2/vm-log/checkin"));
    }

    @Test
    public void chosenHostAndDestinationNumberReachTheirObservers() {
        // The view model is built with a fresh SavedStateHandle and no activity; observeForever
        // needs no lifecycle owner, so every value set reaches the list in order.
        EntryViewModel model = new EntryViewModel((Application) context(), new SavedStateHandle());
        List<String> seen = new ArrayList<>();
        model.host.observeForever(h -> seen.add(h.toString()));
        model.destinationNumber.observeForever(n -> seen.add(n.toString()));
        model.setHost("Harriet");
        model.setDestinationNumber("Reception desk");
        assertEquals(List.of("Harriet", "Reception desk"), seen);
    }

    /** Clicks a view of a list row (the list laid out as on a screen). */
    private static void click(RecyclerView list, int row, int id) {
        // Lays the list out as on a screen so that row views exist, clicks the given view in the
        // given row, then calls waitFor before returning.
        list.measure(1000, 2000);
        list.layout(0, 0, 1000, 2000);
        list.getChildAt(row).findViewById(id).performClick();
        waitFor(() -> true);
    }

    private static View question(FragmentManager fm, int i) {
        // Question fragments are tagged "Fragment" plus their index, so index 4 is "Fragment4".
        return fm.findFragmentByTag("Fragment" + i).getView();
    }

    /** Delivers a capture screen's result to the form, as the photo/signature screens return it. */
    private static void capture(CategoryEntryActivity form, View button, String extra) throws Exception {
        // The click starts the capture screen for a result, and its intent is answered with
        // RESULT_OK plus a temp file path under the given extra name, the same name the photo or
        // signature screen uses.
        button.performClick();
        File file = File.createTempFile("JPEG_1_", ".jpg");
        Files.write(file.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xD9});
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(extra, file.getAbsolutePath()));
    }

    @Test
    public void completeFormChecksInWithPhotoSignatureAndAnswers() throws Exception {
        // Spinner selections are reported only after layout, as on a device; the property is
        // cleared at the end of the test.
        System.setProperty("robolectric.useRealSpinnerSelection", "true"); // selection reported after layout, as on a device
        CategoryEntryActivity form = form("8501015009088");
        // the foreground service's location updates give the GPS fields the check-in sends
        Robolectric.buildService(ForegroundService.class).create().startCommand(0, 1);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-33.9249);
        fix.setLongitude(18.4241);
        shadowOf(context().getSystemService(LocationManager.class)).simulateLocation(fix);
        form.nameField.setText("Vera");
        form.surnameField.setText("Visitor");
        form.phoneField.setText("0825550100");
        form.companyField.setText("Globex");
        click(form.covidRecyclerView, 0, R.id.radNo);
        click(form.covidRecyclerView, 1, R.id.radYes);
        form.reasonSpinner.setSelection(1);
        form.areaSpinner.setSelection(1);
        form.hostSpinner.setSelection(1);
        // Picking host 1 fills in the destination number asynchronously; this waits for "Reception
        // desk" before continuing.
        waitFor(() -> "Reception desk".equals(form.selectedDestinationNumber));
        capture(form, form.photoButton, "filePath");
        capture(form, form.signatureButton, "fileList");
        // Fragment 0 is a yes/no question and fragment 2 a drop-down; fragment 4 is a group whose
        // own child fragment manager holds its nested questions.
        question(form.fragmentManager, 0).findViewById(R.id.radio_yes).performClick();
        ((Spinner) question(form.fragmentManager, 2).findViewById(R.id.ddl_options)).setSelection(2);
        FragmentManager group = ((GroupQuestionFragment) form.fragmentManager.findFragmentByTag("Fragment4")).getChildFragmentManager();
        // The group adds its child questions after the fact, so this waits until its second child
        // ("Fragment1") exists.
        waitFor(() -> group.findFragmentByTag("Fragment1") != null);
        question(group, 0).findViewById(R.id.radio_no).performClick();
        ((Spinner) question(group, 1).findViewById(R.id.ddl_options)).setSelection(1);
        waitFor(() -> true);
        form.submitButton.performClick();
        Intent result = next(form);
        assertEquals("Check in Successful", result.getStringExtra("message"));
        Map<String, String> visit = portal.visits.get(0);
        // Joining the visit fields with "|" checks them all in one assertion and shows every
        // mismatch at once.
        assertEquals("Vera|Visitor|0825550100|Globex|Meeting|Main Building|Reception|Reception desk|41|Passed|1|4|4|-33.9249|18.4241",
                String.join("|", visit.get("first_name"), visit.get("last_name"), visit.get("phone"), visit.get("company"),
                        visit.get("reason"), visit.get("area"), visit.get("destination"), visit.get("destination_number"),
                        visit.get("host_id"), visit.get("covid_status"), visit.get("category_id"),
                        visit.get("file:checkin_photo"), visit.get("file:signature_photo"), visit.get("gps_lat"), visit.get("gps_long")));
        // Answers may reach the portal after the check-in result, so this waits until all six
        // question_id=response pairs are present, in any order and among any others.
        List<String> answered = List.of("101=Yes", "103=Finance", "301=No", "302=Yes", "401=No", "402=North gate");
        waitFor(() -> List.copyOf(portal.answers).stream().map(a -> a.get("question_id") + "=" + a.get("response")).toList().containsAll(answered));
        // Every answer sent must be linked to the created visit through container_id.
        for (Map<String, String> a : List.copyOf(portal.answers)) assertEquals(visit.get("id"), a.get("container_id"));
        ResultActivity shown = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertTrue(texts(shown.getWindow().getDecorView()).contains("Check in Successful"));
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    @Test
    public void failedCovidChecklistBlocksWhenTheCategoryRequiresAPass() throws Exception {
        // Appends CovidCheckRequiresPassed to the first category's config before form() loads the
        // categories.
        JSONObject visitor = portal.seed.getJSONArray("categories").getJSONObject(0);
        visitor.put("config", visitor.getString("config") + ",CovidCheckRequiresPassed");
        CategoryEntryActivity form = form("8501015009088");
        // Two "Yes" answers fail the checklist; the form denies access and finishes as soon as the
        // rows are answered, with no submit and no check-in request.
        click(form.covidRecyclerView, 0, R.id.radYes);
        click(form.covidRecyclerView, 1, R.id.radYes);
        Intent result = next(form);
        assertEquals("Access Denied - Covid 19 check Failed", result.getStringExtra("message"));
        assertTrue(form.isFinishing());
        assertTrue(!portal.requests.contains("POST api/v2/vm-log/checkin"));
    }

    @Test
    @Config(qualifiers = "land")
    public void signatureLeftUnsignedStaysUncheckedWhenTheFormIsTurned() throws Exception {
        CategoryEntryActivity form = form("8501015009088");
        // Signs once, then a second capture returns an empty "fileList", which must set the button
        // back to "Not signed".
        capture(form, form.signatureButton, "fileList");
        form.signatureButton.performClick();
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("fileList", ""));
        assertEquals("Not signed", form.signatureButton.getText().toString());
        // Recreating in landscape must not restore the earlier signature: the "Signature" item
        // stays unchecked.
        CategoryEntryActivity turned = formController.recreate().get();
        waitFor(() -> turned.formAdapter != null);
        for (int i = 0; i < turned.formAdapter.getItemCount(); i++) {
            if (turned.formAdapter.getItem(i).getName().equals("Signature")) assertFalse(turned.formAdapter.getItem(i).isChecked());
        }
    }

    @Test
    public void idEnteredAfterAPassportGoesAsAnIdNumber() throws Exception {
        licensedDevice();
        ManualInputActivity manual = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        // A passport number is submitted first, then cleared and replaced by an ID number; the
        // visit must be typed "ID Number", so the earlier passport choice is not kept.
        manual.passportNumberInput.setText("A1234567");
        manual.findViewById(R.id.submit).performClick();
        manual.passportNumberInput.setText("");
        manual.idNumberInput.setText("8001015009087");
        manual.findViewById(R.id.submit).performClick();
        waitFor(() -> !portal.visits.isEmpty());
        assertEquals("ID Number", portal.visits.get(0).get("id_type"));
    }

    @Test
    public void registeredVisitorIsCheckedInAndAnswersTheCovidChecklist() throws Exception {
        licensedDevice();
        ManualInputActivity manual = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        manual.idNumberInput.setText("8001015009087");
        manual.findViewById(R.id.submit).performClick();
        // This ID belongs to a registered visitor with a checklist. Advancing the main looper by
        // one second lets posted delayed work run before the next started intent is read.
        waitFor(() -> manual.hasCovidChecklist);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent toForm = next(manual);
        assertTrue(toForm.getBooleanExtra("covidEnabled", false));
        CategoryEntryActivity form = Robolectric.buildActivity(CategoryEntryActivity.class, toForm).setup().get();
        waitFor(() -> form.covidQuestions.size() == 2);
        // A registered visitor's form shows no submit button; answering both checklist rows
        // completes the check-in by itself.
        assertEquals(View.GONE, form.submitButton.getVisibility());
        click(form.covidRecyclerView, 0, R.id.radNo);
        click(form.covidRecyclerView, 1, R.id.radYes);
        assertEquals("Check in Successful", next(form).getStringExtra("message"));
        waitFor(() -> portal.answers.size() == 2 && "Passed".equals(portal.visits.get(0).get("covid_status")));
        // The checklist answers are attached to the log_id that the manual screen passed to the
        // form.
        assertEquals(toForm.getStringExtra("log_id"), portal.answers.get(0).get("container_id"));
    }

    @Test
    public void recycledChecklistRowShowsAndStoresOnlyItsOwnItem() {
        // Three items: one left at its defaults, one with questionType 1, and one already answered
        // "Yes".
        CovidChecklist first = new CovidChecklist(), radioOnly = new CovidChecklist(), answered = new CovidChecklist();
        radioOnly.questionType = 1;
        answered.status = "Yes";
        List<CovidChecklist> saved = new ArrayList<>();
        CovidAdapter adapter = new CovidAdapter(List.of(first, radioOnly, answered));
        adapter.setCallback(saved::add);
        // A single holder is bound to different positions in turn, as when RecyclerView reuses a
        // row that has scrolled away.
        CovidAdapter.ChecklistViewHolder row = adapter.onCreateViewHolder(new FrameLayout(context()), 0);
        adapter.onBindViewHolder(row, 0);
        row.checkNo.performClick();
        row.comment.setText("cough");
        // Rebinding to item 2 must drop item 0's "cough" and its "No" check and show item 2's own
        // state.
        adapter.onBindViewHolder(row, 2); // the row scrolled away and reused
        assertEquals("", row.comment.getText().toString());
        assertTrue(row.checkYes.isChecked() && !row.checkNo.isChecked());
        // Item 1 has no stored status, so neither radio button may stay checked.
        adapter.onBindViewHolder(row, 1);
        assertTrue(!row.checkYes.isChecked() && !row.checkNo.isChecked());
        adapter.onBindViewHolder(row, 2);
        assertEquals(View.VISIBLE, row.comment.getVisibility());
        saved.clear();
        // Two text changes on the row now bound to item 2 save that item once each. The final
        // empty text leaves its comment empty, while item 0 keeps "No" and "cough".
        row.comment.setText("fever");
        row.comment.setText("");
        assertEquals(List.of("No", "cough", "", "", "Yes", ""), List.of(first.status, first.comment,
                radioOnly.status, radioOnly.comment, answered.status, answered.comment));
        assertEquals(List.of(answered, answered), saved);
    }
}
