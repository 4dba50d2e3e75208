/*
 * Carries the result of an asynchronous font resource load back to a TextAppearance. On success
 * the typeface is restyled with the appearance's text style and cached in font. In both outcomes
 * fontResolved is set so that later loadFont calls return the cache, and the outer callback is
 * then told, with immediately false.
 */
package text.appearance;

import android.graphics.Typeface;

import fontres.ResourceFontCallback;

import fonts.FontRetrievalCallback;

public final class AppearanceFontCallback extends ResourceFontCallback {
    public final FontRetrievalCallback callback;
    public final TextAppearance textAppearance;

    public AppearanceFontCallback(TextAppearance textAppearance, FontRetrievalCallback callback) {
        this.textAppearance = textAppearance;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        this.textAppearance.fontResolved = true;
        this.callback.onFontRetrievalFailed(reason);
    }

    @Override
    public final void onFontRetrieved(Typeface typeface) {
        this.textAppearance.font = Typeface.create(typeface, this.textAppearance.textStyle);
        this.textAppearance.fontResolved = true;
        this.callback.onFontRetrieved(this.textAppearance.font, false);
    }
}
