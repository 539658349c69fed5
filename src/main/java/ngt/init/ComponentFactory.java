package ngt.init;

import android.app.Application;
import android.provider.Settings;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.ngt.core.model.NgtCall;

import com.orhanobut.hawk.Hawk;

/**
 * Makes the NGT set-up step: stores under "NGTCALL" the NgtCall that NotificationTracker reads,
 * with the NGT server of the app's setting ngt_base_url (its callback, register and unregister
 * URLs under it) and this device (its Android id as serial and user key).
 */
public final class ComponentFactory {

    private ComponentFactory() {
    }

    public static InitStep create(Application application) {
        String baseUrl = application.getString(R.string.ngt_base_url);
        String serial = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);

        NgtCall call = new NgtCall(application.getPackageName(), baseUrl,
                baseUrl + "callback", baseUrl + "register", baseUrl + "unregister",
                serial, "ANDROID", null, serial);
        Hawk.put("NGTCALL", call);

        return new InitStep() {
        };
    }
}
