package com.pelvazo.visitormanagement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvazo.visitormanagement.helper.Config;
import com.pelvazo.visitormanagement.model.Area;
import com.pelvazo.visitormanagement.model.Host;
import com.pelvazo.visitormanagement.model.Reason;
import com.pelvazo.visitormanagement.views.CategoryEntryActivity;
import com.pelvazo.visitormanagement.views.EntryActivity;
import com.pelvazo.visitormanagement.views.ManualInputActivity;
import com.pelvazo.visitormanagement.views.ResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest extends AppTest {

    private static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    /** ID entry, check-registered (not registered), the category grid, a pick and pre-check-in: the form. */
    private CategoryEntryActivity form(String idNumber) throws Exception {
        licensedDevice();
        Config.ENTRY_MANUAL_ID_MODULE = true;
        ManualInputActivity manual = Robolectric.buildActivity(ManualInputActivity.class).setup().get();
        manual.idNumberInput.setText(idNumber);
        manual.findViewById(R.id.submit).performClick();
        Intent toEntry = next(manual);
        assertEquals(EntryActivity.class.getName(), toEntry.getComponent().getClassName());
        EntryActivity entry = Robolectric.buildActivity(EntryActivity.class, toEntry).setup().get();
        RecyclerView grid = entry.recyclerView;
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 2);
        grid.measure(1000, 2000);
        grid.layout(0, 0, 1000, 2000);
        grid.getChildAt(0).findViewById(R.id.cardView).performClick();
        Intent toForm = next(entry);
        assertEquals(1, toForm.getIntExtra("categoryId", 0));
        CategoryEntryActivity form = Robolectric.buildActivity(CategoryEntryActivity.class, toForm).setup().get();
        waitFor(() -> form.unusedListTwo.size() == 2 && form.unusedListThree.size() == 2 && form.unusedListOne.size() == 3
                && form.pendingItems.size() == 2 && form.fragmentList.size() == 5);
        return form;
    }

    @Test
    public void pickedCategoryShowsItsSectionsListsAndChecklists() throws Exception {
        CategoryEntryActivity form = form("8501015009088");
        assertTrue(portal.requests.contains("POST api/v2/vm-log/check-registered"));
        assertTrue(portal.requests.contains("POST api/v2/vm-log/pre-checkin"));
        for (int id : new int[]{R.id.layout_personal_info, R.id.layout_covid, R.id.layout_company, R.id.layout_reason,
                R.id.layout_destination, R.id.layout_host, R.id.layout_photo, R.id.layout_signature, R.id.layout_question}) {
            assertEquals(View.VISIBLE, form.findViewById(id).getVisibility());
        }
        assertEquals("Meeting", ((Reason) form.unusedListOne.get(1)).label);
        assertEquals("Main Building", ((Area) form.unusedListThree.get(1)).name);
        assertEquals("Harriet", ((Host) form.unusedListTwo.get(1)).name);
        assertEquals(2, ((RecyclerView) form.findViewById(R.id.covidRecyclerView)).getAdapter().getItemCount());
        assertEquals(List.of("YesNoFragment", "TextFragment", "DropDownFragment", "PhotoFragment", "GroupQuestionFragment"), form.fragmentList);
    }

    @Test
    public void emptyNameShowsItsError() throws Exception {
        CategoryEntryActivity form = form("8501015009088");
        form.submitButton.performClick();
        assertEquals("Name can't be empty", form.nameField.getError().toString());
        assertTrue(!portal.requests.contains("POST api/v2/vm-log/checkin"));
    }
}
