/*
 * Holds one network's behaviour settings as public fields, plus a list of realm rules looked up by
 * id.
 */
package br.com.bellalio.wifi.library.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.Nullable;

public class BehaviourConfig implements Serializable {

    public String portalUrl;
    public String regex;
    public String logoffUrl;
    public SsidEntity ssids;
    public String prefix;
    public String suffix;
    public boolean priority = false;
    public List<String> createProfiles;
    public boolean isEAP = false;
    public boolean fonFix = false;
    public int followRedirectsLimit = 1;
    public boolean devUserAgent = false;
    public String sponsoredPrefix;
    public String sponsoredSuffix;
    List<UserTypeRealm> userRealm = new ArrayList<>();

    /**
     * Scans the realm list in order and returns the first entry whose id has exactly the same
     * characters as the given realm; a null realm, entries with a null id and no match all lead to
     * null.
     */
    @Nullable
    public UserTypeRealm getUserRealm(@Nullable String realm) {
        if (realm != null) {
            for (UserTypeRealm userTypeRealm :
                    userRealm) {
                if (userTypeRealm.id != null) {
                    if (realm.contentEquals(userTypeRealm.id)) {
                        return userTypeRealm;
                    }
                }
            }
        }
        return null;
    }
}
