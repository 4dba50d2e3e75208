/*
 * A checkbox that can tint its button from three theme attributes. The tint list is built lazily
 * on first use and cached; setUseMaterialThemeColors applies or removes it, and onAttachedToWindow
 * reapplies it when the flag is on but the button has no tint.
 */
package ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.pelvazo.visitormanagement.R;

import common.MaterialColors;

public final class MaterialCheckBox extends AppCompatCheckBox {
    /**
     * ColorStateList picks the first spec that matches, so these four rows line up index for index
     * with the colors array built below.
     */
    public static final int[][] ENABLED_CHECKED_STATES = {new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    public ColorStateList materialThemeColorsTintList;
    public boolean useMaterialThemeColors;

    private ColorStateList getMaterialThemeColorsTintList() {
        // Colors are resolved only once per instance; a later theme change does not rebuild the
        // cached list.
        if (this.materialThemeColorsTintList == null) {
            int[] colors = new int[4];
            int colorControlActivated = MaterialColors.resolveColor(this, R.attr.colorControlActivated);
            int colorOnSurface = MaterialColors.resolveColor(this, R.attr.colorOnSurface);
            int colorSurface = MaterialColors.resolveColor(this, R.attr.colorSurface);
            // Enabled and checked uses the activated color at full weight; enabled and unchecked
            // blends onSurface at 0.54; both disabled states share 0.38.
            colors[0] = MaterialColors.blend(colorSurface, colorControlActivated, 1.0f);
            colors[1] = MaterialColors.blend(colorSurface, colorOnSurface, 0.54f);
            colors[2] = MaterialColors.blend(colorSurface, colorOnSurface, 0.38f);
            colors[3] = MaterialColors.blend(colorSurface, colorOnSurface, 0.38f);
            this.materialThemeColorsTintList = new ColorStateList(ENABLED_CHECKED_STATES, colors);
        }
        return this.materialThemeColorsTintList;
    }

    @Override
    public final void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (this.useMaterialThemeColors && getButtonTintList() == null) {
            setUseMaterialThemeColors(true);
        }
    }

    public void setUseMaterialThemeColors(boolean use) {
        this.useMaterialThemeColors = use;
        if (use) {
            setButtonTintList(getMaterialThemeColorsTintList());
        } else {
            setButtonTintList(null);
        }
    }

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
