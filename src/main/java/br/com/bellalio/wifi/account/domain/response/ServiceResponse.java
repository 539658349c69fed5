package br.com.bellalio.wifi.account.domain.response;

/**
 * Reply of the account API's save and recovery calls. Exactly one of success and error is
 * present, each with the text to show the user.
 */
public class ServiceResponse {

    public Message success;
    public Message error;

    /**
     * The server accepted the request.
     */
    public boolean isSuccessful() {
        return success != null;
    }

    /**
     * The reply carries one of the two parts, so a message can be taken from it.
     */
    public boolean isValid() {
        return success != null || error != null;
    }

    public static class Message {
        public String description;
    }
}
