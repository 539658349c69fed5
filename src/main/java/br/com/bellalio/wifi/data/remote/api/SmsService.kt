/*
 * Retrofit endpoint that POSTs a MipSmsRequest to /mip/generateToken and emits the MipSmsResponse
 * once as a Single.
 */
package br.com.bellalio.wifi.data.remote.api

import br.com.bellalio.wifi.data.remote.model.MipSmsRequest
import br.com.bellalio.wifi.data.remote.model.MipSmsResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface SmsService {

    @POST("/mip/generateToken")
    fun requestSmsToken(@Body request: MipSmsRequest): Single<MipSmsResponse>
}
