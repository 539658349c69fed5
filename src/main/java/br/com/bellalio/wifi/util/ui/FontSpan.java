/*
 * Span that applies a typeface loaded from the app's assets. Up to 12 loaded typefaces are cached
 * by asset name across all instances, so repeated spans for the same font skip createFromAsset.
 */
package br.com.bellalio.wifi.util.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

import androidx.collection.LruCache;

/**
 * Classe utilizada para atribuição de fonte via span
 */
public class FontSpan extends MetricAffectingSpan {

    /** An <code>Typeface</code> object */
    private Typeface typeface;

    private static LruCache<String, Typeface> typefaceCache = new LruCache<>(12);

    public FontSpan(Context context, String fontName) {

        this.typeface = typefaceCache.get(fontName);
        if (typeface == null) {
            // fontName is treated as an asset path; String.format with %s leaves it unchanged.
            this.typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format("%s", fontName));
            typefaceCache.put(fontName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {

        ds.setTypeface(typeface);
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);// Renderização subpixel do texto
    }

    /**
     * Measurement gets the same typeface and subpixel flag as drawing, so widths computed for
     * layout match what is drawn.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {

        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
