package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * Part of the Google Maps stand-in.
 * play-services-maps is served, but its map is drawn by a renderer that it loads from the Google
 * Play services app, which this host lacks; so the whole package stands in here, and the served
 * library stays out of the build.
 * The view a map fragment shows. It paints a plain background, each marker's image at its point (a
 * red dot when it has none), the open info window above its marker, and turns a tap into
 * GoogleMap's marker click.
 */
class MapSurface extends FrameLayout {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private GoogleMap map;

    MapSurface(Context context) {
        super(context);
        setWillNotDraw(false);
        setBackgroundColor(Color.rgb(0xE8, 0xEC, 0xE4));
    }

    void setMap(GoogleMap map) {
        this.map = map;
    }

    /** The image's rectangle on the view, or null when the marker has no image. */
    RectF markerBounds(Marker marker, Point point) {
        Bitmap image = marker.getIcon() != null ? marker.getIcon().getBitmap(getContext()) : null;
        if (image == null) {
            return null;
        }
        float left = point.x - marker.getAnchorU() * image.getWidth();
        float top = point.y - marker.getAnchorV() * image.getHeight();
        return new RectF(left, top, left + image.getWidth(), top + image.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (map == null) {
            return;
        }
        Projection projection = map.getProjection();
        float radius = 6 * getResources().getDisplayMetrics().density;
        for (Marker marker : map.markers()) {
            Point point = projection.toScreenLocation(marker.getPosition());
            RectF bounds = markerBounds(marker, point);
            if (bounds != null) {
                canvas.drawBitmap(marker.getIcon().getBitmap(getContext()), bounds.left, bounds.top, paint);
            } else {
                paint.setColor(Color.rgb(0xD3, 0x2F, 0x2F));
                canvas.drawCircle(point.x, point.y, radius, paint);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View window = map != null ? map.infoWindowView() : null;
        if (window != null && map.infoWindowMarker() != null) {
            Point point = map.getProjection().toScreenLocation(map.infoWindowMarker().getPosition());
            int x = point.x - window.getMeasuredWidth() / 2;
            int y = point.y - window.getMeasuredHeight();
            window.layout(x, y, x + window.getMeasuredWidth(), y + window.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (map != null) {
                map.onTap(event.getX(), event.getY());
            }
            performClick();
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
