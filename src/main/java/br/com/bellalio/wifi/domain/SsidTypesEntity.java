package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * One entry of a partner's SSID types.
 */
public class SsidTypesEntity implements Serializable {
}
