package br.com.bellalio.wifi.account.domain.response;

/**
 * Outcome of an account call: whether the server accepted it, its message, and the object it
 * concerns (the account that was saved; null for a recovery).
 */
public class Result<T> {

    public boolean success;
    public String message;
    public T response;

    public Result() {
    }
}
