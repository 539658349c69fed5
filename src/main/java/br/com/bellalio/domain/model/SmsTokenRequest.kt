/*
 * Input to SmsTokenUseCase, carrying only the msisdn to send a token to.
 */
package br.com.bellalio.domain.model

data class SmsTokenRequest(val msisdn: String)
