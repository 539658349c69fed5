/*
 * getDeviceRegistration builds the record from the push token, the device's unique id, a push
 * application id string resource and the channel reported by DeviceUtil.
 */
package br.com.bellalio.wifi.domain;

import android.content.Context;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.util.DeviceUtil;

/**
 * Dados para o registro do device, para o envio de push
 */
public class DeviceRegistration {

    public String deviceOS;
    public String serial;
    public String userKey;
    public String token;
    public String application;

    public static DeviceRegistration getDeviceRegistration(Context context, String gcmToken) {
        DeviceRegistration deviceRegistration = new DeviceRegistration();


        // Despite the variable name, this holds DeviceUtil's unique id, and the same value fills
        // both userKey and serial.
        String advertisingId = DeviceUtil.getUniqueId(context);

        deviceRegistration.token = gcmToken;
        deviceRegistration.userKey = advertisingId;
        deviceRegistration.application = context.getResources().getString(R.string.push_application_id);
        deviceRegistration.deviceOS = DeviceUtil.getChannel();

        deviceRegistration.serial = advertisingId;

        return deviceRegistration;
    }
}
