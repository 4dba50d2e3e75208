/*
 * Reacts to animator start, end and cancel events by running one of several small bodies chosen by
 * a type code, each acting on the target given at construction. Type 3 clears the same layout
 * state on cancel and on end, so the layout is reset however the animation stops. Type 5 tints the
 * delegate at start with each action's color for its current state and at end with each action's
 * full tint list. Types with no branch fall back to the adapter's behaviour.
 */
package app.ui.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.res.ColorStateList;
import android.view.View;

import androidx.appcompat.widget.ActionBarOverlayLayout;

import com.google.android.material.behavior.HideBottomViewOnScrollBehavior;

import java.util.ArrayList;

import app.ui.animation.p_2;
import k1.n0_2;

public final class StateAnimatorListener extends AnimatorListenerAdapter {

    // Selects which animation callbacks run; target is the object they act on.
    public final int type;
    public final Object target;

    /**
     * Callers must pair each role with the target class its branches cast to; a mismatch fails
     * with ClassCastException only when the event fires.
     */
    public StateAnimatorListener(int role, Object owner) {
        super();
        this.type = role;
        this.target = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        switch (this.type) {
            case 2:
                // Type 2 calls b on cancel, a on end and c on start.
                n0_2 container = (n0_2) this.target;
                container.b();
                break;
            case 3:
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout) this.target;
                layout.f0 = null;
                layout.P = false;
                break;
            default:
                super.onAnimationCancel(animation);
                break;
        }
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (this.type) {
            case 0: {
                p_2 presenter = (p_2) this.target;
                presenter.p();
                // r is started again after p() runs, so each end starts another run.
                presenter.r.start();
                break;
            }
            case 1: {
                HideBottomViewOnScrollBehavior behavior = (HideBottomViewOnScrollBehavior) this.target;
                behavior.h = null;
                break;
            }
            case 2: {
                n0_2 handler = (n0_2) this.target;
                handler.a();
                break;
            }
            case 3: {
                ActionBarOverlayLayout layout = (ActionBarOverlayLayout) this.target;
                layout.f0 = null;
                layout.P = false;
                break;
            }
            case 4: {
                y2.o_2 controller = (y2.o_2) this.target;
                controller.m();
                // Removes itself so this listener fires once even if the animator is started
                // again.
                animation.removeListener(this);
                break;
            }
            default: {
                z2.f_2 delegate = (z2.f_2) this.target;
                // Iterates a copy of K so changes to K during the loop don't disturb it; each
                // non-null tint list is applied in order, so the last one wins.
                ArrayList actions = new ArrayList(delegate.K);
                int size = actions.size();
                for (int i = 0; i < size; i++) {
                    l4.a_2 action = (l4.a_2) actions.get(i);
                    ColorStateList tint = action.b.U;
                    if (tint != null) {
                        delegate.setTintList(tint);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        switch (this.type) {
            case 2:
                n0_2 container = (n0_2) this.target;
                container.c();
                break;
            case 5:
                z2.f_2 delegate = (z2.f_2) this.target;
                ArrayList actions = new ArrayList(delegate.K);
                int count = actions.size();
                for (int i = 0; i < count; i++) {
                    l4.a_2 action = (l4.a_2) actions.get(i);
                    l4.c_2 state = action.b;
                    ColorStateList tint = state.U;
                    if (tint != null) {
                        // Applies the color the tint list gives for state b0, falling back to its
                        // default color.
                        delegate.setTint(tint.getColorForState(state.b0, tint.getDefaultColor()));
                    }
                }
                break;
            default:
                super.onAnimationStart(animation);
                break;
        }
    }

    /**
     * Always type 2, with the listener as target.
     */
    public StateAnimatorListener(n0_2 listener, View view) {
        super();
        this.type = 2;
        this.target = listener;
    }
}
