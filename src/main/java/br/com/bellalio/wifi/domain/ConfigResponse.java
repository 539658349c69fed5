package br.com.bellalio.wifi.domain;

/**
 * The result of a config download: the HTTP code (-1 when the request failed), the config JSON
 * and its ETag, and the exception if one was thrown.
 */
public class ConfigResponse {

    public int responseCode = -1;
    public String config;
    public String eTag;
    public Exception exception;
}
