/*
 * Opens the hotspot map through the drawer against the local server, then checks where the camera
 * starts, which markers the geopoint responses produce and what a search does. Geocoder is
 * replaced per test by one of the two nested shadows, so the search results depend only on them.
 * Known locations are set on the shadowed LocationManager before openMap, so the map can read them
 * when it starts. openMap must run before markerAt, tap or any camera check, since those read the
 * map it stores.
 */
package br.com.bellalio.wifi.map;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapContents;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.home.MainScreen;

import static br.com.bellalio.wifi.home.MainScreen.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends LocalServerTest {

    /**
     * Both fields are set by openMap and read by the helpers and assertions of the running test.
     */
    private BaseDrawerActivity main;
    private GoogleMap map;

    private void openMap() {
        main = MainScreen.start();
        MainScreen.openDrawerItem(main, R.id.navigation_item_hotspot_map);
        assertNotNull(fragment(main, HotspotMapFragment.class));
        AtomicReference<GoogleMap> ready = new AtomicReference<>();
        // Polled until the holder fragment exists and delivers its GoogleMap through getMapAsync.
        MainScreen.await("the map", () -> {
            MapHolderFragment holder = fragment(main, MapHolderFragment.class);
            // Requests the map on each poll until a callback has set it; after that, no more
            // requests are made.
            if (holder != null && ready.get() == null) {
                holder.getMapAsync(ready::set);
            }
            return ready.get() != null;
        });
        map = ready.get();
    }

    private Marker markerAt(double latitude, double longitude) {
        // Matches within 0.01 degrees on both axes, so a marker at -12.97361, -38.51361 is found
        // when asking for -12.97, -38.51; returns null when no marker is that close.
        for (Marker m : MapContents.markers(map)) {
            if (Math.abs(m.getPosition().latitude - latitude) < 0.01 && Math.abs(m.getPosition().longitude - longitude) < 0.01) {
                return m;
            }
        }
        return null;
    }

    /** A finger taps the marker on the map's view. */
    private void tap(Marker marker) {
        // Touches go to the holder fragment's view, the surface the map is drawn on.
        View surface = fragment(main, MapHolderFragment.class).getView();
        // The projection turns the marker's coordinates into the pixel that the finger must touch.
        Point p = map.getProjection().toScreenLocation(marker.getPosition());
        long t = SystemClock.uptimeMillis();
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        // A down and an up at the same point, 50 ms apart, make a short tap.
        surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
    }

    @Test
    public void markersComeFromTheGeopointsOfTheVisibleQuadkeysAndATapShowsTheHotspot() {
        openMap();
        // 22 is the request code the map uses when it asks for the location permission.
        assertEquals("it asks for the location", 22, shadowOf(main).getLastRequestedPermission().requestCode);
        // No location known: the map shows Brazil from above Brasília.
        assertEquals(4f, map.getCameraPosition().zoom, 0);
        // Each visible quadkey's geopoints arrive in their own response.
        MainScreen.await("the hotspots' markers", () -> markerAt(-12.97361, -38.51361) != null
                && MapContents.markers(map).stream().anyMatch(m -> Math.abs(m.getPosition().latitude + 15.8) < 0.2));

        // The local server's log of requests, as method-and-path strings.
        List<String> requests = server.requests();
        // The request list is the failure message, so a mismatch shows every path the map asked
        // for.
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.equals("GET /geopoints/cluster_with_quadkey/netwifi")));
        // A marker within 0.2 degrees of latitude -15.8 stands for Brasília; get() fails the test
        // if there is none.
        Marker brasilia = MapContents.markers(map).stream().filter(m -> Math.abs(m.getPosition().latitude + 15.8) < 0.2).findFirst().get();
        // The expected title is the cluster string formatted with the count 4.
        assertEquals("the four hotspots of Brasília are one cluster", main.getString(R.string.map_infowindow_cluster, 4), brasilia.getTitle());

        tap(markerAt(-12.97361, -38.51361));
        // Awaited because the info window appears only after the touch is handled by the map.
        MainScreen.await("the hotspot's info window", () -> MapContents.infoWindow(map) != null);
        View window = MapContents.infoWindow(map);
        assertEquals("Mercado Modelo", ((TextView) window.findViewById(R.id.infowindow_pin_title)).getText().toString());
        assertEquals("Praça Visconde de Cayru, Salvador - BA", ((TextView) window.findViewById(R.id.infowindow_pin_snippet)).getText().toString());
    }

    /** The device's geocoder knows these places. */
    @Implements(Geocoder.class)
    public static class KnownPlaces {
        /**
         * Makes code that checks Geocoder.isPresent see a geocoder.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Replaces the listener form of getFromLocationName; maxResults and the bounds are
         * ignored.
         */
        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            List<Address> found = new ArrayList<>();
            // Only Mercado Modelo, in any letter case, gives one address; any other name gets an
            // empty list.
            if (name.equalsIgnoreCase("Mercado Modelo")) {
                Address address = new Address(Locale.getDefault());
                // Two address lines, which the search list later shows joined into one string.
                address.setAddressLine(0, "Praça Visconde de Cayru, 250");
                address.setAddressLine(1, "Salvador - BA");
                address.setLatitude(-12.97361);
                address.setLongitude(-38.51361);
                found.add(address);
            }
            listener.onGeocode(found);
        }
    }

    /** A device whose geocoder answers null, as one without a backend may. */
    @Implements(Geocoder.class)
    public static class NullGeocoder {
        @Implementation
        protected void getFromLocationName(String name, int maxResults, double lowerLeftLatitude, double lowerLeftLongitude,
                                           double upperRightLatitude, double upperRightLongitude, Geocoder.GeocodeListener listener) {
            // A null result instead of an empty list, which the search must still show as nothing
            // found.
            listener.onGeocode(null);
        }
    }

    @Test
    @Config(shadows = NullGeocoder.class)
    public void aSearchThatTheGeocoderAnswersWithNullFindsNothing() {
        openMap();
        // The toolbar is found by walking the window's view tree.
        Toolbar toolbar = find(main.getWindow().getDecorView(), Toolbar.class);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // Passing true submits the query, as the search key on the keyboard would.
        search.setQuery("Mercado Modelo", true);
        TextView searchText = fragment(main, HotspotMapFragment.class).getView().findViewById(R.id.map_search_text);
        // Compared with contentEquals because getText returns a CharSequence.
        MainScreen.await("nothing found", () -> main.getString(R.string.map_search_hotspots_not_found).contentEquals(searchText.getText()));
    }

    @Test
    public void theMapStartsAtTheMostAccurateKnownLocation() {
        // With fine location granted, the map may read the last known fixes set below.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        String[] providers = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};
        double[] latitudes = {-23.56139, -22.90685};
        // A GPS fix accurate to 10 m and a network fix accurate to 2000 m, at different latitudes,
        // so the camera's latitude shows which fix was picked.
        float[] accuracies = {10, 2000};
        for (int i = 0; i < 2; i++) {
            shadowOf(locations).setProviderEnabled(providers[i], true);
            Location fix = new Location(providers[i]);
            fix.setLatitude(latitudes[i]);
            fix.setLongitude(-46.65583);
            fix.setAccuracy(accuracies[i]);
            fix.setTime(System.currentTimeMillis());
            shadowOf(locations).setLastKnownLocation(providers[i], fix);
        }
        openMap();
        assertEquals("the 10 m GPS fix, not the 2 km network one", -23.56139, map.getCameraPosition().target.latitude, 1e-6);
    }

    /**
     * Depth-first search that returns the first view of the type in child order, checking the root
     * itself first, or null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    @Config(shadows = KnownPlaces.class)
    public void aSearchGoesThroughTheGeocoderAndTheButtonReturnsToMyLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-23.56139);
        here.setLongitude(-46.65583);
        here.setAccuracy(10);
        here.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        openMap();
        // Zoom 18 when the map starts at a known location, against 4 with none.
        assertEquals(18f, map.getCameraPosition().zoom, 0);
        assertEquals(-23.56139, map.getCameraPosition().target.latitude, 1e-6);
        View screen = fragment(main, HotspotMapFragment.class).getView();
        View myLocation = screen.findViewById(R.id.fragment_map_fab);
        // The my-location button is shown here, with a location known.
        assertEquals(View.VISIBLE, myLocation.getVisibility());

        Toolbar toolbar = find(main.getWindow().getDecorView(), Toolbar.class);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // A name the KnownPlaces shadow does not know, so it gets an empty list.
        search.setQuery("Lugar Nenhum", true);
        TextView searchText = screen.findViewById(R.id.map_search_text);
        MainScreen.await("nothing found", () -> main.getString(R.string.map_search_hotspots_not_found).contentEquals(searchText.getText()));

        search.setQuery("Mercado Modelo", true);
        ListView results = screen.findViewById(R.id.map_search_listview);
        // Awaited until the adapter holds exactly the one address the shadow returns.
        MainScreen.await("the address found", () -> results.getAdapter() != null && results.getAdapter().getCount() == 1);
        // The two address lines joined with a comma and a space.
        assertEquals("Praça Visconde de Cayru, 250, Salvador - BA", results.getAdapter().getItem(0));
        // A click on row 0 moves the camera to that address.
        results.performItemClick(null, 0, 0);
        // Lets queued main-thread work run before the camera is read.
        ShadowLooper.idleMainLooper();
        // Zoom 16 for a searched place, lower than the 18 used at the user's location.
        assertEquals(16f, map.getCameraPosition().zoom, 0);
        assertEquals(-12.97361, map.getCameraPosition().target.latitude, 1e-6);

        // The button brings the camera back to the GPS fix at zoom 18.
        myLocation.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(18f, map.getCameraPosition().zoom, 0);
        assertEquals(-46.65583, map.getCameraPosition().target.longitude, 1e-6);
    }
}
