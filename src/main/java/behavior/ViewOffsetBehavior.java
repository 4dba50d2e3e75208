/*
 * Lays out a child through the parent coordinator, then records its laid-out top and left in a
 * helper and offsets the view in G by its current position minus those recorded values.
 */
package behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.datepicker.o_2;

import coordinator.ViewBehavior;

public abstract class ViewOffsetBehavior extends ViewBehavior {

    public o_2 offsetHelper;

    public ViewOffsetBehavior() {
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View v, int layoutDirection) {
        // The parent lays the child out first, so the top and left read below come from the new
        // layout.
        layoutChild(parent, v, layoutDirection);
        // The helper is created on the first layout only, so later calls keep the view it was
        // first given.
        if (offsetHelper == null) {
            offsetHelper = new o_2(v);
        }
        offsetHelper.H = offsetHelper.G.getTop();
        offsetHelper.I = offsetHelper.G.getLeft();
        View view = offsetHelper.G;
        int topAndBottomOffset = 0 - (view.getTop() - offsetHelper.H);
        view.offsetTopAndBottom(topAndBottomOffset);
        view.offsetLeftAndRight(0 - (view.getLeft() - offsetHelper.I));
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, View v, int layoutDirection) {
        parent.q(v, layoutDirection);
    }
}
