/*
 * Integer error codes 1 to 5 for token verification, held as compile-time constants in a companion
 * object.
 */
package br.com.bellalio.wifi.domain.net.model

class VerifyTokenConstants {
    companion object {
        const val CODE_UNKNOWN_ERROR = 1
        const val CODE_INVALID_MSISDN = 2
        const val CODE_MAX_RETRIES_EXCEEDED = 3
        const val CODE_INVALID_TOKEN = 4
        const val CODE_GENERATE_TOKEN_ERROR = 5
    }
}
