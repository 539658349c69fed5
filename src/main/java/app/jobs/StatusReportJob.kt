package app.jobs

import androidx.core.util.Pair
import br.com.bellalio.wifi.domain.ConfigStatusReportEntity
import br.com.bellalio.wifi.domain.StatusReportData
import br.com.bellalio.wifi.http.HeadersServiceWrapper
import br.com.bellalio.wifi.util.ConfigWrapper
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.evernote.android.job.util.support.PersistableBundleCompat
import timber.log.Timber

/**
 * Job Para realizar o envio do status report
 */
class StatusReportJob : Job() {

    companion object {
        const val TAG = "job_status_report"

        /**
         * Inicia o agendamento do job
         *
         * @param minMs tempo minimo em milissegundos para disparar o job em diante
         * @param maxMs tempo maximo em milissegundos para disparar o job em diante
         */
        fun schedule(minMs: Long, maxMs: Long) {
            val configWrapper = ConfigWrapper.getInstance()
            // A null config yields null extras; then nothing is scheduled and the
            // IllegalArgumentException is only passed to Timber.d, never thrown.
            val extras = buildExtras(configWrapper.statusReport)

            if (extras != null) {
                if (JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty()) {
                    JobRequest.Builder(TAG)
                        .setExecutionWindow(minMs, maxMs)
                        .setExtras(extras)
                        .setUpdateCurrent(true)
                        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                        .setRequirementsEnforced(true)
                        .setBackoffCriteria(5000, JobRequest.BackoffPolicy.EXPONENTIAL)
                        .build()
                        .schedule()
                }
            } else {
                Timber.d(IllegalArgumentException("Not received status report configuration"))
            }
        }

        /**
         * Inicia o agendamento imediato do job
         */
        fun scheduleImmediate() {
            // Unlike schedule, there is no pending-tag check and no network requirement; each call
            // builds a fresh request.
            val configWrapper = ConfigWrapper.getInstance()
            val extras = buildExtras(configWrapper.statusReport)

            if (extras != null) {
                JobRequest.Builder(TAG)
                    .startNow()
                    .setExtras(extras)
                    .setUpdateCurrent(true)
                    .build()
                    .schedule()
            } else {
                Timber.d(IllegalArgumentException("Not received status report configuration"))
            }
        }

        /**
         * The keys written here are the ones onRunJob reads back: serviceUrl, accessTokenKey and
         * accessTokenValue.
         */
        private fun buildExtras(config: ConfigStatusReportEntity?): PersistableBundleCompat? {
            if (config == null) {
                return null
            }

            val extras = PersistableBundleCompat()
            // serviceUrl is not checked here; onRunJob fails the run when it comes back null or
            // empty.
            extras.putString("serviceUrl", config.serviceUrl)

            // A non-empty accessToken wins over accessTokenHeader; with neither, no token keys are
            // written and the report goes out without a token header.
            if (config.accessToken != null && !config.accessToken!!.isEmpty()) {
                // Usa o header fixo com o access token enviado pelo config
                val accessTokenKey = "X-MIP-ACCESS-TOKEN"
                extras.putString("accessTokenKey", accessTokenKey)
                extras.putString("accessTokenValue", config.accessToken)
            } else if (config.accessTokenHeader != null) {
                // Pega o nome do header e o valor enviados pelo config
                extras.putString("accessTokenKey", config.accessTokenHeader!!.key)
                extras.putString("accessTokenValue", config.accessTokenHeader!!.value)
            }

            return extras
        }
    }

    override fun onRunJob(params: Params): Result {
        val extras = params.extras

        val serviceUrl = extras.getString("serviceUrl", null)
        val accessTokenKey = extras.getString("accessTokenKey", null)
        val accessTokenValue = extras.getString("accessTokenValue", null)

        if (serviceUrl.isNullOrEmpty()) {
            Timber.e("Not received service url, aborting.")
            return Result.FAILURE
        }

        // The header is sent only when both key and value are non-empty; one without the other
        // drops both.
        val accessTokenHeader = if (!accessTokenKey.isNullOrEmpty() && !accessTokenValue.isNullOrEmpty())
            Pair(accessTokenKey, accessTokenValue)
        else
            null

        val statusReportData = StatusReportData.getStatusReportData(context)
        // SUCCESS is returned whatever sendStatusReport does, as long as it does not throw.
        HeadersServiceWrapper.getInstance(context).sendStatusReport(serviceUrl, accessTokenHeader, statusReportData)

        return Result.SUCCESS
    }
}
