/*
 * Posts the sponsored-connection renewal notification after a delay given in minutes. Its run then
 * schedules RenewNotificationRemovalJob to clear that notification 3 minutes later. The tag from
 * getJobTag is what the job creator matches to build this job.
 */
package app.jobs

import br.com.bellalio.wifi.advertising.notification.SponsoredConnectionRenewNotification
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Job para a notificação de renovação de conexão.
 */
class ConnectionRenewJob : Job() {

    companion object {
        private const val tag = "connection_renew_job_notification_tag"

        fun getJobTag(): String {
            return tag
        }

        @JvmStatic
        fun schedule(notificationDelay: Int) {
            Timber.i("Agendando o job de notificar renovação da conexão aos $notificationDelay minutos.")
            val jobRequestBuilder = JobRequest.Builder(getJobTag())
            // Minutes become an exact delay in milliseconds; for example a notificationDelay of 10
            // gives 600000 ms.
            jobRequestBuilder.setExact(TimeUnit.MINUTES.toMillis(notificationDelay.toLong()))
            // A new request replaces any pending one with the same tag, so scheduling again
            // restarts the delay instead of adding a second notification.
            jobRequestBuilder.setUpdateCurrent(true)
            jobRequestBuilder.build().schedule()
        }
    }

    override fun onRunJob(params: Params): Result {

        Timber.i("Executando o job de notificação para a renovação de conexão de rede.")

        SponsoredConnectionRenewNotification.notifySponsoredConnectionRenew(context)

        // The notification is removed 3 minutes after it is shown.
        RenewNotificationRemovalJob.schedule(3)

        return Result.SUCCESS
    }
}
