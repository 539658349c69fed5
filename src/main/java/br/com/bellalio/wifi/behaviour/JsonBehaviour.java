/*
 * Turns a BehaviourConfig into the settings of the MCareWelrolioBehaviour base class, then matches
 * network names against that same config. Every constructor ends in initialize, which derives the
 * realm prefix and suffix, the redirect limit, URLs, device identifiers, profiles, priority and
 * known hosts. isOwnSsid and isEapSimSsid read the stored config again on each call.
 */
package br.com.bellalio.wifi.behaviour;

import android.content.Context;

import br.com.bellalio.wifi.domain.ConfigConnectionCheck;
import br.com.bellalio.wifi.library.connection.api.MCareWelrolioBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.model.BehaviourConfig;
import br.com.bellalio.wifi.library.model.UserTypeRealm;
import br.com.bellalio.wifi.util.AdvertisingIdHolder;
import br.com.bellalio.wifi.util.ConfigWrapper;
import br.com.bellalio.wifi.util.DeviceUtil;
import br.com.bellalio.wifi.util.StringUtil;

import logging.LogWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class JsonBehaviour extends MCareWelrolioBehaviour {

  private static final String TAG = "JsonBehaviour";

  /**
   * Each constructor stores this before calling initialize, which dereferences it.
   */
  private BehaviourConfig mBehaviourConfig;

  public JsonBehaviour(Context context, BehaviourConfig behaviourConfig, String user, String password) {
    // Chains through the seven-argument constructor, so session id, URLs, realm type and
    // authentication type all end up null.
    this(context, behaviourConfig, user, password, null, null, null);
  }

  public JsonBehaviour(Context context, BehaviourConfig behaviourConfig, String user, String password, String connectionSessionId, ConfigConnectionCheck urls, UserTypeRealm userTypeRealm) {
    this(context, behaviourConfig, user, password, null, connectionSessionId, urls, userTypeRealm);
  }

  public JsonBehaviour(Context context, BehaviourConfig behaviourConfig, String user, String password, AuthenticationType authenticationType) {
    super(context, user, password, authenticationType);
    mBehaviourConfig = behaviourConfig;
    initialize(context);
  }

  public JsonBehaviour(Context context, BehaviourConfig behaviourConfig, String user, String password, AuthenticationType authenticationType,
                       String connectionSessionId, ConfigConnectionCheck urls, UserTypeRealm userTypeRealm) {
    super(context, user, password, authenticationType, connectionSessionId, urls);

    this.userTypeRealm = userTypeRealm;
    this.mBehaviourConfig = behaviourConfig;
    this.initialize(context);
  }

  /**
   * Sponsored values are used only for Facebook authentication when a sponsored prefix or suffix
   * is set, and that case also turns on sending the auth type and the dev user agent. Every other
   * path calls replace on prefix and suffix directly, so both must be non-null there.
   */
  private void initialize(Context context) {
    String realmPrefix = null;
    String realmSuffix = null;

    ConfigWrapper configWrapper = ConfigWrapper.getInstance();
    if(authenticationType != null) {

      if (authenticationType.equals(AuthenticationType.FACEBOOK)) {

        if(mBehaviourConfig.sponsoredPrefix  != null || mBehaviourConfig.sponsoredSuffix != null) {

          // If only one sponsored value is present, the other stays null and its setter is skipped
          // below.
          if (mBehaviourConfig.sponsoredPrefix != null) {
            // For example, "realm/" becomes "realm" here, and a suffix "@domain" becomes "domain".
            realmPrefix = mBehaviourConfig.sponsoredPrefix.replace("/", "");
          }
          if (mBehaviourConfig.sponsoredSuffix != null) {
            realmSuffix = mBehaviourConfig.sponsoredSuffix.replace("@", "");
          }

          setSendAuthTypeInWelrolioAuth(true);
          setSendDevUserAgent(true);

        } else {

          realmPrefix = mBehaviourConfig.prefix.replace("/", "");
          realmSuffix = mBehaviourConfig.suffix.replace("@", "");

        }

      } else {
        realmPrefix = mBehaviourConfig.prefix.replace("/", "");
        realmSuffix = mBehaviourConfig.suffix.replace("@", "");
      }

    } else {

      realmPrefix = mBehaviourConfig.prefix.replace("/", "");
      realmSuffix = mBehaviourConfig.suffix.replace("@", "");

    }

    int followRedirectLimit = mBehaviourConfig.followRedirectsLimit;
    String logoffUrl = mBehaviourConfig.logoffUrl;
    List<String> createProfiles = mBehaviourConfig.createProfiles;
    boolean isPriority = mBehaviourConfig.priority;

    // A null or empty value skips the setter and leaves what the base class already holds.
    if(!StringUtil.isEmpty(realmPrefix)) {
      setRealmPrefix(realmPrefix);
    }

    if(!StringUtil.isEmpty(realmSuffix)) {
      setRealmSuffix(realmSuffix);
    }

    if(!StringUtil.isEmpty(logoffUrl)) {
      setLogoffUrl(logoffUrl);
    }

    // A limit of 0 becomes 1; any other value, negative included, passes through unchanged.
    if(followRedirectLimit == 0) {
      setFollowRedirectsLimit(1);
    } else {
      setFollowRedirectsLimit(followRedirectLimit);
    }

    setFonFix(mBehaviourConfig.fonFix);

    setPortalUrl(mBehaviourConfig.portalUrl);

    setAdvertisingId(AdvertisingIdHolder.getInstance().getAdvertisingId());
    setDeviceId(DeviceUtil.getUniqueId(context));

    // A missing list becomes an empty one, so the base class never receives null.
    setCreateProfiles((createProfiles == null) ? new ArrayList<String>() : createProfiles);

    setIsPriority(isPriority);

    setSendDevUserAgent(mBehaviourConfig.devUserAgent);

    setKnownHosts(configWrapper.getAcceptedLoginUrls());
  }

  @Override
  public boolean isOwnSsid(String ssid) {

    if (ssid != null) {

      String mSsid = WifiUtil.removeQuotes(ssid);

      if(!StringUtil.isEmpty(mBehaviourConfig.regex)) {

        Pattern patternForRegex = null;

        try{
          patternForRegex = Pattern.compile(mBehaviourConfig.regex, Pattern.CASE_INSENSITIVE);
        } catch(PatternSyntaxException e) {
          LogWriter.logError(TAG, " Erro ao construiur o pattern com o regex:"+ mBehaviourConfig.regex);
        }

        if(patternForRegex != null) {
          Matcher matcherRegexSsid = patternForRegex.matcher(mSsid);
          if(matcherRegexSsid.find()) {
            return true;
          }
        }
      }

      // verifica por ssid direto no behaviour (via json config)
      if(mBehaviourConfig.ssids != null && !mBehaviourConfig.ssids.isEmpty() && mBehaviourConfig.ssids.contains(mSsid)) {
        return true;
      }
    }

    return false;
  }

  @Override
  public boolean isEapSimSsid(String ssid) {

    if(mBehaviourConfig.isEAP && ssid != null) {

      String mSsid = WifiUtil.removeQuotes(ssid);
      mSsid = mSsid.toUpperCase();

      if (mBehaviourConfig.ssids != null && mBehaviourConfig.ssids.contains(mSsid)) {
        return true;
      }

    }
    return false;
  }
}
