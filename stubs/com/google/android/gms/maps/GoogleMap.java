package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap.
 * play-services-maps is served, but its map is drawn by a renderer that it loads from the Google
 * Play services app, which this host lacks; so the whole package stands in here, and the served
 * library stays out of the build.
 * It keeps the camera and the markers, draws the markers on its view, and calls back what the code
 * registers: the camera listener after each camera change, the marker listener on a tap on a
 * marker (the default then centres the marker and opens its info window), and the info window
 * adapter when a marker's info window opens.
 */
public class GoogleMap implements Marker.Host {

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    static final float MIN_ZOOM = 2f;
    static final float MAX_ZOOM = 21f;

    private final MapSurface surface;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private boolean myLocationEnabled;
    private boolean buildingsEnabled = true;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker infoWindowMarker;
    private View infoWindowView;

    GoogleMap(MapSurface surface) {
        this.surface = surface;
        surface.setMap(this);
    }

    /** Removes every marker and the open info window. */
    public void clear() {
        markers.clear();
        closeInfoWindow();
        surface.invalidate();
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Moves the camera at once; the camera listener hears of it on the main thread. */
    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.apply(camera);
        float zoom = Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, next.zoom));
        camera = new CameraPosition(next.target, zoom, next.tilt, next.bearing);
        surface.requestLayout();
        surface.invalidate();
        final CameraPosition moved = camera;
        handler.post(() -> {
            if (cameraChangeListener != null) {
                cameraChangeListener.onCameraChange(moved);
            }
        });
    }

    /** Nothing is drawn in between here, so the camera lands where the animation would end. */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        int width = surface.getWidth();
        int height = surface.getHeight();
        Context context = surface.getContext();
        if (width == 0 || height == 0) {
            // Not laid out yet: the map fills the screen.
            width = context.getResources().getDisplayMetrics().widthPixels;
            height = context.getResources().getDisplayMetrics().heightPixels;
        }
        return new Projection(camera, width, height, context.getResources().getDisplayMetrics().density);
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setBuildingsEnabled(boolean enabled) {
        buildingsEnabled = enabled;
    }

    public boolean isBuildingsEnabled() {
        return buildingsEnabled;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraChangeListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        surface.invalidate();
        return marker;
    }

    /**
     * The info window comes from the adapter: its whole window, else its contents in the default
     * frame, else the marker's title.
     */
    @Override
    public void showInfoWindow(Marker marker) {
        if (!markers.contains(marker)) {
            return;
        }
        closeInfoWindow();
        View window = infoWindowAdapter != null ? infoWindowAdapter.getInfoWindow(marker) : null;
        if (window == null) {
            View contents = infoWindowAdapter != null ? infoWindowAdapter.getInfoContents(marker) : null;
            if (contents == null) {
                TextView title = new TextView(surface.getContext());
                title.setText(marker.getTitle());
                title.setTextColor(Color.BLACK);
                contents = title;
            }
            if (contents.getParent() instanceof FrameLayout) {
                ((FrameLayout) contents.getParent()).removeView(contents);
            }
            FrameLayout frame = new FrameLayout(surface.getContext());
            frame.setBackgroundColor(Color.WHITE);
            int padding = Math.round(8 * surface.getContext().getResources().getDisplayMetrics().density);
            frame.setPadding(padding, padding, padding, padding);
            frame.addView(contents);
            window = frame;
        }
        infoWindowMarker = marker;
        infoWindowView = window;
        surface.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
    }

    private void closeInfoWindow() {
        if (infoWindowView != null) {
            surface.removeView(infoWindowView);
        }
        infoWindowView = null;
        infoWindowMarker = null;
    }

    List<Marker> markers() {
        return markers;
    }

    Marker infoWindowMarker() {
        return infoWindowMarker;
    }

    View infoWindowView() {
        return infoWindowView;
    }

    /**
     * A tap at a view point: the topmost marker whose image covers it (or within 24 dp of its
     * point) is clicked; a tap elsewhere closes the info window.
     */
    void onTap(float x, float y) {
        Projection projection = getProjection();
        float slop = 24 * surface.getContext().getResources().getDisplayMetrics().density;
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            Point point = projection.toScreenLocation(marker.getPosition());
            android.graphics.RectF bounds = surface.markerBounds(marker, point);
            boolean hit = bounds != null ? bounds.contains(x, y)
                    : Math.hypot(point.x - x, point.y - y) <= slop;
            if (hit) {
                boolean consumed = markerClickListener != null && markerClickListener.onMarkerClick(marker);
                if (!consumed) {
                    moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                    marker.showInfoWindow();
                }
                return;
            }
        }
        closeInfoWindow();
    }
}
