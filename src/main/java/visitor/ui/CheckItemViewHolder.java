/*
 * Holds one checkbox row's views; unlike CheckItemRowHolder, its fields are assigned by
 * CheckItemAdapter.f after construction.
 */
package visitor.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import i2.b1_2;

public final class CheckItemViewHolder extends b1_2 {
    public CheckBox checkBox;
    public TextView labelText;

    public CheckItemViewHolder(View itemView) {
        super(itemView);
    }
}
