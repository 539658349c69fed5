/*
 * Maps endpoints: clustered marker data for a quadkey sent as a query parameter, and a single
 * geopoint looked up by the id in the path. The leading slashes resolve from the host root of the
 * maps base URL.
 */
package br.com.bellalio.wifi.http;

import br.com.bellalio.wifi.domain.GeoPoint;
import br.com.bellalio.wifi.domain.QuadData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface MapsService {

    @GET("/geopoints/cluster_with_quadkey/netwifi")
    @Headers({
            "Content-Type: application/json"
    })
    Call<List<QuadData>> getMarkerPoints(@Query("quadkey") String quad);

    @GET("/geopoints/point_location/{geoId}")
    @Headers({
            "Content-Type: application/json"
    })
    Call<GeoPoint> getGeoPointInfo(@Path("geoId") String geoId);

}
