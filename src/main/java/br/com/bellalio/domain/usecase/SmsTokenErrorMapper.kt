/*
 * Converts a gateway failure into a failed SmsTokenResult that keeps the original msisdn, so
 * subscribers of SmsTokenUseCase receive a value instead of an error; blockTime keeps its default
 * of 0.
 */
package br.com.bellalio.domain.usecase

import br.com.bellalio.domain.exception.NoInternetConnectionException
import br.com.bellalio.domain.model.SmsTokenRequest
import br.com.bellalio.domain.model.SmsTokenResult

internal class SmsTokenErrorMapper(private val request: SmsTokenRequest) {

    // Status code -2 means no internet connection, -1 any other error
    fun apply(error: Throwable) =
            SmsTokenResult(
                    success = false,
                    msisdn = request.msisdn,
                    statusCode = if (error is NoInternetConnectionException)
                        -2
                    else
                        -1)

}
