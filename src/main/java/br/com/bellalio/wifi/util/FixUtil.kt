/*
 * Runs one-time fixes in ascending order and records the highest applied fix number in private
 * preferences, so later runs skip it.
 */
package br.com.bellalio.wifi.util

import android.content.Context
import com.evernote.android.job.JobManager
import com.orhanobut.hawk.Hawk
import timber.log.Timber

class FixUtil(private val context: Context) {

    private val preferences by lazy {
        context.getSharedPreferences("FIX_FLAGS", Context.MODE_PRIVATE)
    }

    /**
     * Read once when the object is built, which also forces the lazy preferences. For example, a
     * stored 251 skips the config fix and only cancels jobs, ending at 253.
     */
    private val lastFixApplied = preferences.getInt("NET_LAST_FIX_APPLIED", 0)

    fun getContext(): Context {
        return context
    }

    fun applyPendingFixes() {
        // Fix 251: clear the downloaded config.
        if (lastFixApplied < 251) {
            downloadConfig()
        }

        // Fix 253: cancel scheduled jobs.
        if (lastFixApplied < 253) {
            cancelJobs()
        }
    }

    private fun downloadConfig() {
        val store = FacebookCredentialStore(context)

        if (!Hawk.isBuilt()) {
            // Hawk must be built before delete.
            Hawk.init(context).build()
        }

        Hawk.delete("downloaded_config")
        store.clearCredentials()

        markFixApplied(251)
    }

    private fun cancelJobs() {
        // The job manager must be created before instance() is used.
        JobManager.create(context)
        Timber.d("Canceled ${JobManager.instance().cancelAll()} jobs.")

        markFixApplied(253)
    }

    private fun markFixApplied(fix: Int) {
        preferences
            .edit()
            .putInt("NET_LAST_FIX_APPLIED", fix)
            .apply()
    }
}
