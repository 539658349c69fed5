/*
 * Runs a Google Map screen. It hosts a map fragment, shows hotspot markers built from quad-tile
 * data, and reports camera moves, marker taps, search submissions and button taps to listeners
 * through notifyListener with a ListenerTypes value. The calls must come in this order: findViews
 * looks up the views and creates the fragment, initMap attaches the fragment and asks for the map
 * asynchronously, and setupMap then configures the map, sets mapReady, moves the camera and checks
 * connectivity. Methods that use googleMap assume that callback has already run. clusterMarkers
 * ties each drawn marker to its QuadCluster, so taps can be resolved and repeats skipped. A search
 * panel slides over the map in three positions: collapsed, partially expanded (hint or progress
 * text) and fully expanded (the address result list).
 */
package br.com.bellalio.wifi.map;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.domain.QuadCluster;
import br.com.bellalio.wifi.domain.QuadData;
import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.util.PermissionUtils;
import br.com.bellalio.wifi.util.BitmapUtil;
import br.com.bellalio.wifi.util.ConfigWrapper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import framework.android.ui.dialog.DialogHelper;
import lib.core.framework.mvp.core.component.base.BaseDrawerView;

import geo.tiles.quadkey.Coordinate;
import geo.tiles.quadkey.Tile;
import geo.tiles.quadkey.TileSystem;

import logging.LogWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BaseHotspotMapView extends BaseDrawerView {

    /**
     * The search panel's positions; initSearchLayoutPosition stores COLLAPSED in layoutState once
     * the panel is first drawn.
     */
    private enum SearchLayoutState {
        PARTIAL_EXPANDED,
        FULL_EXPANDED,
        COLLAPSED
    }

    /**
     * Events passed to notifyListener: MARKER_CLICKED carries the tapped Marker,
     * MAP_SEARCH_WITH_QUERY carries the submitted query string, and the other three carry nothing.
     */
    public enum ListenerTypes {
        MAP_PANNED, MAP_ZOOMED, MARKER_CLICKED, MAP_SEARCH_WITH_QUERY, FAB_CLICKED
    }

    /**
     * Obtained in findViews; read by moveToLastKnownLocation for GPS state and last fixes.
     */
    private LocationManager locationManager;

    /**
     * The constructor context cast to Activity; used for system services, permission checks, focus
     * and runOnUiThread.
     */
    protected Activity activity;

    private SearchLayoutState layoutState;

    private FloatingActionButton fab;

    private FrameLayout searchLayoutContainer;
    private FrameLayout searchLayout;
    private ListView listView;
    private TextView searchText;
    private ProgressBar progressBar;
    private SearchView searchView;

    private GoogleMap googleMap;

    /**
     * False from findViews until setupMap finishes; tapping an address result moves the camera
     * only when this is true.
     */
    private boolean mapReady;

    private MenuItemImpl searchMenuItem;

    /**
     * Maps each marker drawn by addClusterMarkers to its cluster; clearMap empties it together
     * with the map.
     */
    private HashMap<Marker, QuadCluster> clusterMarkers = new HashMap<>();

    /**
     * Starts at -1, a value no camera zoom takes, so the first camera change is always reported as
     * MAP_ZOOMED.
     */
    private float lastZoom = -1;

    /**
     * The same context cast to FragmentActivity in findViews; it runs the map fragment transaction
     * and supplies the searchable component.
     */
    FragmentActivity fragmentActivity;
    AlertDialog dialog;

    /**
     * Gate for the no-connection toast; showNoConnectionToast closes it and later reopens it after
     * a delay.
     */
    boolean canShowToast = true;

    private SupportMapFragment mapFragment;

    /**
     * The context must be an Activity (findViews further needs a FragmentActivity), or the cast
     * throws ClassCastException.
     */
    public BaseHotspotMapView(Context context) {
        super(context);
        this.activity = (Activity) context;
    }

    private void collapseSearchLayout() {
        // Moves the panel up by its own height so that it sits entirely above its laid-out
        // position, then hides it when the animation ends so it no longer shows.
        searchLayoutContainer.animate()
                .translationY(-searchLayoutContainer.getHeight())
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        searchLayoutContainer.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        SearchLayoutState state = SearchLayoutState.COLLAPSED;
    }

    private void expandSearchLayout() {
        // A translation of 0 returns the panel to its laid-out position. Visibility is set when
        // the animation starts so the slide can be seen.
        searchLayoutContainer.animate()
                .translationY(0)
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        searchLayoutContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        SearchLayoutState state = SearchLayoutState.FULL_EXPANDED;
    }

    private void resetSearchLayout() {
        // Used by the SearchView close listener; closing the search always collapses the panel.
        collapseSearchLayout();
    }

    private void partiallyExpandSearchLayout() {
        // Leaves only the bottom strip, as tall as searchLayout, in view. For example, a 600 px
        // container with a 120 px searchLayout gets a translation of -480, so 120 px show.
        searchLayoutContainer.animate()
                .translationY(-searchLayoutContainer.getHeight() + searchLayout.getHeight())
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        searchLayoutContainer.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }
                });
        SearchLayoutState state = SearchLayoutState.PARTIAL_EXPANDED;
    }

    public void clearMap() {
        // Both must be emptied together: markers removed from the map but left as keys would still
        // hold their clusters as values, and addClusterMarkers would skip those clusters as if
        // they were already drawn.
        googleMap.clear();
        clusterMarkers.clear();
    }

    public int getZoomLevel() {
        // Drops the fractional part, so a camera zoom of 14.7 gives tile level 14.
        return (int) googleMap.getCameraPosition().zoom;
    }

    /**
     * If GPS is off, a dialog offers the location settings, but the method does not wait for it.
     * It then takes the most accurate last fix from all providers and zooms to it. With no fix at
     * all, it jumps to a fixed default view.
     */
    public void moveToLastKnownLocation() {

        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            DialogHelper.showConfirmDialog(fragmentActivity, context.getString(R.string.map_dialog_title_atention), context.getString(R.string.map_dialog_active_gps, context.getString(com.verizon.ads.edition.R.string.app_name)), context.getString(R.string.map_dialog_button_positive), context.getString(R.string.map_dialog_button_negative), (dialog, which) -> {
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                context.startActivity(intent);
            }, null);
        }

        Location bestLocation = null;

        // Passing false includes disabled providers, so a stale fix from a provider that is now
        // off can still be used.
        List<String> providers = locationManager.getProviders(false);

        for (String provider : providers) {
            Location l = null;

            // Without either location permission every lookup is skipped, l stays null, and the
            // fallback camera position is used.
            if (PermissionUtils.hasPermissions(context, PermissionUtils.Operators.OR, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)) {
                l = locationManager.getLastKnownLocation(provider);
            }

            if (l == null) {
                continue;
            }
            // Accuracy is a radius in meters, so smaller is better: a 12 m fix replaces a 40 m
            // fix.
            if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                bestLocation = l;
            }
        }

        if (bestLocation != null) {
            double lat = bestLocation.getLatitude();
            double lng = bestLocation.getLongitude();
            LatLng latLng = new LatLng(lat, lng);
            googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 18));
        } else {
            // The fallback jumps there without animation, at zoom 4 with no tilt or bearing.
            googleMap.moveCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(new LatLng(-15.821301, -47.904790), 4, 0, 0))
            );
        }
    }

    /**
     * Returns the quadkey of each tile that covers the visible region at the truncated zoom level.
     * It turns the two opposite corners of the visible area into tiles and lets TileSystem list
     * the tiles between them.
     */
    public List<String> getVisibleGeohashes() {

        int zoomLevel = getZoomLevel();

        // farRight and nearLeft are the top-right and bottom-left corners of the visible
        // quadrilateral; rotation gestures are turned off in setupMap.
        LatLng northeast = googleMap.getProjection().getVisibleRegion().farRight;
        LatLng southwest = googleMap.getProjection().getVisibleRegion().nearLeft;

        double neLat = northeast.latitude;
        double neLng = northeast.longitude;

        double swLat = southwest.latitude;
        double swLng = southwest.longitude;

        Tile northeastCell = TileSystem.coordinateToTile(new Coordinate(neLat, neLng), zoomLevel);
        Tile southwestCell = TileSystem.coordinateToTile(new Coordinate(swLat, swLng), zoomLevel);

        List<Tile> cellList = TileSystem.tilesBetween(northeastCell, southwestCell, Integer.valueOf(zoomLevel));

        List<String> geohashes = new LinkedList<>();

        for (int i = 0; i < cellList.size(); i++) {
            geohashes.add(TileSystem.tileToQuadKey(cellList.get(i), zoomLevel));
        }

        return geohashes;

    }

    public void hideKeyboard() {
        // Hiding the keyboard needs the window token of a focused view; with nothing focused, the
        // call does nothing.
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);

        if (activity.getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(
                    activity.getCurrentFocus().getWindowToken(), 0);
        }

    }

    public boolean isDialogShowing() {
        // Reports false when no dialog is held.
        return dialog != null ? dialog.isShowing() : false;
    }

    public void initMap() {
        // Needs fragmentActivity and mapFragment, both set in findViews. The map arrives later in
        // the getMapAsync callback, and only then is setupMap run.
        FragmentTransaction transaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_map_fragmentcontainer, mapFragment);
        transaction.commit();
        mapFragment.getMapAsync(googleMap -> {
            this.googleMap = googleMap;
            setupMap();
        });
    }

    public void setupMap() {

        // The location layer is turned on only when coarse or fine permission is held; enabling it
        // without either throws a SecurityException.
        boolean hasAnyPermission = PermissionUtils.hasPermissions(activity, PermissionUtils.Operators.OR, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);

        // ativar a localizacao
        googleMap.setMyLocationEnabled(hasAnyPermission);

        // desabilitar o layer de construcoes
        googleMap.setBuildingsEnabled(false);

        // desabilitar botao de minha localizacao
        googleMap.getUiSettings().setMyLocationButtonEnabled(false);

        // desabilitar a rotacao do mapa
        googleMap.getUiSettings().setRotateGesturesEnabled(false);

        googleMap.setOnCameraChangeListener(cameraPosition -> {
            // Any change in the exact float zoom counts as MAP_ZOOMED; a camera change at the same
            // zoom counts as MAP_PANNED.
            if (lastZoom != cameraPosition.zoom) {
                notifyListener(ListenerTypes.MAP_ZOOMED);
            } else {
                notifyListener(ListenerTypes.MAP_PANNED);
            }
            lastZoom = cameraPosition.zoom;
        });

        googleMap.setOnMarkerClickListener(marker -> {
            notifyListener(ListenerTypes.MARKER_CLICKED, marker);
            // Returning true consumes the tap, so the map neither centers on the marker nor opens
            // its info window itself; showInfoWindow does both.
            return true;
        });

        // The button stays hidden, as set in findViews, when no location permission is held.
        if (hasAnyPermission) {
            fab.show();
        }

        mapReady = true;

        // Both of these use the map that has just been set.
        moveToLastKnownLocation();
        checkConnectivity();
    }

    public void disableMyLocation(){
        // Also called from the fragment's onPause and onDestroyView, which may come before the map
        // has arrived.
        if (googleMap != null) {
            googleMap.setMyLocationEnabled(false);
        }
        hideKeyboard();
    }

    public void showNotFound() {
        listView.setVisibility(View.INVISIBLE);
        partiallyExpandSearchLayout();
        progressBar.setVisibility(View.GONE);
        searchText.setText(context.getResources().getText(R.string.map_search_hotspots_not_found));
        searchText.setVisibility(View.VISIBLE);
    }

    public void showDefault() {
        listView.setVisibility(View.INVISIBLE);
        partiallyExpandSearchLayout();
        searchText.setText(context.getResources().getText(R.string.map_search_hotspots_default));
        searchText.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    public void showLoading() {
        // Only swaps the hint text for the spinner; the panel position and list visibility stay as
        // they were.
        searchText.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void initSearchLayoutPosition() {
        // The height is zero before layout, so the panel is placed on its first pre-draw. The
        // listener removes itself so this runs once. Returning false cancels that frame, so the
        // panel is never drawn at its laid-out position.
        searchLayoutContainer.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        searchLayoutContainer.getViewTreeObserver()
                                .removeOnPreDrawListener(this);

                        // -height to move the layout up
                        searchLayoutContainer.setTranslationY(-searchLayoutContainer.getHeight());
                        searchLayoutContainer.setVisibility(View.INVISIBLE);

                        layoutState = SearchLayoutState.COLLAPSED;
                        return false;
                    }
                });
    }

    public void showNoConnectionToast(){
        // The first call shows the toast and closes the gate. A call while the gate is closed
        // shows nothing and only schedules reopening 7000 ms later, so a call after that delay
        // shows the toast again.
        if(canShowToast) {
            Toast.makeText(context, R.string.map_no_connection, Toast.LENGTH_SHORT).show();
            canShowToast = false;
        } else{
            new Handler().postDelayed(() -> canShowToast = true, 7000);
        }
    }

    public void checkConnectivity(){
        // configure ConnectionCheck
        ConfigWrapper configWrapper = ConfigWrapper.getInstance();
        // Uses the shared ConnectionCheck from ConfigWrapper if there is one; otherwise it builds
        // one from the configured URL.
        ConnectionCheck connectionCheck = configWrapper.getConnectionCheck();
        String url = configWrapper.getConnectionUrl();
        if (connectionCheck == null) {
            connectionCheck = new ConnectionCheck(url);
        }

        WifiUtil.checkConnectivityAsync(activity, connectionCheck, status -> {
            // Only the two HAS_CONNECTIVITY statuses count as online. The toast is posted to the
            // UI thread because the callback may arrive on another thread.
            if (status != WifiUtil.NetworkStatus.HAS_CONNECTIVITY &&
                    status != WifiUtil.NetworkStatus.HAS_CONNECTIVITY_ON_WIFI) {
                activity.runOnUiThread(this::showNoConnectionToast);
            }
        });
    }

    public void addClusterMarkers(List<QuadData> quadDataList) {

        if (googleMap == null) {
            LogWriter.logDebug("HotspotMapView", "GoogleMap is null.");
            return;
        }

        if (quadDataList == null || quadDataList.isEmpty()) {
            return;
        }

        for (QuadData quadData : quadDataList) {

            List<QuadCluster> clusterList = quadData.getQuadClusters();

            if (clusterList == null || clusterList.isEmpty()) {
                continue;
            }

            for (QuadCluster placemark : clusterList) {

                boolean isCluster = placemark.isCluster();

                LatLng latLng = new LatLng(placemark.getLatitude(), placemark.getLongitude());

                MarkerOptions options = new MarkerOptions().position(latLng).anchor(0.5f, 0.5f);

                // Clusters already drawn are matched by equals against every stored value, so the
                // cost of this check grows with the number of markers on the map.
                if (clusterMarkers.values().contains(placemark)) {
                    continue;
                }

                if (isCluster) {

                    // The title holds the number of placemarks, and the icon is decoded and drawn
                    // again for each cluster.
                    options.title(context.getString(R.string.map_infowindow_cluster, placemark.getNumOfPlacemarks()));

                    options.icon(BitmapDescriptorFactory.fromBitmap(BitmapUtil.drawTextOnBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.img_cluster_maximum),
                            context.getResources().getDimension(R.dimen.textSize_micro), placemark.getFormattedPlacemarksNumber())));

                    Marker marker = googleMap.addMarker(options);

                    // Storing the pair lets getClusterForMarker resolve taps and lets later
                    // batches skip this cluster.
                    clusterMarkers.put(marker, placemark);

                } else {
                    options.icon(BitmapDescriptorFactory.fromResource(R.drawable.img_pin));
                    Marker marker = googleMap.addMarker(options);
                    clusterMarkers.put(marker, placemark);
                }

            }

        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_map;
    }

    @Override
    protected void bindListeners() {
        fab.setOnClickListener(view -> notifyListener(ListenerTypes.FAB_CLICKED));
    }

    /**
     * Has no body; HotspotMapFragment.onResume calls it.
     */
    public void onResumeView() {

    }

    @Override
    protected void findViews(View view) {

        // Also needs the context to be a FragmentActivity.
        fragmentActivity = (FragmentActivity) context;

        fab = (FloatingActionButton) view.findViewById(R.id.fragment_map_fab);
        // Hidden until setupMap finds a location permission.
        fab.hide();
        mapReady = false;

        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        searchLayout = (FrameLayout) view.findViewById(R.id.map_search_layout);
        searchLayoutContainer = (FrameLayout) view.findViewById(R.id.map_search_layout_container);
        searchText = (TextView) view.findViewById(R.id.map_search_text);
        progressBar = (ProgressBar) view.findViewById(R.id.map_search_progress);
        listView = (ListView) view.findViewById(R.id.map_search_listview);

        // Only created here; initMap attaches it and requests the map.
        mapFragment = MapHolderFragment.newInstance();
    }

    /**
     * Fills the list with one formatted line per address, fully expands the panel, and hides the
     * spinner. Tapping a row restores the hint, collapses the search and, once the map is ready,
     * zooms to that address at level 16.
     */
    public void showAddressResults(List<Address> addressList) {

        List<String> addresses = new ArrayList<>();

        for (Address a : addressList) {
            addresses.add(formatAddress(a));
        }

        ArrayAdapter<String> adapter =
                new ArrayAdapter<String>(context,
                        android.R.layout.simple_list_item_1, addresses);

        listView.setAdapter(adapter);

        listView.setVisibility(View.VISIBLE);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // position indexes addressList directly, because the adapter's list was built from it
            // in the same order, one entry per address.
            Address address = addressList.get(position);
            double lat = address.getLatitude();
            double lng = address.getLongitude();
            LatLng latLng = new LatLng(lat, lng);

            showDefault();

            // searchView is null until setupSearchMenu finds the action view; without it the panel
            // is not collapsed here.
            if (searchView != null) {
                searchView.onActionViewCollapsed();
                collapseSearchLayout();
            }

            if (mapReady) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16));
            }
        });

        expandSearchLayout();
        progressBar.setVisibility(View.GONE);
    }

    public void setupSearchMenu(Menu menu) {
        // The cast requires the menu item to be a MenuItemImpl. If the item or its action view is
        // missing, searchView stays null and no search behavior is set up.
        searchMenuItem = (MenuItemImpl) menu.findItem(R.id.action_search);

        // Get the SearchView and set the searchable configuration
        SearchManager searchManager = (SearchManager) context.getSystemService(Context.SEARCH_SERVICE);

        searchView = null;
        if (searchMenuItem != null) {
            searchView = (SearchView) searchMenuItem.getActionView();
        }
        if (searchView != null) {
            searchView.setQueryHint(context.getResources().getString(R.string.action_search_hint));
            searchView.setIconified(true);
            // Opening the search shows the default hint panel; closing it collapses the panel.
            searchView.setOnSearchClickListener(view -> showDefault());
            searchView.setOnCloseListener(() -> {
                resetSearchLayout();
                // Returning false lets the SearchView clear and iconify itself as usual.
                return false;
            });
            searchView.setSearchableInfo(searchManager
                    .getSearchableInfo(fragmentActivity.getComponentName()));
            searchView.setOnQueryTextListener(
                    new SearchView.OnQueryTextListener() {
                        @Override
                        public boolean onQueryTextSubmit(String query) {
                            // The query goes to listeners; returning false also lets the
                            // SearchView perform its default submit action.
                            notifyListener(ListenerTypes.MAP_SEARCH_WITH_QUERY, query);
                            return false;
                        }

                        @Override
                        public boolean onQueryTextChange(String newText) {
                            // do nothing
                            return false;
                        }
                    });
        }
    }

    /**
     * Builds the content view from the two strings, hiding any field that is empty after trimming;
     * both strings must be non-null or trim throws. The map's info window adapter is replaced on
     * each call and returns this view for every marker. The marker, if any, is centered and its
     * window opened.
     */
    public void showInfoWindow(String placemarkTitle, String placemarkSnippet, Marker marker) {
        View myContentView = fragmentActivity.getLayoutInflater().inflate(R.layout.infowindow_pin, null);
        TextView tvTitle = ((TextView) myContentView.findViewById(R.id.infowindow_pin_title));
        TextView tvSnippet = ((TextView) myContentView.findViewById(R.id.infowindow_pin_snippet));
        tvTitle.setText(placemarkTitle);
        tvSnippet.setText(placemarkSnippet);

        if (TextUtils.isEmpty(placemarkTitle.trim())) {
            tvTitle.setVisibility(View.GONE);
        }

        if (TextUtils.isEmpty(placemarkSnippet.trim())) {
            tvSnippet.setVisibility(View.GONE);
        }

        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {

            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the map's default window frame around the view from
                // getInfoContents.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return myContentView;
            }
        });

        if (marker != null) {

            googleMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));

            marker.showInfoWindow();
        }

    }

    public QuadCluster getClusterForMarker(Marker marker) {
        // Returns null for markers not added by addClusterMarkers, or after clearMap.
        return clusterMarkers.get(marker);
    }

    /**
     * Puts the first address line first, then a single comma, then each later non-empty line after
     * a space. For example, lines L0, L1 and L2 give "L0, L1 L2".
     */
    private String formatAddress(Address address) {
        String format = "";

        format += address.getAddressLine(0);

        if (address.getMaxAddressLineIndex() > 0) {
            format += ",";

            for (int i = 1; i <= address.getMaxAddressLineIndex(); i++) {
                String nextItem = address.getAddressLine(i);
                if (nextItem != null && !nextItem.isEmpty()) {
                    // add a blank space, but not a comma
                    format += " " + nextItem;
                }
            }
        }

        return format;
    }

}
