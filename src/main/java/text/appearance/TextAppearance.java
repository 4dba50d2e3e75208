/*
 * Reads a text appearance style into fields once, then resolves a typeface and applies font, size,
 * letter spacing, colour and shadow to a TextPaint. A typeface is taken first from a font
 * resource, then from a family name, then from a generic family chosen by typefaceIndex. font
 * caches the result, and fontResolved marks that the resource path has finished.
 * applyTextAppearance paints at once with whatever is available and may repaint through
 * FallbackFontCallback when the resource font arrives.
 */
package text.appearance;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.Log;
import android.util.TypedValue;

import attrs.StyleAttrs;

import fontres.FontResources;
import fontres.ResourceFontCallback;

import fonts.FontRetrievalCallback;

import typefaces.TypefaceAdjuster;

public final class TextAppearance {
    /**
     * Cached typeface; resolveTypeface fills it only while it is still null.
     */
    public Typeface font;
    /**
     * Once true, loadFont returns font without trying the resource again.
     */
    public boolean fontResolved;
    public final String fontFamily;
    public final int fontResId;
    public final boolean hasLetterSpacing;
    public final float letterSpacing;
    public final ColorStateList shadowColor;
    public final float shadowDx;
    public final float shadowDy;
    public final float shadowRadius;
    public final ColorStateList textColor;
    public float textSize;
    public final int textStyle;
    /**
     * 1 gives sans serif, 2 serif and 3 monospace, and any other value gives the default typeface;
     * it is 1 when the style omits it.
     */
    public final int typefaceIndex;

    public TextAppearance(Context context, int styleResId) {
        // The integer indexes below are positions in StyleAttrs.TEXT_APPEARANCE, and missing
        // attributes take the given defaults.
        TypedArray attributes = context.obtainStyledAttributes(styleResId, StyleAttrs.TEXT_APPEARANCE);
        this.textSize = attributes.getDimension(0, 0.0f);
        this.textColor = android.support.v4.media.session.a_2.B(context, attributes, 3);
        android.support.v4.media.session.a_2.B(context, attributes, 4);
        android.support.v4.media.session.a_2.B(context, attributes, 5);
        this.textStyle = attributes.getInt(2, 0);
        this.typefaceIndex = attributes.getInt(1, 1);
        // The font attribute at index 12 wins over the one at index 10.
        int fontIndex = 12;
        if (!attributes.hasValue(12)) {
            fontIndex = 10;
        }
        this.fontResId = attributes.getResourceId(fontIndex, 0);
        // The string form of the same attribute, used by resolveTypeface when no resource font was
        // loaded.
        this.fontFamily = attributes.getString(fontIndex);
        attributes.getBoolean(14, false);
        this.shadowColor = android.support.v4.media.session.a_2.B(context, attributes, 6);
        this.shadowDx = attributes.getFloat(7, 0.0f);
        this.shadowDy = attributes.getFloat(8, 0.0f);
        this.shadowRadius = attributes.getFloat(9, 0.0f);
        // All values must be read before this recycle; the second array is obtained after it.
        attributes.recycle();
        TypedArray letterSpacingAttributes = context.obtainStyledAttributes(styleResId, StyleAttrs.LETTER_SPACING);
        // hasLetterSpacing separates an explicit 0 from an absent value, so applyFontToPaint
        // leaves the paint's spacing alone when the style sets none.
        this.hasLetterSpacing = letterSpacingAttributes.hasValue(0);
        this.letterSpacing = letterSpacingAttributes.getFloat(0, 0.0f);
        letterSpacingAttributes.recycle();
    }

    /**
     * Fills font only when it is empty, first from the family name and then from the generic
     * family for typefaceIndex, each created with textStyle. Index 2 with a bold style gives
     * Typeface.create(SERIF, BOLD), and a font that is already loaded is never replaced.
     */
    public final void resolveTypeface() {
        if (null == this.font && this.fontFamily != null) {
            this.font = Typeface.create(this.fontFamily, this.textStyle);
        }
        if (null == this.font) {
            switch (this.typefaceIndex) {
                case 1:
                    this.font = Typeface.SANS_SERIF;
                    break;
                case 2:
                    this.font = Typeface.SERIF;
                    break;
                case 3:
                    this.font = Typeface.MONOSPACE;
                    break;
                default:
                    this.font = Typeface.DEFAULT;
                    break;
            }
            this.font = Typeface.create(this.font, this.textStyle);
        }
    }

    /**
     * Calls FontResources.loadFont with no callback and counts a non-null return as the resource
     * being available now; resource id 0 or a restricted context gives false.
     */
    public final boolean hasFontResource(Context context) {
        boolean found = false;
        if (this.fontResId != 0) {
            Typeface typeface;
            if (context.isRestricted()) {
                typeface = null;
            } else {
                typeface = FontResources.loadFont(context, this.fontResId, new TypedValue(), 0, null, false, true);
            }
            if (typeface != null) {
                found = true;
            }
        }
        return found;
    }

    public final void applyFontToPaint(Context context, TextPaint textPaint, Typeface typeface) {
        // A null adjustment means the typeface is used as given.
        Typeface configTypeface = TypefaceAdjuster.adjustForConfiguration(context.getResources().getConfiguration(), typeface);
        if (configTypeface == null) {
            configTypeface = typeface;
        }
        textPaint.setTypeface(configTypeface);
        int style = configTypeface.getStyle();
        // Style bits the typeface lacks are faked on the paint.
        int fakeStyle = this.textStyle & (~style);
        // With textStyle BOLD_ITALIC (3) and a typeface style of BOLD (1), fakeStyle is 2, so
        // there is no fake bold but italic gets a -0.25 skew.
        textPaint.setFakeBoldText((fakeStyle & Typeface.BOLD) != 0);
        textPaint.setTextSkewX((fakeStyle & Typeface.ITALIC) != 0 ? -0.25f : 0.0f);
        textPaint.setTextSize(this.textSize);
        if (this.hasLetterSpacing) {
            textPaint.setLetterSpacing(this.letterSpacing);
        }
    }

    /**
     * Synchronous path that tries the resource, restyles the result with textStyle, and falls back
     * through resolveTypeface when that yields null or throws. Not-found and unsupported errors
     * are ignored and other errors are logged. fontResolved is set even after a fallback, so the
     * resource is not tried again.
     */
    public final Typeface loadFont(Context context) {
        Typeface typeface;
        if (this.fontResolved) {
            return this.font;
        }
        boolean isRestricted = context.isRestricted();
        if (!isRestricted) {
            try {
                // If getFont throws, font keeps its previous value, possibly null, for
                // resolveTypeface to fill.
                typeface = FontResources.getFont(context, this.fontResId);
                this.font = typeface;
                if (typeface != null) {
                    this.font = Typeface.create(this.font, this.textStyle);
                }
            } catch (UnsupportedOperationException | Resources.NotFoundException e) {
            } catch (Exception e2) {
                Log.d("TextAppearance", "Error loading font " + this.fontFamily, e2);
            }
        }
        resolveTypeface();
        this.fontResolved = true;
        return this.font;
    }

    /**
     * Prepares a usable font now, then either reports it at once or starts a resource load that
     * completes through AppearanceFontCallback.
     */
    public final void loadFontAsync(Context context, FontRetrievalCallback callback) {
        if (hasFontResource(context)) {
            loadFont(context);
        } else {
            resolveTypeface();
        }
        // With no resource id there is nothing to wait for, so the font resolved above is final.
        if (0 == this.fontResId) {
            this.fontResolved = true;
        }
        if (this.fontResolved) {
            // immediately is true because this result is delivered synchronously, inside this
            // call.
            callback.onFontRetrieved(this.font, true);
            return;
        }
        try {
            ResourceFontCallback fontCallback = new AppearanceFontCallback(this, callback);
            // A restricted context cannot load the resource, so the failure goes through the
            // callback and no load is started.
            if (context.isRestricted()) {
                fontCallback.failAsync(-4);
                return;
            }
            FontResources.loadFont(context, this.fontResId, new TypedValue(), 0, fontCallback, false, false);
        } catch (Resources.NotFoundException e) {
            // Both failure paths mark the font resolved, so later calls reuse the fallback already
            // in font, and they report different reason codes, 1 and -3.
            this.fontResolved = true;
            callback.onFontRetrievalFailed(1);
        } catch (Exception e2) {
            Log.d("TextAppearance", "Error loading font " + this.fontFamily, e2);
            this.fontResolved = true;
            callback.onFontRetrievalFailed(-3);
        }
    }

    /**
     * Text and shadow colours follow the paint's drawableState and fall back to each list's
     * default colour; a missing text colour gives black, and a missing shadow colour gives 0,
     * which is transparent.
     */
    public final void updateDrawState(Context context, TextPaint textPaint, FontRetrievalCallback callback) {
        applyTextAppearance(context, textPaint, callback);
        int color = this.textColor != null ? this.textColor.getColorForState(textPaint.drawableState, this.textColor.getDefaultColor()) : Color.BLACK;
        textPaint.setColor(color);
        int shadow = this.shadowColor != null ? this.shadowColor.getColorForState(textPaint.drawableState, this.shadowColor.getDefaultColor()) : 0;
        textPaint.setShadowLayer(this.shadowRadius, this.shadowDx, this.shadowDy, shadow);
    }

    /**
     * When the resource is available now, it is loaded synchronously and nothing is left pending.
     */
    public final void applyTextAppearance(Context context, TextPaint textPaint, FontRetrievalCallback callback) {
        if (hasFontResource(context)) {
            applyFontToPaint(context, textPaint, loadFont(context));
            return;
        }
        resolveTypeface();
        applyFontToPaint(context, textPaint, this.font);
        // The same paint is captured by the callback, so a late font can change it after this call
        // has returned.
        loadFontAsync(context, new FallbackFontCallback(this, context, textPaint, callback));
    }
}
