/*
 * Holds the status code, body, headers and any exception of one HttpClient call. Only code in this
 * package can create one, since the constructor is package-private.
 */
package wifi.http;

import java.util.Map;

public class HttpResponse {

    private int statusCode = 0;
    private Throwable error;
    private String body;
    private Map<String, String> headers;

    public boolean isSuccessful() {
        // Failed calls carry -1, so isSuccessful is false for them as well as for statuses such as
        // 302 or 404.
        return statusCode >= 200 && statusCode < 300;
    }

    HttpResponse(String body, Map<String, String> headers, int statusCode, Throwable error) {
        this.body = body;
        this.headers = headers;
        this.statusCode = statusCode;
        this.error = error;
    }

    public String getBody() {
        return body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public Throwable getError() {
        return error;
    }

    public String getHeader(String header) {
        if (headers != null) {
            return headers.get(header);
        }
        return null;
    }

    /**
     * Matches the message case-insensitively, so "Connection reset by peer" counts.
     */
    public boolean isConnectionReset() {
        return error != null
                && error.getMessage() != null
                && error.getMessage().toLowerCase().contains("connection reset");
    }
}
