/*
 * Implements both the token-verification and SMS-token APIs over one Retrofit instance that adds
 * fixed headers to every request. The Retrofit object and both generated services are lazy, so
 * nothing is built until the first call. Each public method forwards to its generated service. It
 * turns an HTTP error response into a normal response object parsed from the error body, so
 * callers see server failures as values rather than stream errors.
 */
package br.com.bellalio.wifi.data.net.remote.api

import app.network.check.InternetConnectivityChecker
import br.com.bellalio.wifi.data.net.remote.model.VerifyTokenRequest
import br.com.bellalio.wifi.data.net.remote.model.VerifyTokenResponse
import br.com.bellalio.wifi.data.remote.api.SmsService
import br.com.bellalio.wifi.data.remote.model.MipSmsRequest
import br.com.bellalio.wifi.data.remote.model.MipSmsResponse
import com.squareup.moshi.Moshi
import io.reactivex.Single
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.HttpException
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory

class NetCmRestService(url: String,
                       client: OkHttpClient,
                       private val moshi: Moshi,
                       connectionUtil: InternetConnectivityChecker) : NetCmService, SmsService {

    private val headers = mapOf("x-api-key" to "YOUR_API_KEY")

    /**
     * Copies the request with every entry of headers added. addHeader appends, so a header already
     * on the request is kept alongside the new one.
     */
    private val interceptor = Interceptor { chain ->
        val builder = chain.request().newBuilder()
        for ((key, value) in headers) {
            builder.addHeader(key, value)
        }
        chain.proceed(builder.build())
    }

    private val retrofit by lazy {
        // A derived client is used, so the interceptor applies only to these services and the
        // passed client stays unchanged.
        Retrofit.Builder()
                .client(client.newBuilder().addInterceptor(interceptor).build())
                .baseUrl(url)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
    }

    override fun requestSmsToken(request: MipSmsRequest): Single<MipSmsResponse> =
            smsService.requestSmsToken(request).onErrorReturn {
                when (it) {
                    is HttpException -> {
                        val converter = retrofit.responseBodyConverter<MipSmsResponse>(MipSmsResponse::class.java, arrayOf<Annotation>())
                        // With no error body, the original exception is thrown inside
                        // onErrorReturn, so the Single still fails.
                        return@onErrorReturn converter.convert(it.response()?.errorBody() ?: throw it)
                    }

                    else -> throw it
                }

            }

    private val smsService by lazy {
        retrofit.create(SmsService::class.java)
    }

    private val cmService by lazy {
        retrofit.create(NetCmService::class.java)
    }

    override fun verifyToken(verifyTokenRequest: VerifyTokenRequest):
            Single<VerifyTokenResponse> =
            cmService.verifyToken(verifyTokenRequest).onErrorReturn {
                when (it) {
                    is HttpException -> {
                        val converter = retrofit.responseBodyConverter<VerifyTokenResponse>(VerifyTokenResponse::class.java, arrayOf<Annotation>())
                        return@onErrorReturn converter.convert(it.response()?.errorBody() ?: throw it)
                    }
                    else -> throw it
                }
            }
}
