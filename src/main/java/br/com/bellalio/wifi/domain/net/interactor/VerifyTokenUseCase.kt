/*
 * Verifies an SMS token through the gateway and turns any stream error into a failed
 * VerifyTokenResult, so subscribers get a result rather than an error.
 */
package br.com.bellalio.wifi.domain.net.interactor

import br.com.bellalio.domain.DomainSchedulers
import br.com.bellalio.domain.MissingUseCaseParameterException
import br.com.bellalio.domain.UseCase
import br.com.bellalio.domain.exception.NoInternetConnectionException
import br.com.bellalio.wifi.domain.net.gateway.DomainGateway
import br.com.bellalio.wifi.domain.net.model.VerifyTokenRequest
import br.com.bellalio.wifi.domain.net.model.VerifyTokenResult
import io.reactivex.Observable

class VerifyTokenUseCase(schedulers: DomainSchedulers, private val gateway: DomainGateway) : UseCase<VerifyTokenRequest, VerifyTokenResult>(schedulers) {

    override fun buildObservable(request: VerifyTokenRequest?): Observable<VerifyTokenResult> {

        // A null request throws here, before the gateway is called.
        if (request == null)
            throw MissingUseCaseParameterException(VerifyTokenUseCase::class.java as Class<Any>)

        return gateway.verifySmsToken(request.msisdn, request.token)
                .onErrorReturn {
                    val errorCode = if (it is NoInternetConnectionException) -2 else -1
                    VerifyTokenResult(false, errorCode, msisdn=request.msisdn)
                }
    }
}
