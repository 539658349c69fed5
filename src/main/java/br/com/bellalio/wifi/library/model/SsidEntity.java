package br.com.bellalio.wifi.library.model;

import java.util.ArrayList;

/**
 * The SSID list of a behaviour configuration ("ssids" in the config JSON, an array of names).
 */
public class SsidEntity extends ArrayList<String> {

    private static final long serialVersionUID = 1L;

    public SsidEntity() {
    }
}
