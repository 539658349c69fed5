package br.com.bellalio.wifi.library.logger.handler;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the portal's reply to a login: the response code (the login result), the logoff URL, the
 * portal's own status code ("NNN:text"), its reply message and an optional payload. Values stay
 * null when the XML lacks them.
 */
public class WelroLioResponseHandler extends DefaultHandler {

    private final StringBuilder text = new StringBuilder();
    private String result;
    private String logoffUrl;
    private String statusCode;
    private String message;
    private String payload;

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String name = localName != null && !localName.isEmpty() ? localName : qName;
        String value = text.toString().trim();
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
        text.setLength(0);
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
