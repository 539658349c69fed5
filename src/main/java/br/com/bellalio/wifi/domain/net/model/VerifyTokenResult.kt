/*
 * Verification outcome. With only default values, it reads as a failure with error code -1.
 */
package br.com.bellalio.wifi.domain.net.model

data class VerifyTokenResult(val isSuccess: Boolean = false, val errorCode: Int = -1, val blockTimeSecs: Int? = -1, val msisdn: String = "", val userToken: String = "")
