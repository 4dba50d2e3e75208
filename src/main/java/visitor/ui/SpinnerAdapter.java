/*
 * Feeds a spinner from one of three sources, picked by kind: kind 0 lists areas, kind 1 lists
 * reasons, and other kinds list strings held in a LiveData. getCount and getView cast items to the
 * matching source type on every call, so items must fit kind or a ClassCastException follows.
 * items and inflater must both be set before the spinner first uses the adapter.
 */
package visitor.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.lifecycle.LiveData;

import com.pelvazo.visitormanagement.R;

import java.util.ArrayList;
import java.util.List;

import com.pelvazo.visitormanagement.model.Area;
import com.pelvazo.visitormanagement.model.Reason;

public final class SpinnerAdapter extends BaseAdapter {
    public final int kind;

    // A List for kinds 0 and 1, otherwise a LiveData holding an ArrayList of strings
    public Object items;
    /**
     * Assigned by the caller and used to inflate every row.
     */
    public LayoutInflater inflater;

    public SpinnerAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public int getCount() {
        switch (kind) {
            case 0:
                // Kinds 0 and 1 both count the list directly.
                return ((List<?>) items).size();
            case 1:
                return ((List<?>) items).size();
            default:
                // For any kind other than 0 or 1, the list is the current value of the
                // LiveData holder. Items must be set before the spinner first asks for a count.
                return ((ArrayList<?>) ((LiveData<?>) items).getValue()).size();
        }
    }

    @Override
    public Object getItem(int i) {
        // No kind exposes an item, so a selection maps back to items only by position.
        switch (kind) {
            case 0:
                return null;
            case 1:
                return null;
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int i) {
        switch (kind) {
            // Every row reports id 0 whatever the kind.
            case 0:
                return 0;
            case 1:
                return 0;
            default:
                return 0;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        switch (kind) {
            case 0: {
                // The view passed in is ignored; each call inflates a new row with no parent.
                view = inflater.inflate(R.layout.spinner_item, null);
                String name = ((Area) ((List<?>) items).get(i)).name;
                TextView areaName = view.findViewById(R.id.itemName);
                areaName.setText(name);
                break;
            }
            case 1: {
                view = inflater.inflate(R.layout.spinner_item, null);
                String label = ((Reason) ((List<?>) items).get(i)).label;
                TextView labelName = view.findViewById(R.id.itemName);
                labelName.setText(label);
                break;
            }
            default: {
                view = inflater.inflate(R.layout.spinner_item, null);
                // Elements are cast to String, so the LiveData's list must hold only strings. The
                // value is read again here, so a value replaced since getCount can change what
                // position i points at.
                String name = (String) ((ArrayList<?>) ((LiveData<?>) items).getValue()).get(i);
                TextView nameText = view.findViewById(R.id.itemName);
                nameText.setText(name);
                break;
            }
        }

        return view;
    }
}
