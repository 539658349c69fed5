/*
 * Plain mutable record of account fields, all public, with no validation or behaviour.
 */
package br.com.bellalio.wifi.account.domain;

public class Account {

  public String netId;
  public String login;
  public String password;
  public int operator;
  public String email;
  public String phone;
  public String birthDate;
  public String cpfCnpj;
  public boolean acceptedOptin;
  public boolean acceptedTou;
}
