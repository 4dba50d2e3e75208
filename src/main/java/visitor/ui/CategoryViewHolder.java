/*
 * Holds one category card's views; CategoryAdapter.f assigns these fields after construction and e
 * reads them when binding an option.
 */
package visitor.ui;

import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import i2.b1_2;

public final class CategoryViewHolder extends b1_2 {
    public TextView nameText;
    public TextView iconText;
    public TextView messageText;
    public CardView cardView;

    public CategoryViewHolder(View itemView) {
        super(itemView);
    }
}
