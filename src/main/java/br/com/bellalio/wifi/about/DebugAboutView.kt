/*
 * Debug variant of the about screen that turns taps on the logo into a hidden test menu: each
 * short click increments clickCount, and a long click shows a toast and runs the action chosen by
 * that count. The actions open the Lynx log viewer, trigger notifications, swap stored
 * credentials, send or schedule reports, open a debug activity, or toggle log capture.
 */
package br.com.bellalio.wifi.about

import android.app.Activity
import android.widget.Toast
import br.com.bellalio.wifi.advertising.notification.RewardNotification
import br.com.bellalio.wifi.advertising.notification.SponsoredConnectionRenewNotification
import br.com.bellalio.wifi.advertising.reporter.model.AdvertisingReportEntity
import br.com.bellalio.wifi.application.RemoteLogcatTree
import br.com.bellalio.wifi.debug.vpaid.VpaidDebugActivity
import br.com.bellalio.wifi.domain.StatusReportData
import br.com.bellalio.wifi.util.FacebookCredentialStore
import com.github.pedrovgs.lynx.LynxActivity
import com.github.pedrovgs.lynx.LynxConfig
import app.report.manager.ReportManager
import app.report.job.SendReportJob
import app.wifi.connection.PreferencesUtil
import app.jobs.StatusReportJob
import timber.log.Timber

class DebugAboutView(activity: Activity) : BaseAboutView(activity) {

    /**
     * Never reset in this class, so the count keeps growing across long clicks; values above 8
     * match no branch and run nothing.
     */
    var clickCount = 0
    private val lynxConfig = LynxConfig()

    init {

        logoView.setOnClickListener { clickCount++ }

        logoView.setOnLongClickListener {

            Toast.makeText(activity, "initializing tests...", Toast.LENGTH_LONG).show()

            // The result is always true, which consumes the long click so the short-click listener
            // does not also fire and bump clickCount.
            return@setOnLongClickListener executeDebugCommand(clickCount)

        }
    }

    // The number of clicks on the logo selects the test run on long click
    private fun executeDebugCommand(count: Int): Boolean {

        when (count) {

            0 -> {

                // Case 0 is reached by a long click with no prior taps; the viewer is limited to
                // traces matching this filter and to at most 4000 traces.
                lynxConfig.setFilter("(#### WIFI_LIB|OkHttp)")
                lynxConfig.setMaxNumberOfTracesToShow(4000)
                activity.startActivity(LynxActivity.getIntent(activity, lynxConfig))
            }

            1 -> {
                RewardNotification.scheduleIfDue(activity)
            }

            2 -> {
                val store = FacebookCredentialStore.getInstance(context)
                store.clearCredentials()
                // Replaces whatever credentials are stored with fixed test values.
                store.saveCredentials("test.user", "PASSWORD_PLACEHOLDER")

                Timber.w("Credenciais trocadas!!!")
            }

            3 -> {
                val report = StatusReportData.getStatusReportData(activity)
                // Builds an advertising report from the current status data and passes it straight
                // to ReportManager.sendReport, whereas cases 4 and 5 only schedule jobs.
                ReportManager.getInstance().sendReport("ADVERTISING_REPORT", AdvertisingReportEntity.fromStatusReport(report))
            }

            4 -> {
                StatusReportJob.scheduleImmediate()
            }

            5 -> {
                SendReportJob.scheduleSendJob()
                Toast.makeText(activity, "Enviando reports...", Toast.LENGTH_SHORT).show()
            }

            6 -> {
                SponsoredConnectionRenewNotification.notifySponsoredConnectionRenew(activity)
            }

            7 -> {
                VpaidDebugActivity.launch(activity)
            }

            8 -> {

                // Toggles capture: turning it off also calls RemoteLogcatTree.sendLogToEmail,
                // while turning it on only stores the flag.
                if (PreferencesUtil.isLogcatCaptureEnabled(activity)) {

                    Toast.makeText(activity, "Captura de logs desativada!", Toast.LENGTH_SHORT).show()
                    Timber.i("##### CAPTURA DE LOGS DESATIVADA!!!!!")

                    PreferencesUtil.setLogcatCapture(activity, false)
                    RemoteLogcatTree.sendLogToEmail(activity)

                } else {
                    Toast.makeText(activity, "Captura de logs ativada!", Toast.LENGTH_SHORT).show()
                    PreferencesUtil.setLogcatCapture(activity, true)

                    Timber.i("##### CAPTURA DE LOGS ATIVADA!!!!!")
                }
            }
        }

        return true
    }

    override fun refresh() {

    }
}
