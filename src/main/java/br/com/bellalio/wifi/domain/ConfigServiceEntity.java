/*
 * One service entry from configuration, identified by a name that is compared against the three
 * constants. The URL and token getters fall back to the caller's default when the stored value is
 * null or empty.
 */
package br.com.bellalio.wifi.domain;

public class ConfigServiceEntity {

  public static final String MAPS_SERVICE = "MAPS_SERVICE";
  public static final String ARTEMIS_SERVICE = "ARTEMIS_SERVICE";
  public static final String ACCOUNT_SERVICE = "ACCOUNT_SERVICE";

  private String url;
  private String accessToken;
  private String name;

  public ConfigServiceEntity() {

  }

  public ConfigServiceEntity(String url) {
    this.url = url;
  }

  public String getAccessToken(String defaultToken) {
    return (accessToken == null || accessToken.isEmpty()) ? defaultToken : accessToken;
  }

  public String getUrl(String defaultUrl) {
    return (url == null || url.isEmpty()) ? defaultUrl : url;
  }

  public boolean isDesiredConfig(String configType) {
    // A null-safe, case-sensitive exact match: a null name or a null argument gives false.
    return configType != null && name != null && configType.equals(name);
  }
}
