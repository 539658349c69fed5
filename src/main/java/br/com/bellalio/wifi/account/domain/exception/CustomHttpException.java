package br.com.bellalio.wifi.account.domain.exception;

import retrofit2.HttpException;
import retrofit2.Response;

/**
 * A non-2xx reply (or a 2xx one without a body) of a call that returns the whole Response; code()
 * is the reply's HTTP status.
 */
public class CustomHttpException extends HttpException {

    public CustomHttpException(Response<?> response) {
        super(response);
    }
}
