/*
 * Carries a success flag with a title and message that default to empty strings.
 */
package br.com.bellalio.wifi.account.domain

data class SimpleResult(val success : Boolean, val title: String = "", val message: String = "")
