/*
 * Gateway contract that extends SmsTokenGateway with SMS token verification, returning
 * VerifyTokenResult as an Observable.
 */
package br.com.bellalio.wifi.domain.net.gateway

import br.com.bellalio.domain.gateway.SmsTokenGateway
import br.com.bellalio.wifi.domain.net.model.VerifyTokenResult
import io.reactivex.Observable

interface DomainGateway: SmsTokenGateway {
    fun verifySmsToken(msisdn: String, token: String): Observable<VerifyTokenResult>
}
