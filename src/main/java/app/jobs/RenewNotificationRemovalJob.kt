/*
 * Cancels a notification with a fixed id after a delay given in minutes. ConnectionRenewJob
 * schedules it 3 minutes after showing its renewal notification. Scheduling again replaces any
 * pending request with the same tag, so only one removal is pending at a time.
 */
package app.jobs

import app.wifi.connection.NotificationUtil
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import java.util.concurrent.TimeUnit
import timber.log.Timber

/**
 * Job para remover a notificação de renovação de conexão.
 */
class RenewNotificationRemovalJob : Job() {


    companion object {
        private const val tag = "remove_renew_notification_tag"

        fun getJobTag(): String {
            return tag
        }

        fun schedule(skipRenewNotificationAfterMinutes: Int) {
            Timber.i("Agendando o job de apagar a notificação de renovação.")
            val jobRequestBuilder = JobRequest.Builder(getJobTag())
            // For example, an argument of 3 gives an exact delay of 180000 ms.
            jobRequestBuilder.setExact(TimeUnit.MINUTES.toMillis(skipRenewNotificationAfterMinutes.toLong()))
            jobRequestBuilder.setUpdateCurrent(true)
            jobRequestBuilder.build().schedule()
        }
    }

    override fun onRunJob(params: Params): Result {
        Timber.i("Cancelando a notificação.")
        NotificationUtil.cancelNotification(context, 2582)
        return Result.SUCCESS
    }
}
