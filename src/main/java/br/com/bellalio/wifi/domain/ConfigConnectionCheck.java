package br.com.bellalio.wifi.domain;

import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;

/**
 * The connection check from the remote config: url, expectedCode and expectedBody are filled by
 * Gson from the JSON keys of the same names.
 */
public class ConfigConnectionCheck extends ConnectionCheck {

    public ConfigConnectionCheck() {
        super();
    }
}
