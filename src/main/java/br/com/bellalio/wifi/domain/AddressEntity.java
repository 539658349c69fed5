package br.com.bellalio.wifi.domain;

import java.io.Serializable;

/**
 * The address of a map cluster.
 */
public class AddressEntity implements Serializable {
}
