package com.pelvazo.visitormanagement;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.lifecycle.LiveData;

import com.pelvazo.visitormanagement.model.Category;
import com.pelvazo.visitormanagement.model.EntryModule;
import com.pelvazo.visitormanagement.model.Welcome;
import com.pelvazo.visitormanagement.repositories.CategoryRepository;
import com.pelvazo.visitormanagement.repositories.WelcomeRepository;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomSmokeTest {

    @Test
    public void configRowsRoundTripThroughRoom() throws Exception {
        CategoryRepository categories = new CategoryRepository(RuntimeEnvironment.getApplication());
        Category category = new Category();
        category.setId(7);
        category.setName("Contractor");
        categories.insert(List.of(category));
        category.setName("Visitor");
        categories.insert(List.of(category)); // same id: replaces the row
        EntryModule module = new EntryModule();
        module.setCategoryId(7);
        module.setName("Photo");
        module.setChecked(true);
        categories.insertEntryModule(List.of(module));

        List<Category> stored = await(categories.getCategories(), l -> l.size() == 1 && l.get(0).getName().equals("Visitor"));
        assertEquals(7, stored.get(0).getId());
        EntryModule entry = await(categories.getEntryModules(), l -> l.size() == 1).get(0);
        assertEquals("Photo", entry.getName());
        assertEquals(true, entry.isChecked());
        categories.deleteModuleEntries();
        await(categories.getEntryModules(), List::isEmpty);

        WelcomeRepository welcomes = new WelcomeRepository(RuntimeEnvironment.getApplication());
        for (String message : new String[]{"Hello", "Welcome"}) {
            Welcome welcome = new Welcome();
            welcome.setMessage(message);
            welcomes.insert(welcome);
        }
        assertEquals("Welcome", await(welcomes.getWelcome(), w -> w != null && w.getMessage().equals("Welcome")).getMessage());
    }

    /** Observes until the LiveData holds a value that passes the check, failing after 10 s. */
    private static <T> T await(LiveData<T> live, Predicate<T> done) throws InterruptedException {
        AtomicReference<T> seen = new AtomicReference<>();
        live.observeForever(seen::set);
        for (int i = 0; i < 500 && (seen.get() == null || !done.test(seen.get())); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(20);
        }
        if (seen.get() == null || !done.test(seen.get())) throw new AssertionError("LiveData holds " + seen.get());
        return seen.get();
    }
}
