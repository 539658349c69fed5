/*
 * Source of SMS token results for a phone number, consumed by SmsTokenUseCase.
 */
package br.com.bellalio.domain.gateway

import br.com.bellalio.domain.model.SmsTokenResult
import io.reactivex.Observable

interface SmsTokenGateway {

    fun requestSmsToken(msisdn: String): Observable<SmsTokenResult>

}
