/*
 * Holds the outcome of one portal login attempt: a result code and logoff URL, plus the XML,
 * numeric status and message gathered along the way.
 */
package app.welrolio.login;

import app.wifi.connection.ErrorCodes;

public class LoginResult {
    public String result;
    public String logOffUrl;
    public String loginXml;
    public String redirectUrl;
    /**
     * Stays -1 unless the portal's reply carried a numeric status code.
     */
    public int statusCode = -1;
    public String responseXml;
    public String message;
    /** Offer code the portal sends with a sponsored-authentication-required reply. */
    public String offers;

    public LoginResult(String result, String logOffUrl) {
        this.result = result;
        this.logOffUrl = logOffUrl;
    }

    public String getResult() {
        return result;
    }

    public final boolean isLoggedIn()
    {
        // Result must be non-null; only errorCode50 and errorCode1025 count as logged in.
        return result.equals(ErrorCodes.errorCode50) || result.equals(ErrorCodes.errorCode1025);
    }

    @Override
    public String toString() {
        return LoginResult.class.getSimpleName()+"{" +
                "result: " + result+
                ", logOffUrl:" + logOffUrl +
                '}';
    }
}
