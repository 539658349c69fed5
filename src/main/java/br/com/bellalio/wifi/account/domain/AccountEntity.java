/*
 * Serializable username and password pair, so it can be stored or passed as an Intent extra;
 * macAddress stays null unless set.
 */
package br.com.bellalio.wifi.account.domain;

import java.io.Serializable;

public class AccountEntity implements Serializable {

  public String username;
  public String password;

  public String macAddress;

  public AccountEntity(final String username, final String password) {
    this.username = username;
    this.password = password;
  }

}
