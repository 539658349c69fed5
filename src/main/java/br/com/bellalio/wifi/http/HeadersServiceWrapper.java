/*
 * Supplies the X-MIP header map that the HTTP clients attach to their requests, and a lazily
 * created shared instance of this wrapper.
 */
package br.com.bellalio.wifi.http;

import android.content.Context;

import br.com.bellalio.wifi.util.DeviceUtil;

import java.util.HashMap;

/**
 * headers Wrapper - for send httpheaders
 */
public class HeadersServiceWrapper extends BaseServiceWrapper {

    static HeadersServiceWrapper instance;

    private HeadersServiceWrapper(Context context) {
        super(context);
    }

    /**
     * Builds a new map on each call, so callers can iterate or change it without affecting one
     * another. The channel and version values are fixed, and the device id comes from DeviceUtil.
     */
    public static HashMap<String, String> defaultHeaders(Context context) {
        HashMap<String, String> defaultHeaders = new HashMap<>();
        defaultHeaders.put("X-MIP-CHANNEL", "ANDROID");
        defaultHeaders.put("X-MIP-APP-VERSION", "2.8.0");
        defaultHeaders.put("X-MIP-APP-VERSION-ID", String.valueOf(280));
        defaultHeaders.put("X-MIP-DEVICE-ID", DeviceUtil.getUniqueId(context));

        String accessToken = "YOUR_ACCESS_TOKEN";
        defaultHeaders.put("X-MIP-ACCESS-TOKEN", accessToken);
        return defaultHeaders;
    }

    /**
     * Created on the first call, which also runs BaseServiceWrapper's constructor; the first
     * caller's context is kept and contexts passed later are ignored.
     */
    public static HeadersServiceWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new HeadersServiceWrapper(context);
        }

        return instance;
    }
}
