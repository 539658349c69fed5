/*
 * Static factories for the OkHttp pieces the service wrappers share: a per-service disk cache, an
 * interceptor that adds a fixed header map, and a logging interceptor.
 */
package br.com.bellalio.wifi.http;

import android.content.Context;

import java.io.File;
import java.util.Map;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.logging.HttpLoggingInterceptor;

public class HttpClientHelper {

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes. It is read on each createCache call, so a change
     * affects only caches created after it.
     */
    public static int maxCacheSize = 10 * 1024 * 1024;

    public static Cache createCache(Context appContext, String serviceName) {
        // Each service gets its own subfolder of the app cache directory, for example "wifi_maps".
        File httpCacheDirectory = new File(appContext.getCacheDir(), serviceName);
        return new Cache(httpCacheDirectory, maxCacheSize);
    }

    private static HttpLoggingInterceptor.Level getLogLevel() {
        // Level NONE makes the logging interceptor pass requests through without writing anything.
        return HttpLoggingInterceptor.Level.NONE;
    }

    public static Interceptor headersInterceptor(Map<String, String> headers) {
        // addHeader appends, so a header the request already has stays in place next to the added
        // one.
        return chain -> chain.proceed(addHeaders(chain.request().newBuilder(), headers));
    }

    private static Request addHeaders(Request.Builder builder, Map<String, String> headers) {
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            builder.addHeader(entry.getKey(), entry.getValue());
        }

        return builder.build();
    }

    public static HttpLoggingInterceptor loggingInterceptor() {
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(getLogLevel());
        return loggingInterceptor;
    }
}
