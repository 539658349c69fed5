package br.com.bellalio.wifi.account.domain.response;

/**
 * Reply of the pre-authentication check of a username and password. When success is false, code
 * says why: USER_NOT_FOUND, WRONG_PASSWORD or NOT_ELIGIBLE.
 */
public class PreAuthResponse {

    public static final String USER_NOT_FOUND = "USER_NOT_FOUND";
    public static final String WRONG_PASSWORD = "WRONG_PASSWORD";
    public static final String NOT_ELIGIBLE = "NOT_ELIGIBLE";

    public boolean success;
    public String code;
    public String description;
}
