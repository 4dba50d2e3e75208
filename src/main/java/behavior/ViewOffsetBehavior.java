package behavior;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.datepicker.o_2;

import java.util.WeakHashMap;

import core.ViewCompat;

import coordinator.ViewBehavior;

public abstract class ViewOffsetBehavior extends ViewBehavior {

    public o_2 offsetHelper;

    public ViewOffsetBehavior() {
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, View v, int layoutDirection) {
        // Layout runs first so the top and left captured below reflect the new position.
        layoutChild(parent, v, layoutDirection);
        if (offsetHelper == null) {
            // Created once on first layout and reused afterwards.
            offsetHelper = new o_2(v);
        }
        o_2 offsetHelper = this.offsetHelper;
        offsetHelper.H = offsetHelper.G.getTop();
        offsetHelper.I = offsetHelper.G.getLeft();
        o_2 offsetHelper2 = this.offsetHelper;
        View view = offsetHelper2.G;
        int topAndBottomOffset = 0 - (view.getTop() - offsetHelper2.H);
        WeakHashMap weakHashMap = ViewCompat.viewMap;
        view.offsetTopAndBottom(topAndBottomOffset);
        View view2 = offsetHelper2.G;
        view2.offsetLeftAndRight(0 - (view2.getLeft() - offsetHelper2.I));
        return true;
    }

    public void layoutChild(CoordinatorLayout parent, View v, int layoutDirection) {
        parent.q(v, layoutDirection);
    }
}
