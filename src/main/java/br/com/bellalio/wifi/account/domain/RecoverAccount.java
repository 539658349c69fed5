/*
 * Holds a single package-private message string and has no behaviour.
 */
package br.com.bellalio.wifi.account.domain;

public class RecoverAccount {

  String message;
}
