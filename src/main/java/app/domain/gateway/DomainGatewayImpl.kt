/*
 * Implements DomainGateway on top of NetCmRestService for requesting and verifying SMS tokens.
 * Each method wraps its arguments in a request model and maps the raw response to a domain result
 * with ResponseMapper. It then converts the service's reactive result into an Observable.
 */
package app.domain.gateway

import app.domain.mapping.ResponseMapper
import br.com.bellalio.domain.model.SmsTokenResult
import br.com.bellalio.wifi.data.net.remote.api.NetCmRestService
import br.com.bellalio.wifi.data.net.remote.model.VerifyTokenRequest
import br.com.bellalio.wifi.data.remote.model.MipSmsRequest
import br.com.bellalio.wifi.domain.net.gateway.DomainGateway
import br.com.bellalio.wifi.domain.net.model.VerifyTokenResult
import io.reactivex.Observable

class DomainGatewayImpl(private val restService: NetCmRestService) : DomainGateway {
    /**
     * ResponseMapper holds no state, so one instance serves both methods.
     */
    private val mapper: ResponseMapper = ResponseMapper()

    override fun verifySmsToken(msisdn: String, token: String): Observable<VerifyTokenResult> {
        return restService.verifyToken(VerifyTokenRequest(msisdn, token))
            .map({ response -> mapper.mapVerifyTokenResponse(response) })
            .toObservable()
    }

    override fun requestSmsToken(msisdn: String): Observable<SmsTokenResult> {
        return restService.requestSmsToken(MipSmsRequest(msisdn))
            .map({ response -> mapper.mapSmsResponse(response) })
            .toObservable()
    }

}
