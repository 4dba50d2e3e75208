/*
 * Shows Category items as tappable cards and passes the tapped item to one listener. The adapter
 * keeps the list reference it was given and reads from it directly. onCreateViewHolder inflates a
 * card, and the holder looks up its views and sets the icon font once. onBindViewHolder fills
 * those views for each position and attaches the click handler. Taps made before setCallback is
 * called, or after null is passed, are ignored.
 */
package com.pelvazo.visitormanagement.adapter;

import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelvazo.visitormanagement.R;
import com.pelvazo.visitormanagement.model.Category;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> {

    private final List<Category> categories;
    private Callback callback = null;

    public CategoryAdapter(List<Category> categories) {
        this.categories = categories;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new CategoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.category_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(CategoryViewHolder viewHolder, int i) {
        // The text "null" means a missing value, so a name, icon or message equal to those four
        // characters shows as empty. Name and message are parsed as HTML; the icon is set as plain
        // text.
        Category visitPurpose = categories.get(i);
        viewHolder.txtName.setText(!visitPurpose.getName().equals("null") ? Html.fromHtml(visitPurpose.getName()) : "");
        viewHolder.icon.setText(!visitPurpose.getIcon().equals("null") ? visitPurpose.getIcon() : "");
        viewHolder.txtMessage.setText(!visitPurpose.getMessage().equals("null") ? Html.fromHtml(visitPurpose.getMessage()) : "");
        // The lambda captures the Category from this bind, so a reused card reports the item it
        // currently shows.
        viewHolder.cardView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onClickListener(visitPurpose);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    public interface Callback {
        void onClickListener(Category category);
    }

    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public TextView txtName;
        public TextView icon;
        public TextView txtMessage;
        public CardView cardView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            // The font is read from the app's assets once per new holder, not on every bind.
            icon.setTypeface(Typeface.createFromAsset(itemView.getContext().getAssets(), "fontawesome-webfont.ttf"));
            txtMessage = itemView.findViewById(R.id.message);
            cardView = itemView.findViewById(R.id.cardView);
        }
    }
}
