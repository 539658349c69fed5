/*
 * Concrete network list view that adds nothing to BaseNetworkListView's layout or behaviour.
 */
package br.com.bellalio.wifi.networks;

import android.app.Activity;

public class NetworkListView extends BaseNetworkListView {

    public NetworkListView(Activity activity) {
        super(activity);
    }
}
