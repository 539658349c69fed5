package br.com.bellalio.domain.exception

/**
 * The device has no internet connection, so a request could not be made.
 */
class NoInternetConnectionException : Exception()
