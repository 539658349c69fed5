package br.com.bellalio.wifi.library.logger.handler;

/**
 * Reads the portal's reply to a login: the response code (the login result), the logoff URL, the
 * portal's own status code ("NNN:text"), its reply message and an optional payload. Values stay
 * null when the XML lacks them.
 */
public class WelroLioResponseHandler extends ElementTextHandler {

    private String result;
    private String logoffUrl;
    private String statusCode;
    private String message;
    private String payload;

    @Override
    protected void onElement(String name, String value) {
        if ("ResponseCode".equalsIgnoreCase(name)) {
            result = value;
        } else if ("LogoffURL".equalsIgnoreCase(name)) {
            logoffUrl = value;
        } else if ("StatusCode".equalsIgnoreCase(name)) {
            statusCode = value;
        } else if ("ReplyMessage".equalsIgnoreCase(name)) {
            message = value;
        } else if ("Payload".equalsIgnoreCase(name)) {
            payload = value;
        }
    }

    public String getResult() {
        return result;
    }

    public String getLogoffUrl() {
        return logoffUrl;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public String getMessage() {
        return message;
    }

    public String getPayload() {
        return payload;
    }
}
