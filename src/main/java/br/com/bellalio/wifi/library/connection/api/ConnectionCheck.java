/*
 * Describes a connectivity probe as a URL plus the HTTP status and body a working connection
 * should return. isExpectedResult judges an observed response and needs both the status and the
 * body to match.
 */
package br.com.bellalio.wifi.library.connection.api;

import java.io.Serializable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ConnectionCheck implements Serializable {
    @NotNull
    protected String url = "";
    protected int expectedCode;
    @Nullable
    protected String expectedBody;

    /**
     * Two nulls match. Otherwise the observed body is trimmed and compared exactly, so
     * "CONNECTED\n" matches "CONNECTED", but any non-null body fails when no body is expected.
     */
    private boolean isExpectedBody(String checkBody) {
        if (checkBody == null && expectedBody == null) {
            return true;
        }
        if (checkBody != null && checkBody.trim().equals(expectedBody)) {
            return true;
        }
        return false;
    }

    private boolean isExpectedCode(int expectedCode) {
        if (expectedCode == this.expectedCode) {
            return true;
        }
        return false;
    }

    @Nullable
    public String getExpectedBody() {
        return expectedBody;
    }

    public int getExpectedCode() {
        return expectedCode;
    }

    @NotNull
    public String getUrl() {
        return url;
    }

    /**
     * The first argument is the observed status code, compared for equality with the stored one.
     */
    public boolean isExpectedResult(int expectedCode, String checkBody) {
        return isExpectedCode(expectedCode) && isExpectedBody(checkBody);
    }

    public ConnectionCheck(@NotNull String url, int expectedCode, @Nullable String expectedBody) {
        this.url = url;
        this.expectedCode = expectedCode;
        this.expectedBody = expectedBody;
    }

    /**
     * These defaults, status 200 and body "CONNECTED", are also what a behaviour gets when it
     * builds its check from urlConnectTest.
     */
    public ConnectionCheck(@NotNull String url) {
        this.url = url;
        this.expectedCode = 200;
        this.expectedBody = "CONNECTED";
    }

    protected ConnectionCheck() {
    }


}
