/*
 * Feeds a spinner with either destinations or hosts, chosen by kind, and inflates a fresh
 * spinner_item row for every position. items and inflater are public fields with no setter logic.
 * The caller must assign both after construction and before the spinner asks for a count or a
 * view, or those calls fail on null.
 */
package visitor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelvazo.visitormanagement.R;

import java.util.ArrayList;

import com.pelvazo.visitormanagement.model.Destination;
import com.pelvazo.visitormanagement.model.Host;

/**
 * Kind 0 lists destinations by name, and any other kind lists hosts as "name surname".
 */
public final class SimpleSpinnerAdapter extends BaseAdapter {
    public final int kind;

    // Destination items for kind 0, Host items otherwise
    public ArrayList items;
    /**
     * Used to inflate every row.
     */
    public LayoutInflater inflater;

    public SimpleSpinnerAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public int getCount() {
        switch (kind) {
            case 0: return items.size();
            default: return items.size();
        }
    }

    @Override
    public Object getItem(int i) {
        switch (kind) {
            // No item is exposed for either kind, so the position is the only link from a
            // selection back to items.
            case 0: return null;
            default: return null;
        }
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        switch (kind) {
            case 0: return 0;
            default: return 0;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (kind) {
            case 0: {
                // The view passed in is ignored; each call inflates a new row with no parent.
                view = inflater.inflate(R.layout.spinner_item, null);
                String name = ((Destination) items.get(i)).name;

                TextView nameView = view.findViewById(R.id.itemName);
                nameView.setText(name);
                break;
            }

            default: {
                view = inflater.inflate(R.layout.spinner_item, null);
                // String concatenation turns a null surname into the text "null".
                String name = ((Host) items.get(i)).name;
                String surname = ((Host) items.get(i)).surname;

                TextView nameView = view.findViewById(R.id.itemName);
                // A name of "Ann" and a surname of "Lee" display as "Ann Lee".
                nameView.setText(name + " " + surname);
                break;
            }
        }

        return view;
    }
}
