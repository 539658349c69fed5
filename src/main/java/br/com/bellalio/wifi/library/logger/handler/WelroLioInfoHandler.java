package br.com.bellalio.wifi.library.logger.handler;

/**
 * Reads the portal's initial (Redirect) message: the login URL, the message type and the response
 * code. Values stay null when the XML lacks them.
 */
public class WelroLioInfoHandler extends ElementTextHandler {

    private String loginUrl;
    private String messageType;
    private String responseCode;

    @Override
    protected void onElement(String name, String value) {
        if ("LoginURL".equalsIgnoreCase(name)) {
            loginUrl = value;
        } else if ("MessageType".equalsIgnoreCase(name)) {
            messageType = value;
        } else if ("ResponseCode".equalsIgnoreCase(name)) {
            responseCode = value;
        }
    }

    public String getLoginUrl() {
        return loginUrl;
    }

    public void setLoginUrl(String loginUrl) {
        this.loginUrl = loginUrl;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getResponseCode() {
        return responseCode;
    }
}
