/*
 * Holds report-sending rules: an hour window, a daily from/to hour pair, and Wi-Fi and charging
 * requirements. The fluent Builder starts from defaults and checks or reorders inputs, and build
 * hands the Builder to the constructor, whose init copies each value into a read-only property.
 */
package br.com.bellalio.reportmanager.model

import timber.log.Timber

class ReportManagerConfig(builder: Builder) {

    /**
     * Private, so an instance with only the Builder defaults can be made only from inside this
     * class.
     */
    private constructor() : this(Builder())

    val sendReportExecutionWindow: Array<Int>
    val sendReportDailyFromToHours: Array<Int>
    val wifiEnforced: Boolean
    val chargingEnforced: Boolean

    /**
     * Copies array references, not contents; since the Builder replaces its arrays rather than
     * editing them, later Builder calls do not alter a config already built.
     */
    init {
        sendReportExecutionWindow = builder.sendReportExecutionWindow
        sendReportDailyFromToHours = builder.sendReportDailyFromToHours
        wifiEnforced = builder.wifiEnforced
        chargingEnforced = builder.chargingEnforced
    }

    class Builder {

        var sendReportExecutionWindow = arrayOf(1, 10)
            private set
        var sendReportDailyFromToHours = arrayOf(0, 23)
            private set
        var wifiEnforced = false
            private set
        var chargingEnforced = false
            private set


        //Times are in hours, stored in ascending order
        fun withReportExecutionWindow(startHour: Int, endHour: Int) : Builder {
            // Example: (10, 2) stores [2, 10]; no range check is applied here, unlike the daily
            // hours.
            sendReportExecutionWindow =
                if(startHour > endHour) arrayOf(endHour, startHour) else arrayOf(startHour, endHour)
            return this
        }

        //Times are in hours => (from hour, to hour)
        // Each must be between 0 and 24 and their sum at most 24, otherwise the call is logged and ignored
        fun withReportDailyFromToHours(fromHour: Int, toHour: Int): Builder {
            if(fromHour !in 0..24 || toHour !in 0..24) {
                Timber.e("Invalid time, insert a value between 0 and 23")
            }else{
                if((fromHour + toHour) > 24){
                    Timber.e("Sum of fromHour and toHour MUST be less than one day.")
                }else{
                    // Example: (8, 12) is stored as [8, 12] with its order kept; (20, 6) sums to
                    // 26 and leaves the default [0, 23] in place.
                    sendReportDailyFromToHours = arrayOf(fromHour, toHour)
                }
            }
            return this
        }

        fun requiresWifi(wifiEnforced: Boolean): Builder {
            this.wifiEnforced = wifiEnforced
            return this
        }

        fun requiresCharging(chargingEnforced: Boolean): Builder {
            this.chargingEnforced = chargingEnforced
            return this
        }

        fun build(): ReportManagerConfig {
            return ReportManagerConfig(this)
        }

    }

}
