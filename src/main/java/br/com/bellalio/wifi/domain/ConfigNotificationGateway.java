/*
 * Gson-mapped push gateway settings: an application id, a host, and register, unregister and
 * callback URLs. Every field defaults to an empty string, so a key missing from the JSON reads as
 * empty rather than null. isValidConfig tells whether all five are filled.
 */
package br.com.bellalio.wifi.domain;

import br.com.bellalio.wifi.util.StringUtil;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigNotificationGateway implements Serializable {

  @SerializedName("applicationId")
  private String applicationId = "";

  @SerializedName("host")
  private String host = "";

  @SerializedName("registerUrl")
  private String registerUrl = "";

  @SerializedName("unregisterUrl")
  private String unregisterUrl = "";

  @SerializedName("callbackUrl")
  private String callbackUrl = "";

  public ConfigNotificationGateway() {
  }

  public ConfigNotificationGateway(String applicationId, String host, String registerUrl, String unregisterUrl, String callbackUrl) {
    this.applicationId = applicationId;
    this.host = host;
    this.registerUrl = registerUrl;
    this.unregisterUrl = unregisterUrl;
    this.callbackUrl = callbackUrl;
  }

  /**
   * Getter for the property `applicationId`
   *
   * @return `applicationId`
   */
  public String getApplicationId() {
    return applicationId;
  }

  public String getCallbackUrl() {
    return callbackUrl;
  }

  public String getHost() {
    return host;
  }

  public String getRegisterUrl() {
    return registerUrl;
  }

  public String getUnregisterUrl() {
    return unregisterUrl;
  }

  /**
   * True only when all five values are non-empty; e.g. a config without a callbackUrl fails even
   * when the other four are set.
   */
  public boolean isValidConfig() {
    return StringUtil.isNotEmpty(applicationId) && StringUtil.isNotEmpty(host) && StringUtil.isNotEmpty(registerUrl) && StringUtil.isNotEmpty(unregisterUrl) && StringUtil.isNotEmpty(callbackUrl);
  }
}
