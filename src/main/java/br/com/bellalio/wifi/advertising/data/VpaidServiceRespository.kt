/*
 * Declares a Retrofit POST to a caller-supplied URL whose body is a VpaidGatewayPost and whose
 * reply is parsed into VpaidGatewayResponse.
 */
package br.com.bellalio.wifi.advertising.data

import br.com.bellalio.wifi.advertising.data.model.VpaidGatewayPost
import br.com.bellalio.wifi.advertising.data.model.VpaidGatewayResponse
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface VpaidServiceRespository {

    @POST
    fun getVpaidAdTag(
            @Url url: String,
            @Body post: VpaidGatewayPost
    ): Call<VpaidGatewayResponse>

}
