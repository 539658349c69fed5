package br.com.bellalio.wifi.advertising.data

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit clients of the ad server calls (VPAID gateway and ad reports). The calls pass
 * their full address with @Url, so the base URL only has to be a valid one ending in "/".
 */
object AdServerClientFactory {

    fun create(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
}
