package app.listeners;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.views.ExitActivity;
import com.pelvazo.visitormanagement.views.ExitManualInputActivity;

import java.util.List;

import visitor.ui.CategoryAdapter;
import visitor.ui.ItemSelectListener;
import model.CategoryOption;

/**
 * Lists categories on the exit screen; picking one opens manual input for that category.
 */
public final class CategoryCallback implements Observer, ItemSelectListener {

    public final ExitActivity activity;

    public CategoryCallback(ExitActivity self) {
        this.activity = self;
    }

    @Override
    public void onItemSelected(CategoryOption category) {
        int defaultIndex = ExitActivity.defaultIndex;

        Intent intent = new Intent(this.activity, ExitManualInputActivity.class);
        ExitActivity self = this.activity;
        // The chosen category travels to the next screen under the extra key "categoryId".
        intent.putExtra("categoryId", category.id);
        self.startActivity(intent);
        // Finishing here keeps the exit screen out of the back stack.
        self.finish();
    }

    @Override
    public void onChanged(Object value) {
        List<?> items = (List<?>) value;
        int defaultIndex = ExitActivity.defaultIndex;
        ExitActivity self = this.activity;
        self.adapter = new CategoryAdapter(
                0,
                (List<CategoryOption>) items
        );
        self.recyclerView.setAdapter(self.adapter);
        self.adapter.refresh();
        // Each list update builds a new adapter, so the listener has to be set again every time.
        self.adapter.listener = new CategoryCallback(self);
    }
}
