/*
 * Builds the Retrofit client that subclasses use through mapsService to reach the maps service.
 * The constructor reads the base URL from the "MAPS_SERVICE" configuration entry when there is
 * one, and otherwise uses the built-in default. It then builds an OkHttp client with a disk cache,
 * the default headers and logging, and hands Retrofit an executor that posts callbacks to the main
 * looper.
 */
package br.com.bellalio.wifi.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.bellalio.wifi.domain.ConfigServiceEntity;
import br.com.bellalio.wifi.util.ConfigWrapper;

import mobile.app.core.view.base.BaseView;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public abstract class AbstractMapsServiceWrapper extends BaseView {


    protected Context context;
    protected MapsService mapsService;

    /**
     * Event keys that subclasses pass to notifyListener for map results.
     */
    public enum ListenerTypes {
        GOT_MARKER_POINTS, GET_MARKER_POINTS_FAIL,
        GET_GEOPOINT_SUCCESS, GET_GEOPOINT_FAIL
    }

    public AbstractMapsServiceWrapper(Context context) {
        this.context = context;

        String baseMapsURL = "http://maps.service.example/";
        ConfigServiceEntity configServiceEntity = ConfigWrapper.getInstance().findService("MAPS_SERVICE");
        // Without a MAPS_SERVICE entry the hard-coded URL stays; with one, getUrl is given that
        // URL as its argument and its result is used.
        if (configServiceEntity != null) {
            baseMapsURL = configServiceEntity.getUrl(baseMapsURL);
        }

        // The cache lives in the "wifi_maps" folder under the app cache directory. defaultHeaders
        // is evaluated once here, so every request from this client carries the header values as
        // they were at construction.
        OkHttpClient okLogin = new OkHttpClient.Builder()
                .cache(HttpClientHelper.createCache(this.context, "wifi_maps"))
                .connectTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(HttpClientHelper.headersInterceptor(HeadersServiceWrapper.defaultHeaders(this.context)))
                .addInterceptor(HttpClientHelper.loggingInterceptor())
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .client(okLogin)
                .baseUrl(baseMapsURL)
                .addConverterFactory(GsonConverterFactory.create())
                // Listeners draw on the map, so answers come on the main thread (Retrofit's default
                // on Android, which it detects by the VM's name).
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();

        this.mapsService = retrofit.create(MapsService.class);
    }

}
