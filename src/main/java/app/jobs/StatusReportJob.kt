package app.jobs

import androidx.core.util.Pair
import br.com.bellalio.wifi.domain.ConfigStatusReportEntity
import br.com.bellalio.wifi.domain.StatusReportData
import br.com.bellalio.wifi.http.ServiceWrapper
import br.com.bellalio.wifi.util.ConfigurationWrapper
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import com.evernote.android.job.j.h.b_2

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
            val configWrapper = ConfigurationWrapper.getInstance()
            // A null config yields null extras; then nothing is scheduled and the
            // IllegalArgumentException is only passed to h.a.a.a, never thrown.
            val extras = buildExtras(configWrapper.statusReport)

            if (extras != null) {
                if (JobManager.instance().b(TAG).isEmpty()) {
                    JobRequest.Builder(TAG)
                        .a(minMs, maxMs)
                        .a(extras)
                        .c(true)
                        .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                        .a(true)
                        .setBackoffCriteria(5000, JobRequest.BackoffPolicy.EXPONENTIAL)
                        .a()
                        .D()
                }
            } else {
                h.a.a.a(IllegalArgumentException("Not received status report configuration"))
            }
        }

        /**
         * Inicia o agendamento imediato do job
         */
        fun scheduleImmediate() {
            // Unlike schedule, there is no pending-tag check and no network requirement; each call
            // builds a fresh request.
            val configWrapper = ConfigurationWrapper.getInstance()
            val extras = buildExtras(configWrapper.statusReport)

            if (extras != null) {
                JobRequest.Builder(TAG)
                    .b()
                    .a(extras)
                    .c(true)
                    .a()
                    .D()
            } else {
                h.a.a.a(IllegalArgumentException("Not received status report configuration"))
            }
        }

        /**
         * The keys written here are the ones onRunJob reads back: serviceUrl, accessTokenKey and
         * accessTokenValue.
         */
        private fun buildExtras(config: ConfigStatusReportEntity?): b_2? {
            if (config == null) {
                return null
            }

            val extras = b_2()
            // serviceUrl is not checked here; onRunJob fails the run when it comes back null or
            // empty.
            extras.b("serviceUrl", config.serviceUrl)

            // A non-empty accessToken wins over accessTokenHeader; with neither, no token keys are
            // written and the report goes out without a token header.
            if (config.accessToken != null && !config.accessToken!!.isEmpty()) {
                // Usa o header fixo com o access token enviado pelo config
                val accessTokenKey = "X-MIP-ACCESS-TOKEN"
                extras.b("accessTokenKey", accessTokenKey)
                extras.b("accessTokenValue", config.accessToken)
            } else if (config.accessTokenHeader != null) {
                // Pega o nome do header e o valor enviados pelo config
                extras.b("accessTokenKey", config.accessTokenHeader!!.key)
                extras.b("accessTokenValue", config.accessTokenHeader!!.value)
            }

            return extras
        }
    }

    override fun onRunJob(params: Params): Result {
        val extras = params.extras

        val serviceUrl = extras.a("serviceUrl", null)
        val accessTokenKey = extras.a("accessTokenKey", null)
        val accessTokenValue = extras.a("accessTokenValue", null)

        if (serviceUrl.isNullOrEmpty()) {
            h.a.a.b("Not received service url, aborting.")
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
        ServiceWrapper.getInstance(context).sendStatusReport(serviceUrl, accessTokenHeader, statusReportData)

        return Result.SUCCESS
    }
}
