/*
 * Shared instance that sends the two maps requests asynchronously and reports each outcome through
 * notifyListener with AbstractMapsServiceWrapper's event keys. The parent's callback executor
 * makes these callbacks run on the main looper. A 2xx delivers the response body, while a network
 * error, conversion error or non-2xx sends the matching FAIL key with no payload.
 */
package br.com.bellalio.wifi.http;

import android.content.Context;

import androidx.core.util.Pair;

import br.com.bellalio.wifi.domain.GeoPoint;
import br.com.bellalio.wifi.domain.QuadData;

import com.google.android.gms.maps.model.Marker;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MapsServiceWrapper extends AbstractMapsServiceWrapper {


    private static MapsServiceWrapper instance;

    private MapsServiceWrapper(Context context) {
        super(context);
    }

    /**
     * Created on the first call, keeping the first caller's context.
     */
    public static MapsServiceWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new MapsServiceWrapper(context);
        }
        return instance;
    }

    /**
     * The quadkey goes out as the "quadkey" query parameter; the result arrives as
     * GOT_MARKER_POINTS with the list of QuadData.
     */
    public void loadMarkerPoints(String quadkey) {
        Call<List<QuadData>> call = mapsService.getMarkerPoints(quadkey);
        call.enqueue(new Callback<List<QuadData>>() {
            @Override
            public void onFailure(Call<List<QuadData>> call, Throwable t) {
                // IO failures, conversion errors and non-2xx responses are all reported as a
                // failure.
                notifyListener(ListenerTypes.GET_MARKER_POINTS_FAIL);
            }

            @Override
            public void onResponse(Call<List<QuadData>> call, Response<List<QuadData>> response) {
                if (response.isSuccessful()) {
                    // A 2xx with no content gives a null body, which is passed on as is.
                    notifyListener(ListenerTypes.GOT_MARKER_POINTS, response.body());
                } else {
                    notifyListener(ListenerTypes.GET_MARKER_POINTS_FAIL);
                }
            }
        });
    }

    /**
     * The marker is carried into the callback so the listener gets the result paired with the
     * marker it was requested for.
     */
    public void loadGeoPointInfo(final Marker marker, String geoId) {
        Call<GeoPoint> call = mapsService.getGeoPointInfo(geoId);
        call.enqueue(new Callback<GeoPoint>() {
            @Override
            public void onFailure(Call<GeoPoint> call, Throwable t) {
                notifyListener(ListenerTypes.GET_GEOPOINT_FAIL);
            }

            @Override
            public void onResponse(Call<GeoPoint> call, Response<GeoPoint> response) {
                if (response.isSuccessful()) {
                    // The pair lets one listener handle several markers: first is the marker
                    // passed in, and second is the parsed GeoPoint, which can be null on an empty
                    // 2xx.
                    Pair<Marker, GeoPoint> pair = new Pair<Marker, GeoPoint>(marker, response.body());
                    notifyListener(ListenerTypes.GET_GEOPOINT_SUCCESS, pair);
                } else {
                    notifyListener(ListenerTypes.GET_GEOPOINT_FAIL);
                }

            }
        });
    }


}
