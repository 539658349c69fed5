/*
 * Abstract, serializable settings for one Wi-Fi network behaviour: credentials and how they are
 * decorated with realms, the authentication type, portal URL, connectivity check, redirect limit
 * and known hosts. Subclasses decide which SSIDs belong to the behaviour and which use EAP-SIM,
 * and may bypass WelroLio through authenticateWithoutWelrolio. Callers read the composed login
 * from getAuthUser and the probe from getConnectionCheck, which falls back to a check built from
 * urlConnectTest. The context is transient, so only credentials and settings survive
 * serialization.
 */
package br.com.bellalio.wifi.library.connection.api;

import android.content.Context;

import br.com.bellalio.wifi.library.model.UserTypeRealm;

import wifi.credentials.CredentialStore;
import app.welrolio.login.LoginResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class MCareWelrolioBehaviour implements Serializable {

  private static final long serialVersionUID = -3320471239757548709L;

  protected boolean isPriority, fonFix;
  protected String username, password, logoffUrl;
  protected String realmPrefix, realmSuffix, sponsoredRealmPrefix, sponsoredRealmSuffix;
  protected String deviceId;
  protected String advertisingId;
  protected boolean sendAuthTypeInWelrolioAuth = false;
  // Values greater than 1 enable following redirects
  protected int followRedirectsLimit = 1;
  protected PortalUrl portalUrl;
  protected boolean sendDevUserAgent = false;
  protected String urlConnectTest;
  protected ConnectionCheck connectionCheck;
  protected AuthenticationType authenticationType;

  public String getSponsoredRealmSuffix() {
    return this.sponsoredRealmSuffix;
  }

  public void setSponsoredRealmSuffix(String sponsoredRealmSuffix) {
    this.sponsoredRealmSuffix = sponsoredRealmSuffix;
  }

  /**
   * Each constant carries the string id used to find it; lookupById returns null for any id not in
   * the table, such as "otp".
   */
  public enum AuthenticationType {
    SMS("sms"),
    BASIC_LOGIN_ENDPOINT("password"),
    FACEBOOK("facebook"),
    CHANGED_TOKEN("changed");

    private static final Map<String, MCareWelrolioBehaviour.AuthenticationType> valuesById = new HashMap<>();

    static {
      for (MCareWelrolioBehaviour.AuthenticationType authenticationType : values()) {
        valuesById.put(authenticationType.getId(), authenticationType);
      }
    }

    public static MCareWelrolioBehaviour.AuthenticationType lookupById(String id) {
      return valuesById.get(id);
    }

    private AuthenticationType(String id) {
      this.id = id;
    }

    private final String id;

    public String getId() {
      return id;
    }
  }

  public String getAdvertisingId() {
    return advertisingId;
  }

  public void setAdvertisingId(String advertisingId) {
    this.advertisingId = advertisingId;
  }

  public AuthenticationType getAuthenticationType() {
    return authenticationType;
  }

  public void setAuthenticationType(AuthenticationType authenticationType) {
    this.authenticationType = authenticationType;
  }

  public boolean isSendingDevUserAgent() {
    return sendDevUserAgent;
  }

  public void setSendDevUserAgent(boolean sendDevUserAgent) {
    this.sendDevUserAgent = sendDevUserAgent;
  }

  protected List<String> createProfiles;
  protected List<String> knownHosts = new ArrayList<String>();

  /**
   * Subclasses return true to make callers use authenticateWithoutWelrolio instead of WelroLio.
   */
  public boolean shouldAuthenticateWithoutWelrolio() {
    return false;
  }

  /**
   * Hook for authenticating without WelroLio; the default implementation returns {@code null}.
   *
   * @param context any context
   * @return the `LoginResult`, or `null` by default.
   */
  public LoginResult authenticateWithoutWelrolio(Context context) {
    return null;
  }

  /**
   * Returns the username unchanged when it is null or blank. Otherwise a userTypeRealm takes over
   * the formatting entirely. Without one, a non-blank prefix is joined with "/" and a non-blank
   * suffix with "@", so "joe" with prefix "R" and suffix "S" becomes "R/joe@S", and with only the
   * suffix it becomes "joe@S". The username itself is never trimmed.
   */
  public String getAuthUser() {
    String username = this.username;
    if (username != null && username.trim().length() > 0) {
      if (userTypeRealm != null) {
        username = userTypeRealm.getLogin(username);
      } else {
        if (realmPrefix != null && realmPrefix.trim().length() > 0) {
          username = realmPrefix + "/" + username;
        }
        if (realmSuffix != null && realmSuffix.trim().length() > 0) {
          username = username + "@" + realmSuffix;
        }
      }
    }
    return username;
  }

  protected UserTypeRealm userTypeRealm;

  public String getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(String deviceId) {
    this.deviceId = deviceId;
  }

  public abstract boolean isOwnSsid(String ssid);

  /**
   * Stores the given list itself; only getKnownHosts hands out copies.
   */
  public void setKnownHosts(List<String> knownHosts) {
    this.knownHosts = knownHosts;
  }

  public void setUrlConnectTest(String urlConnectTest) {
    this.urlConnectTest = urlConnectTest;
  }

  public String getUrlConnectTest() {
    return urlConnectTest;
  }

  public void setConnectionCheck(ConnectionCheck connectionCheck) {
    this.connectionCheck = connectionCheck;
  }

  /**
   * Without an explicit check, a new one is built on every call from urlConnectTest with the
   * defaults of 200 and "CONNECTED".
   */
  public ConnectionCheck getConnectionCheck() {
    if (connectionCheck != null) {
      return connectionCheck;
    }
    return new ConnectionCheck(urlConnectTest);
  }

  public abstract boolean isEapSimSsid(String ssid);

  /**
   * Excluded from serialization, so a deserialized instance has no context.
   */
  protected transient Context context;

  // Loads the stored credentials for this behaviour class
  public MCareWelrolioBehaviour(Context context) {
    this.context = context;
    // Keyed by the runtime subclass rather than this base class, so each concrete behaviour reads
    // its own stored username and password.
    this.username = CredentialStore.getUsername(context, getClass());
    this.password = CredentialStore.getPassword(context, getClass());
  }

  /**
   * The other explicit-credential constructors delegate here and pass null for whatever they omit.
   * A null connectionCheck makes getConnectionCheck fall back to urlConnectTest.
   */
  public MCareWelrolioBehaviour(Context context, String username, String password, AuthenticationType authenticationType, String urlConnectTest, ConnectionCheck connectionCheck) {
    this.context = context;
    this.username = username;
    this.password = password;
    this.urlConnectTest = urlConnectTest;
    this.authenticationType = authenticationType;
    this.connectionCheck = connectionCheck;
  }

  public MCareWelrolioBehaviour(Context context, String username, String password, AuthenticationType authenticationType) {
    this(context, username, password, authenticationType, null, null);
  }

  public MCareWelrolioBehaviour(Context context, String username, String password) {
    this(context, username, password, null, null, null);
  }

  public MCareWelrolioBehaviour(Context context, String username, String password, String urlConnectTest) {
    this(context, username, password, null, urlConnectTest, null);
  }

  public void setLogoffUrl(String logoffUrl) {
    this.logoffUrl = logoffUrl;
  }

  public void setUsername(String username) {
    this.username = username;
  }

  public String getUsername() {
    return username;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getPassword() {
    return password;
  }

  public void setIsPriority(boolean priority) {
    this.isPriority = priority;
  }

  public boolean isPriority() {
    return isPriority;
  }

  public String getLogoffUrl() {
    return logoffUrl;
  }

  public void setFonFix(boolean fonFix) {
    this.fonFix = fonFix;
  }

  public boolean hasFonFix() {
    return fonFix;
  }

  /**
   * Only the template is stored; PortalUrl.getUrl fills in the {ipaddress} placeholder later.
   */
  public void setPortalUrl(String portalUrl) {
    this.portalUrl = new PortalUrl(portalUrl);
  }

  public PortalUrl getPortalUrl() {
    return portalUrl;
  }

  public Context getContext() {
    return context;
  }

  public String getSponsoredRealmPrefix() {
    return this.sponsoredRealmPrefix;
  }

  public void setSponsoredRealmPrefix(String sponsoredRealmPrefix) {
    this.sponsoredRealmPrefix = sponsoredRealmPrefix;
  }

  /**
   * Both values must contain a non-whitespace character, so a password made only of spaces counts
   * as missing.
   */
  public boolean hasCredentials() {
    return (username != null && username.trim().length() > 0) && (password != null && password.trim().length() > 0);
  }

  /**
   * With the default limit of 1 this is false.
   */
  public boolean isFollowRedirects() {
    return followRedirectsLimit > 1;
  }

  public int getFollowRedirectsLimit() {
    return followRedirectsLimit;
  }

  public void setFollowRedirectsLimit(int redirectsLimit) {
    this.followRedirectsLimit = redirectsLimit;
  }

  public String getRealmPrefix() {
    return this.realmPrefix;
  }

  public String getRealmSuffix() {
    return this.realmSuffix;
  }

  public void setRealmPrefix(String realmPrefix) {
    this.realmPrefix = realmPrefix;
  }

  public void setRealmSuffix(String realmSuffix) {
    this.realmSuffix = realmSuffix;
  }

  /**
   * Sponsored status comes only from userTypeRealm; without one this is false.
   */
  public boolean isSponsoredRealm() {
    return userTypeRealm != null && userTypeRealm.isSponsored();
  }

  public boolean isSendingAuthTypeInWelrolioAuth() {
    return sendAuthTypeInWelrolioAuth;
  }

  public void setSendAuthTypeInWelrolioAuth(boolean authTypeInWelrolioAuth) {
    this.sendAuthTypeInWelrolioAuth = authTypeInWelrolioAuth;
  }

  public List<String> getCreateProfiles() {
    return createProfiles;
  }

  public void setCreateProfiles(List<String> createProfiles) {
    this.createProfiles = createProfiles;
  }

  /**
   * Returns a fresh copy on each call, so callers can iterate or modify it without touching the
   * stored list.
   */
  public List<String> getKnownHosts() {
    return new CopyOnWriteArrayList<String>(knownHosts);
  }
}
