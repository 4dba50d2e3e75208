/*
 * Wraps the caller's callback when applyTextAppearance paints with a fallback typeface while a
 * resource font loads. When a font arrives, it is applied to the same TextPaint before the caller
 * is told, so the paint updates without another call. A failure is passed straight on and leaves
 * the fallback font on the paint.
 */
package text.appearance;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;

import fonts.FontRetrievalCallback;

public final class FallbackFontCallback extends FontRetrievalCallback {
    public final FontRetrievalCallback callback;
    public final Context context;
    public final TextPaint paint;
    public final TextAppearance textAppearance;

    public FallbackFontCallback(TextAppearance textAppearance, Context context, TextPaint textPaint, FontRetrievalCallback callback) {
        super(0);
        this.textAppearance = textAppearance;
        this.context = context;
        this.paint = textPaint;
        this.callback = callback;
    }

    @Override
    public final void onFontRetrieved(Typeface typeface, boolean immediately) {
        this.textAppearance.applyFontToPaint(this.context, this.paint, typeface);
        this.callback.onFontRetrieved(typeface, immediately);
    }

    @Override
    public final void onFontRetrievalFailed(int reason) {
        this.callback.onFontRetrievalFailed(reason);
    }
}
