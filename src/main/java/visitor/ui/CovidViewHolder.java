/*
 * Holds one yes/no question row's views. CategoryAdapter.f assigns them, e binds them, and
 * RadioClickListener and RadioCheckListener keep references to this holder.
 */
package visitor.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import i2.b1_2;

public final class CovidViewHolder extends b1_2 {
    public TextView questionText;
    public RadioButton yesButton;
    public RadioButton noButton;
    public EditText commentEdit;

    public CovidViewHolder(View itemView) {
        super(itemView);
    }
}
