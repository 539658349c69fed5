/*
 * Sends an ad report to a tracking endpoint read from configuration, without waiting for the
 * result. sendReport turns each null argument into an empty string. It reports only when the
 * merchant id is non-empty and a report URL is configured. It then builds user attributes from the
 * context, builds a client for the URL's scheme and host, and enqueues an asynchronous call.
 * ReportCallback only logs the outcome, so the caller gets nothing back and a failed call is not
 * retried here.
 */
package app.ads.report

import android.content.Context
import android.text.TextUtils
import br.com.bellalio.wifi.advertising.data.AdReportRepository
import br.com.bellalio.wifi.advertising.data.AdServerClientFactory
import br.com.bellalio.wifi.advertising.data.model.AttributesUser
import br.com.bellalio.wifi.util.ConfigWrapper
import java.net.URI
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import timber.log.Timber

class AdReportSender(private val context: Context) {

    /**
     * Receives both outcomes of the enqueued call and only logs them; the Void response carries no
     * body to read.
     */
    internal class ReportCallback : Callback<Void> {

        override fun onFailure(call: Call<Void>, t: Throwable) {
            Timber.e("Vpaid report callback error")
        }

        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            Timber.d("Vpaid report callback success")
        }
    }

    fun sendReport(
        status: String?, mediaId: String?, command: String?, commandParam: String?,
        mediaIdType: String?, merchantId: String?
    ) {
        val configWrapper = ConfigWrapper.getInstance()
        val adReportUrl = configWrapper.advertising.adWaterfallConfig.adReportUrl

        val statusReport = status ?: ""

        val mediaIdReport = mediaId ?: ""

        val commandReport = command ?: ""

        val commandParamReport = commandParam ?: ""

        val mediaIdTypeReport = mediaIdType ?: ""

        val merchantIdReport = merchantId ?: ""

        // A null merchantId becomes an empty string first, so it skips the report just as an empty
        // one does.
        if (!TextUtils.isEmpty(merchantIdReport) && adReportUrl != null) {
            val attributesUser = AttributesUser().createAttributesUser(context)

            // java.net.URI throws URISyntaxException for a malformed configured URL, and nothing
            // here catches it.
            val url = URI(adReportUrl)

            // The client base keeps only the scheme and host, so any port or path is dropped from
            // it, while the full URL is still passed to getTracking.
            AdServerClientFactory.create(url.scheme + "://" + url.host + "/")
                .create(AdReportRepository::class.java)
                .getTracking(
                    url.toString(),
                    statusReport,
                    mediaIdReport,
                    commandReport,
                    commandParamReport,
                    mediaIdTypeReport,
                    attributesUser.userAgent,
                    attributesUser.login,
                    merchantIdReport
                )
                .enqueue(ReportCallback())
        }
    }
}
