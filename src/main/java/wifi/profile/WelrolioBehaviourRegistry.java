/*
 * A process-wide registry that maps an SSID to the behaviour that claims it. Behaviours are kept
 * in a HashSet, so duplicates by equals are dropped and iteration order is unspecified. Lookups
 * normalise the SSID and return the first behaviour whose isOwnSsid or isEapSimSsid accepts it.
 * The ssids list is stored and returned as given and is not used by lookups.
 */
package wifi.profile;

import android.content.Context;
import android.net.wifi.WifiInfo;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WelrolioBehaviourRegistry {

    private static WelrolioBehaviourRegistry instance;
    private Set<MCareWelrolioBehaviour> behaviours = new HashSet<>();
    private List<String> ssids = new ArrayList<>();

    public static WelrolioBehaviourRegistry getInstance() {
        if (instance == null) {
            instance = new WelrolioBehaviourRegistry();
        }
        return instance;
    }

    public void addBehaviour(MCareWelrolioBehaviour behaviour) {
        behaviours.add(behaviour);
    }

    public Set<MCareWelrolioBehaviour> getBehaviours() {
        // Returns the live set. clearBehaviours swaps in a new set, so a reference taken earlier
        // keeps the old contents.
        return behaviours;
    }

    public List<String> getSsids() {
        return ssids;
    }

    public boolean hasBehaviours() {
        return !behaviours.isEmpty();
    }

    public void clearBehaviours() {
        this.behaviours = new HashSet<>();
    }

    public boolean isKnownNetwork(Context context, WifiInfo wifiInfo) {
        return wifiInfo != null && context != null && findBehaviour(context, wifiInfo) != null;
    }

    public MCareWelrolioBehaviour findBehaviour(Context context, WifiInfo wifiInfo) {
        if (context == null || wifiInfo == null) {
            return null;
        }
        // WifiInfo.getSSID wraps the name in double quotes when it is valid UTF-8, and
        // findBehaviourForSsid strips them.
        return findBehaviourForSsid(wifiInfo.getSSID());
    }

    public boolean isKnownSsid(String ssid) {
        return findBehaviourForSsid(ssid) != null;
    }

    public MCareWelrolioBehaviour findBehaviourForSsid(String ssid) {
        if (ssid == null) return null;
        WifiLibraryApplication.getInstance().ensureConnected();
        final WelrolioBehaviourRegistry registry = WelrolioBehaviourRegistry.getInstance();
        final Set<MCareWelrolioBehaviour> behaviours = registry.getBehaviours();

        if (behaviours != null) {
            final String unquotedSsid = WifiUtil.removeQuotes(ssid);
            // Example: "\"Guest\"" becomes "Guest" and then "GUEST", so behaviours are always
            // asked with an upper-case name.
            final String targetSsid = unquotedSsid != null ? unquotedSsid.toUpperCase() : null;

            for (MCareWelrolioBehaviour behaviour : behaviours) {
                // When several behaviours accept the same SSID, which one is returned depends on
                // the HashSet order.
                if (behaviour.isOwnSsid(targetSsid) || behaviour.isEapSimSsid(targetSsid)) {
                    return behaviour;
                }
            }
        }
        return null;
    }

    public void setSsids(List<String> ssids) {
        if (ssids != null) {
            this.ssids = ssids;
        }
    }
}
