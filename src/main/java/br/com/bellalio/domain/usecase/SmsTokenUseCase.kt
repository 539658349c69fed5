/*
 * Requests an SMS token for the request's msisdn and replaces any gateway error with a failed
 * result from SmsTokenErrorMapper, so subscribers get a value rather than onError.
 */
package br.com.bellalio.domain.usecase

import br.com.bellalio.domain.DomainSchedulers
import br.com.bellalio.domain.MissingUseCaseParameterException
import br.com.bellalio.domain.UseCase
import br.com.bellalio.domain.gateway.SmsTokenGateway
import br.com.bellalio.domain.model.SmsTokenRequest
import br.com.bellalio.domain.model.SmsTokenResult

class SmsTokenUseCase(domainSchedulers: DomainSchedulers,
                      private val gateway: SmsTokenGateway) :
        UseCase<SmsTokenRequest, SmsTokenResult>(domainSchedulers) {

    override fun buildObservable(request: SmsTokenRequest?) =
            if (request == null) {
                // Thrown while building, so it escapes execute synchronously rather than through
                // the Observable.
                throw MissingUseCaseParameterException(SmsTokenUseCase::class.java as Class<Any>)
            } else {
                gateway.requestSmsToken(request.msisdn).onErrorReturn(SmsTokenErrorMapper(request)::apply)
            }
}
