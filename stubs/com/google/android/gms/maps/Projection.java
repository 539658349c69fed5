package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.VisibleRegion;

/**
 * Stand-in for Google Maps' Projection.
 * play-services-maps is served, but its map is drawn by a renderer that it loads from the Google
 * Play services app, which this host lacks; so the whole package stands in here, and the served
 * library stays out of the build.
 * Screen pixels to points and back on the Web Mercator plane, where the world is 256 dp x 2^zoom
 * wide and the camera target sits in the middle of the view. Tilt and bearing are taken as 0.
 */
public final class Projection {

    private final double worldSize;
    private final double centerX;
    private final double centerY;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height, float density) {
        this.width = width;
        this.height = height;
        this.worldSize = 256.0 * density * Math.pow(2, camera.zoom);
        this.centerX = worldX(camera.target.longitude);
        this.centerY = worldY(camera.target.latitude);
    }

    private double worldX(double longitude) {
        return (longitude + 180.0) / 360.0 * worldSize;
    }

    private double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.05112878, Math.min(85.05112878, latitude))));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }

    public Point toScreenLocation(LatLng location) {
        double dx = worldX(location.longitude) - centerX;
        // The shorter way round the world, so a point just across the 180th meridian is near.
        if (dx > worldSize / 2) {
            dx -= worldSize;
        } else if (dx < -worldSize / 2) {
            dx += worldSize;
        }
        double dy = worldY(location.latitude) - centerY;
        return new Point((int) Math.round(width / 2.0 + dx), (int) Math.round(height / 2.0 + dy));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = centerX + point.x - width / 2.0;
        double y = Math.max(0, Math.min(worldSize, centerY + point.y - height / 2.0));
        double longitude = x / worldSize * 360.0 - 180.0;
        double latitude = 90.0 - 360.0 * Math.atan(Math.exp(-(0.5 - y / worldSize) * 2 * Math.PI)) / Math.PI;
        return new LatLng(latitude, longitude);
    }

    public VisibleRegion getVisibleRegion() {
        return new VisibleRegion(
                fromScreenLocation(new Point(0, height)),
                fromScreenLocation(new Point(width, height)),
                fromScreenLocation(new Point(0, 0)),
                fromScreenLocation(new Point(width, 0)));
    }
}
