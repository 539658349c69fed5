/*
 * Converts raw SMS-token and token-verification responses into domain result objects, replacing
 * missing fields with defaults so callers never see nulls.
 */
package app.domain.mapping

import br.com.bellalio.domain.model.SmsTokenResult
import br.com.bellalio.wifi.data.net.remote.model.VerifyTokenResponse
import br.com.bellalio.wifi.data.remote.model.MipSmsResponse
import br.com.bellalio.wifi.domain.net.model.VerifyTokenResult

class ResponseMapper {
    fun mapSmsResponse(response: MipSmsResponse): SmsTokenResult {
        val success = response.isSuccess()
        val msisdn = response.msisdn ?: ""
        // A null or non-numeric code gives -1; for example "12" gives 12, while "abc" or null
        // gives -1.
        val errorCode = try { response.errorCode?.toInt() ?: -1 } catch (e: Exception) { -1 }
        // A missing block time becomes 0.
        val blockTime = response.blockTime ?: 0
        return SmsTokenResult(success, msisdn, errorCode, blockTime)
    }

    fun mapVerifyTokenResponse(response: VerifyTokenResponse): VerifyTokenResult {
        val success = response.isSuccess
        val errorCode = response.getErrorCodeInt()
        val blockTime = response.blockTimeSecs
        // A null token or msisdn becomes an empty string; success, error code and block time pass
        // through unchanged.
        val userToken = response.userToken ?: ""
        val msisdn = response.msisdn ?: ""
        return VerifyTokenResult(success, errorCode, blockTime, msisdn, userToken)

    }

}
