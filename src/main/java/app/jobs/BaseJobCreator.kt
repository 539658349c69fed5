package app.jobs

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

/**
 * A implementação da criação de jobs a partir da tag
 */
abstract class BaseJobCreator : JobCreator {

    /**
     * Returns null for unknown tags, which the job library treats as not handled by this creator.
     */
    override fun create(tag: String): Job? {
        return when (tag) {
            CmDailyJob.TAG -> CmDailyJob()
            StatusReportJob.TAG -> StatusReportJob()
            TermsOfUseJob.TAG -> TermsOfUseJob()
            else -> null
        }
    }
}
