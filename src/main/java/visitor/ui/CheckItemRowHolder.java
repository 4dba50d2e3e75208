/*
 * Holds one checkbox row's views. It looks them up in its constructor, so CheckItemAdapter.f only
 * inflates the layout and passes the view in.
 */
package visitor.ui;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvazo.visitormanagement.R;

import i2.b1_2;

public final class CheckItemRowHolder extends b1_2 {
    public final TextView labelText;
    public final CheckBox checkBox;

    public CheckItemRowHolder(View itemView) {
        super(itemView);
        checkBox = itemView.findViewById(R.id.checkbox);
        labelText = itemView.findViewById(R.id.itemName);
        RelativeLayout rl = itemView.findViewById(R.id.rl);
    }
}
