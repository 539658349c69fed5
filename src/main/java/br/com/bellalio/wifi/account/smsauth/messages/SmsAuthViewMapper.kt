/*
 * Turns SMS token request and verification results into domain results that carry a localized
 * error title and message. Each mapper picks a pair of strings from the numeric code with a when,
 * then copies the success flag and msisdn, plus the user token for verification, from the input.
 * The title is either the error or the warning type string, and -2 means no internet in both
 * mappers.
 */
package br.com.bellalio.wifi.account.smsauth.messages

import android.content.Context

import br.com.bellalio.domain.model.SmsTokenResult
import br.com.bellalio.net.wifi.R
import br.com.bellalio.wifi.account.domain.TokenRequestResult
import br.com.bellalio.wifi.account.domain.TokenValidateResult
import br.com.bellalio.wifi.domain.net.model.VerifyTokenResult

class SmsAuthViewMapper(
    private val context: Context
) {

    private fun text(resId: Int) =
        context.getString(resId)

    private fun text(resId: Int, arg: String) =
        context.getString(resId, arg)

    fun mapTokenRequest(
        result: SmsTokenResult
    ) =
        with(result) {
            // The strings are resolved even when the result succeeded, so the error fields are
            // always filled, with the unknown-error text for any unmatched code.
            val (title, text) =
                when (result.statusCode) {
                    // Code 1 puts blockTime into the wait message, with "60" when it is null: a
                    // blockTime of 30 gives "30".
                    1 -> Pair(
                        text(R.string.account_sms_error_type_error),
                        text(R.string.account_sms_error_wait, blockTime?.toString() ?: "60")
                    )
                    // Here code 3 means the SMS failed, while in mapVerifyResult the same code
                    // means too many retries.
                    3 -> Pair(
                        text(R.string.account_sms_error_type_error),
                        text(R.string.account_sms_error_sms)
                    )
                    -2 -> Pair(
                        text(R.string.account_sms_error_type_warning),
                        text(R.string.account_sms_error_no_internet)
                    )
                    else -> Pair(
                        text(R.string.account_sms_error_type_error),
                        text(R.string.account_sms_error_unknown)
                    )
                }

            TokenRequestResult(
                success = success,
                msisdn = msisdn,
                errorType = title,
                errorMessage = text
            )
        }

    fun mapVerifyResult(
        result: VerifyTokenResult
    ) =
        with(result) {
            val (title, text) =
                when (result.errorCode) {
                    3 -> Pair(
                        text(R.string.account_sms_error_type_error),
                        text(R.string.account_sms_error_max_retries)
                    )
                    // An invalid token counts as a warning, not an error.
                    4 -> Pair(
                        text(R.string.account_sms_error_type_warning),
                        text(R.string.account_sms_error_invalid_token)
                    )
                    -2 -> Pair(
                        text(R.string.account_sms_error_type_warning),
                        text(R.string.account_sms_error_no_internet)
                    )
                    else -> Pair(
                        text(R.string.account_sms_error_type_error),
                        text(R.string.account_sms_error_unknown)
                    )
                }

            TokenValidateResult(
                isSuccess = isSuccess,
                msisdn = msisdn,
                userToken = userToken,
                errorType = title,
                errorMessage = text
            )
        }
}
