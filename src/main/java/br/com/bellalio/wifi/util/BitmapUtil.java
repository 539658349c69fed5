package br.com.bellalio.wifi.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

public class BitmapUtil {

    /**
     * Returns a copy of the bitmap with the text drawn in its centre, in white, at the given size
     * in pixels.
     */
    public static Bitmap drawTextOnBitmap(Bitmap bitmap, float textSize, String text) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        new Canvas(copy).drawText(text, copy.getWidth() / 2f, (copy.getHeight() + bounds.height()) / 2f, paint);
        return copy;
    }
}
