/*
 * Holds a list of SsidTypesEntity, which stays null until it is set.
 */
package br.com.bellalio.wifi.domain;

import java.util.List;

public class PartnerSSID {

  private List<SsidTypesEntity> ssidTypes;

  public List<SsidTypesEntity> getSsidTypes() {
    return ssidTypes;
  }

  public void setSsidTypes(List<SsidTypesEntity> ssidTypes) {
    this.ssidTypes = ssidTypes;
  }

}
