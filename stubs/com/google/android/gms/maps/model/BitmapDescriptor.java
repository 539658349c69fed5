package com.google.android.gms.maps.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Stand-in for Google Maps' BitmapDescriptor.
 * play-services-maps is served, but its map is drawn by a renderer that it loads from the Google
 * Play services app, which this host lacks; so the whole package stands in here, and the served
 * library stays out of the build.
 * A marker image, given as a bitmap or as a drawable resource decoded when drawn.
 */
public final class BitmapDescriptor {

    private final Bitmap bitmap;
    private final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }

    /** The image, or null when the resource can't be decoded as a bitmap. */
    public Bitmap getBitmap(Context context) {
        if (bitmap != null) {
            return bitmap;
        }
        return BitmapFactory.decodeResource(context.getResources(), resourceId);
    }
}
