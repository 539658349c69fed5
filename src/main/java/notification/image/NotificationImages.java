/*
 * Downloads images by URL through Firebase Performance's instrumented stream and scales each one
 * down by a power-of-two factor toward 250 by 250. The scaled copies are saved into the
 * app-private "cache" directory, and loadBitmap reads them back by name. saveBitmap and loadBitmap
 * build the same path: that directory plus the given name with ".jpg" appended. Every method
 * catches Throwable and logs it through MdmLogger instead of throwing.
 */
package notification.image;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.notification.models.MDMGallery;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

public final class NotificationImages {

    public static void saveBitmap(Context context, Bitmap downloadedImage, String imageFileName) {
        // The application context is used so the directory is the same whichever context is
        // passed. getDir creates the directory if it is missing.
        ContextWrapper cw = new ContextWrapper(context.getApplicationContext());
        File directory = cw.getDir("cache", Context.MODE_PRIVATE);
        File myPath = new File(directory, imageFileName + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(myPath);
            // PNG is lossless, so the quality value 100 does not affect the output.
            downloadedImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        } finally {
            try {
                fos.close();
            } catch (Throwable e2) {
                MdmLogger.logError(e2, "mdm-notification", Log.INFO);
            }
        }
    }

    /**
     * Returns null when the file is missing, cannot be opened, or does not decode as an image.
     */
    public static Bitmap loadBitmap(Context context, String imageFileName) {
        final String directoryPath = new ContextWrapper(context.getApplicationContext()).getDir("cache", Context.MODE_PRIVATE).getAbsolutePath();
        Bitmap bitmap = null;
        try {
            final File file = new File(directoryPath, imageFileName + ".jpg");
            try (FileInputStream fis = new FileInputStream(file)) {
                bitmap = BitmapFactory.decodeStream(fis);
            }
        } catch (Throwable e) {
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
        return bitmap;
    }

    /**
     * Returns the largest power of two for which half of each dimension, divided by it, still
     * reaches the required size. For example, 2000x2000 with 250x250 gives 8, because 1000/8 is
     * 125 and 125 is below 250. For 1000x800 the result is 2, because 400/2 is 200 and 200 is
     * below 250. The result is 1 when the image already fits both limits. The required sizes
     * should be positive.
     */
    public static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight
                    && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap downloadBitmap(Context context, String url, String name) {
        Bitmap bmp = null;
        try {
            // The stream is closed as soon as decoding ends, before any scaling or saving.
            try (InputStream in = FirebasePerfUrlConnection.openStream((new URL(url)))) {
                bmp = BitmapFactory.decodeStream(in);
            }
            if (bmp != null) {
                // Only the saved copy is scaled; the returned bitmap is the original decoded size.
                int inSampleSize = calculateInSampleSize(bmp.getWidth(), bmp.getHeight(), 250, 250);
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp, bmp.getWidth() / inSampleSize, bmp.getHeight() / inSampleSize, false);
                // A later loadBitmap with "CarouselImage" + name + "LargeIcon" retrieves this
                // file.
                saveBitmap(context, scaledBitmap, "CarouselImage" + name + "LargeIcon");
            }
        } catch (Throwable e) {
            // Any failure after decoding, such as running out of memory while scaling, also yields
            // null.
            bmp = null;
            MdmLogger.logError(e, "mdm-notification", Log.INFO);
        }
        return bmp;
    }

    public static void downloadGallery(Context context, ArrayList<MDMGallery> gallery, String name) {
        // A null or empty gallery does nothing.
        if (gallery != null && gallery.size() > 0) {
            for (MDMGallery picture : gallery) {
                // Each picture has its own try block, so one bad URL or image does not stop the
                // others.
                try {
                    Bitmap bitmap;
                    try (InputStream input = FirebasePerfUrlConnection.openStream((new URL(picture.getPicture())))) {
                        bitmap = BitmapFactory.decodeStream(input);
                    }
                    if (bitmap != null) {
                        int inSampleSize = calculateInSampleSize(bitmap.getWidth(), bitmap.getHeight(), 250, 250);
                        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / inSampleSize, bitmap.getHeight() / inSampleSize, false);
                        // Files are named by picture id, so two entries with the same id leave
                        // only the later image on disk.
                        saveBitmap(context, scaledBitmap, "CarouselImage" + name + picture.getId());
                    }
                } catch (Throwable e) {
                    MdmLogger.logError(e, "mdm-notification", Log.INFO);
                }
            }
        }
    }
}
