/*
 * Maps each known tag to a new job instance; an unknown tag yields null. The tags must match the
 * strings used when the requests are built.
 */
package br.com.bellalio.wifi.library.job

import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator

class WifiJobCreator : JobCreator {
    override fun create(tag: String): Job? {
        return when (tag) {
            "RequestStatusJob" -> RequestStatusJob()
            "SendWifiReportsJob" -> SendWifiReportsJob()
            "WelrolioAuthenticationJob" -> WelrolioAuthenticationJob()
            else -> null
        }
    }
}
