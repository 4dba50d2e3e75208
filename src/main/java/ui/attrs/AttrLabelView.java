/*
 * After the base class reads its attributes, reads a label string from the first entry of
 * labelAttrs.
 */
package ui.attrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.state.AttributeBaseView;
import app.state.SessionCallbacks;

public final class AttrLabelView extends AttributeBaseView {

    public String label;

    public AttrLabelView(SessionCallbacks callbacks) {
        super(callbacks);
    }

    @Override
    public final void readAttributes(Context context, AttributeSet attrs) {
        super.readAttributes(context, attrs);
        TypedArray typedArray = context.getResources().obtainAttributes(attrs, AttrIds.labelAttrs);
        String str = typedArray.getString(0);
        // A missing attribute gives null, which leaves any earlier label as it was.
        if (str != null) {
            label = str;
        }
        // The TypedArray goes back to the pool here, so it must not be used after this line.
        typedArray.recycle();
    }
}
