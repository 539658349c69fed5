/*
 * Public fields holding the English and the Portuguese terms-of-use URLs.
 */
package br.com.bellalio.wifi.domain;

public class ConfigTermsOfUse {

  public String urlVersionEn;
  public String urlVersionPt;

}
