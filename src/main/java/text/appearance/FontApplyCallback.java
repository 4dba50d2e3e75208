/*
 * Applies a fetched typeface to the TextHelper held as a QuirkProvider's target, and calls
 * recalculate only when updateTypeface reports a change. Once cancelled is set from outside, later
 * results, whether success or failure, change nothing.
 */
package text.appearance;

import android.graphics.Typeface;

import fonts.FontRetrievalCallback;

import quirks.QuirkProvider;

import texthelper.TextHelper;

public final class FontApplyCallback extends FontRetrievalCallback {
    public final Typeface typeface;
    public boolean cancelled;
    public final QuirkProvider owner;

    public FontApplyCallback(QuirkProvider quirkProvider, Typeface typeface) {
        super(0);
        this.owner = quirkProvider;
        this.typeface = typeface;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean immediately) {
        if (!this.cancelled) {
            // owner.target must be a TextHelper, or this cast throws ClassCastException.
            TextHelper helper = (TextHelper) this.owner.target;
            if (helper.updateTypeface(typeface)) {
                helper.recalculate(false);
            }
        }
    }

    // On failure the typeface given at construction is applied instead.
    @Override
    public final void onFontRetrievalFailed(int reason) {
        if (!this.cancelled) {
            TextHelper helper = (TextHelper) this.owner.target;
            if (helper.updateTypeface(this.typeface)) {
                helper.recalculate(false);
            }
        }
    }
}
