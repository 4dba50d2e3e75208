/*
 * Feeds an observed list of categories into the exit screen's RecyclerView. When a category is
 * tapped, it opens the manual exit input screen with that category's id and closes the current
 * screen. Each emission replaces the adapter and gives it a fresh callback bound to the same
 * activity.
 */
package app.listeners;

import android.content.Intent;

import androidx.lifecycle.Observer;

import com.pelvazo.visitormanagement.adapter.CategoryAdapter;
import com.pelvazo.visitormanagement.model.Category;
import com.pelvazo.visitormanagement.views.ExitActivity;
import com.pelvazo.visitormanagement.views.ExitManualInputActivity;

import java.util.List;

public final class CategoryCallback implements Observer<List<Category>>, CategoryAdapter.Callback {

    public final ExitActivity activity;

    public CategoryCallback(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClickListener(Category category) {

        Intent intent = new Intent(this.activity, ExitManualInputActivity.class);
        intent.putExtra("categoryId", category.getId());
        activity.startActivity(intent);
        // Finishing right after starting the next screen removes this screen from the back stack.
        activity.finish();
    }

    @Override
    public void onChanged(List<Category> items) {
        activity.adapter = new CategoryAdapter(items);
        activity.recyclerView.setAdapter(activity.adapter);
        activity.adapter.notifyDataSetChanged();
        // Taps are routed to onClickListener only once this callback is set on the new adapter.
        activity.adapter.setCallback(new CategoryCallback(activity));
    }
}
