/*
 * Retrofit interface that posts a token-verification request body; the leading slash makes the
 * path replace any path in the base URL.
 */
package br.com.bellalio.wifi.data.net.remote.api

import br.com.bellalio.wifi.data.net.remote.model.VerifyTokenRequest
import br.com.bellalio.wifi.data.net.remote.model.VerifyTokenResponse
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.POST

interface NetCmService {

    @POST("/mip/verifyToken")
    fun verifyToken(@Body verifyTokenRequest: VerifyTokenRequest): Single<VerifyTokenResponse>

}
