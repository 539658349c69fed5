/*
 * Declares a Retrofit endpoint that reports an ad tracking event as a GET request to a
 * caller-supplied URL, with any response body ignored.
 */
package br.com.bellalio.wifi.advertising.data

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

interface AdReportRepository {

    /**
     * Every argument except trackingUrl is sent as a named query parameter.
     */
    @GET
    fun getTracking(
            @Url trackingUrl: String,
            @Query("requestId") requestId: String,
            @Query("provider") provider: String,
            @Query("cid") cid: String,
            @Query("adId") adId: String,
            @Query("type") type: String,
            @Query("userAgent") userAgent: String,
            @Query("login") login: String,
            @Query("url") url: String
    ): Call<Void>
}
