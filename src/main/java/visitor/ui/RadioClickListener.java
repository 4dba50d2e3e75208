/*
 * Makes a yes/no radio pair exclusive. A click on Yes (kind 0) unchecks No, and any other kind
 * unchecks Yes, which fires that button's RadioCheckListener.
 */
package visitor.ui;

import android.view.View;

public final class RadioClickListener implements View.OnClickListener {
    public final int kind;
    public final CovidViewHolder holder;

    public RadioClickListener(CovidViewHolder holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0: holder.noButton.setChecked(false); break;
            default: holder.yesButton.setChecked(false); break;
        }
    }
}
