package br.com.bellalio.wifi.account.domain.exception;

/**
 * Thrown when service response is {@literal null} or empty.
 */
public class NullOrEmptyServiceResponseException extends IllegalStateException {

}
