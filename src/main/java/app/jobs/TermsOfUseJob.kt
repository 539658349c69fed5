/*
 * Checks whether the configured terms of use are newer than the stored ones and, if so, downloads
 * and saves them. schedule() registers one request when none exists for its tag. The request runs
 * 1 to 30 seconds later on a connected network, with exponential backoff starting at 5 seconds.
 * onRunJob reads a version number from the Portuguese URL and compares it with the stored version.
 * Only if the online version is higher does it fetch both the Portuguese and English texts, save
 * them, record the version and set the updated flag. A missing config, an unparsable URL or empty
 * texts end the run with FAILURE.
 */
package app.jobs

import br.com.bellalio.wifi.http.HeadersServiceWrapper
import br.com.bellalio.wifi.termsofuse.TermsOfUseStorage
import br.com.bellalio.wifi.util.ConfigWrapper
import br.com.bellalio.wifi.util.SharedPreferencesWrapper
import br.com.bellalio.wifi.util.StringUtil
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import timber.log.Timber

/**
 * Job para verificação e atualização dos termos de uso
 */
class TermsOfUseJob : Job() {

    companion object {
        const val TAG = "job_check_terms_of_use"

        fun schedule() {
            if (JobManager.instance().getAllJobRequestsForTag(TAG).isEmpty()) {
                JobRequest.Builder(TAG)
                    .setExecutionWindow(1000, 30000)
                    .setUpdateCurrent(true)
                    .setRequiredNetworkType(JobRequest.NetworkType.CONNECTED)
                    .setRequirementsEnforced(true)
                    .setBackoffCriteria(5000, JobRequest.BackoffPolicy.EXPONENTIAL)
                    .build()
                    .schedule()
            }
        }
    }

    override fun onRunJob(params: Params): Result {
        // The application context feeds the wrappers below in place of the job's own context.
        val context = context.applicationContext
        val preferenceWrapper = SharedPreferencesWrapper(context)
        val headersServiceWrapper = HeadersServiceWrapper.getInstance(context)
        // A missing config or an empty Portuguese URL stops the run before anything is read or
        // stored.
        val configTermsOfUse = ConfigWrapper.getInstance().termsOfUse ?: return abort("ConfigTermsOfUse is null or empty. Not continuing...")

        if (configTermsOfUse.urlVersionPt.isEmpty()) return abort("ConfigTermsOfUse is null or empty. Not continuing...")

        // The version is taken from the text between this position and the last slash. If this
        // position is the slash before "7" in "/terms/7/pt.html", the version string is "7".
        val positionOfLastVersionNumber = StringUtil.lastIndexOfNth(configTermsOfUse.urlVersionPt, "/", 2)

        if (positionOfLastVersionNumber == -1) return fail("URL for new terms of use is invalid. Not continuing...")

        // A position after the last slash makes substring throw, and a non-numeric segment makes
        // parseInt throw; both end in FAILURE.
        val onlineVersion = try {
            val versionString = configTermsOfUse.urlVersionPt.substring(
                positionOfLastVersionNumber + 1,
                configTermsOfUse.urlVersionPt.lastIndexOf("/")
            )
            Integer.parseInt(versionString)
        } catch (e: Exception) {
            return fail("Exception caught. Not continuing...", e)
        }

        // An equal or lower online version means no download, and the run still succeeds.
        if (preferenceWrapper.termsOfUseLastVersion < onlineVersion) {
            val onlineTermsPt = headersServiceWrapper.getUrlContent(configTermsOfUse.urlVersionPt)
            val onlineTermsEn = headersServiceWrapper.getUrlContent(configTermsOfUse.urlVersionEn)

            // Both languages must come back non-empty; otherwise nothing is saved and the stored
            // version stays the same, so a later run tries again.
            if (onlineTermsEn.isNullOrEmpty() || onlineTermsPt.isNullOrEmpty()) return abort("Terms of use is null or empty. Not continuing...")
            else {
                info("Saving new terms of use...")
                TermsOfUseStorage.saveTerms(onlineTermsPt, onlineTermsEn)
                // The version is recorded only after the terms are saved, so a failed save never
                // marks a version as stored.
                preferenceWrapper.termsOfUseLastVersion = onlineVersion
                if (onlineVersion != -1) preferenceWrapper.setTermsUpdated(true)
                info("New terms of use successfully saved!")
            }
        } else {
            info("No need to update terms of use")
        }
        return Result.SUCCESS
    }

    /**
     * Logs the exception at debug level; fail, abort and this overload differ only in log level
     * and all return FAILURE.
     */
    private fun fail(message: String, e: Exception) : Result {
        Timber.d(e, message)
        return Result.FAILURE
    }

    private fun fail(message: String) : Result {
        Timber.e(message)
        return Result.FAILURE
    }

    private fun abort(message: String) : Result {
        Timber.w(message)
        return Result.FAILURE
    }

    private fun info(message: String) {
        Timber.i(message)
    }
}
