/*
 * Shows checkbox rows for one of two item types, selected by kind: kind 0 binds CheckItem entries
 * and any other kind binds ManualIdItem entries, both with the same layout. f builds a holder and
 * e sets its label and check state from the item. The holder types differ in how views are found.
 * f assigns them into a CheckItemViewHolder, while CheckItemRowHolder looks them up in its own
 * constructor.
 */
package visitor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelvazo.visitormanagement.R;

import i2.b1_2;
import i2.f0_2;

import o6.CheckItem;
import o6.ManualIdItem;

import java.util.ArrayList;
import java.util.List;

public final class CheckItemAdapter extends f0_2 {
    public final int kind;

    // CheckItem items for kind 0, ManualIdItem items otherwise
    public final List items;

    public CheckItemAdapter(ArrayList items, int kind) {
        this.kind = kind;
        this.items = items;
    }

    @Override
    public int a() {
        // Both branches return the list size.
        switch (kind) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public void e(b1_2 rawHolder, int index) {
        switch (kind) {
            case 0: {
                CheckItemViewHolder holder = (CheckItemViewHolder) rawHolder;
                TextView nameText = holder.labelText;
                CheckItem item = (CheckItem) items.get(index);

                // These two labels show the id_name string resource instead of their raw text;
                // every other label is shown as is.
                if (item.label.equals("ExitManualIDSADL") || item.label.equals("ExitManualPassport")) {
                    nameText.setText(R.string.id_name);
                } else nameText.setText(item.label);

                // The check state is copied from the item on every bind. No listener is attached
                // here, so toggling the box does not change item.checked.
                holder.checkBox.setChecked(item.checked);
                break;
            }

            default: {
                CheckItemRowHolder checkHolder = (CheckItemRowHolder) rawHolder;
                TextView labelText = checkHolder.labelText;
                ManualIdItem item = (ManualIdItem) items.get(index);

                // Same substitution as kind 0, matched against the labels without the Exit prefix.
                if (item.label.equals("ManualIDSADL") || item.label.equals("ManualPassport")) {
                    labelText.setText(R.string.id_name);
                } else labelText.setText(item.label);

                checkHolder.checkBox.setChecked(item.checked);
                break;
            }
        }
    }

    @Override
    public b1_2 f(ViewGroup parent) {
        switch (kind) {
            case 0: {
                // Both kinds inflate item_with_checkbox without attaching it to the parent.
                View itemView =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_with_checkbox, parent, false);
                CheckItemViewHolder holder = new CheckItemViewHolder(itemView);
                CheckBox checkBox = itemView.findViewById(R.id.checkbox);
                TextView textView = itemView.findViewById(R.id.itemName);

                holder.checkBox = checkBox;
                holder.labelText = textView;

                return holder;
            }

            default: {
                View itemView =
                        LayoutInflater.from(parent.getContext()).inflate(R.layout.item_with_checkbox, parent, false);

                return new CheckItemRowHolder(itemView);
            }
        }
    }
}
