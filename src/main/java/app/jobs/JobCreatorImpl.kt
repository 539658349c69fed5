package app.jobs

import com.evernote.android.job.Job

/**
 * A implementação da criação de jobs a partir da tag
 */
class JobCreatorImpl : BaseJobCreator() {

    /**
     * The renew job tags are checked first; any other tag falls back to the base mapping.
     */
    override fun create(tag: String): Job? {
        return if (tag == ConnectionRenewJob.getJobTag()) {
            ConnectionRenewJob()
        } else if (tag == RenewNotificationRemovalJob.getJobTag()) {
            RenewNotificationRemovalJob()
        } else {
            super.create(tag)
        }
    }
}
