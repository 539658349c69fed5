package br.com.bellalio.customTypedFace;

import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Custom-font helper of the typefaced views: applies the font file that the view's "font"
 * attribute names, from the app's assets.
 */
public final class TypefaceHelper {

    private static final String APP_NAMESPACE = "http://schemas.android.com/apk/res-auto";

    private TypefaceHelper() {
    }

    /**
     * Leaves the view's typeface as it is when no font is named or the asset can't be loaded.
     */
    public static void applyFont(AttributeSet attrs, TextView view) {
        if (attrs == null) {
            return;
        }
        String font = attrs.getAttributeValue(APP_NAMESPACE, "font");
        if (font == null || font.isEmpty()) {
            return;
        }
        try {
            view.setTypeface(Typeface.createFromAsset(view.getContext().getAssets(), font));
        } catch (RuntimeException e) {
            // no such font in the assets
        }
    }
}
