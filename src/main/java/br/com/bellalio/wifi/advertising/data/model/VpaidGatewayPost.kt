/*
 * Wraps the user attributes as the request body for the VPAID tag POST.
 */
package br.com.bellalio.wifi.advertising.data.model

data class VpaidGatewayPost(
        var attributes : AttributesUser
)
