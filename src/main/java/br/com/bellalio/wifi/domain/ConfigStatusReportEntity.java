package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * Where the status report goes: the service URL and either a plain access token (sent under a
 * fixed header) or a header name and value.
 */
public class ConfigStatusReportEntity implements Serializable {

    public String serviceUrl;
    public String accessToken;
    public AccessTokenHeader accessTokenHeader;

    public static class AccessTokenHeader implements Serializable {
        public String key;
        public String value;
    }
}
