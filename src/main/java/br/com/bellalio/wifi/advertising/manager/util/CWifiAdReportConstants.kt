/*
 * Holds the fixed strings used in ad reporting: type tags naming the ad format and whether it was
 * shown for a connection renewal, an app id, and event labels for loading, clicks, leaving the
 * app, rewards and closing.
 */
package br.com.bellalio.wifi.advertising.manager.util

class CWifiAdReportConstants {

    companion object {
        const val ADVERTISING_TYPE_IDFP = "DFP-I"

        const val ADVERTISING_TYPE_IDFP_RENEW = "DFP-I-RENEW-CONNECTION"

        const val ADVERTISING_TYPE_RWDFP = "DFP-RV"

        const val ADVERTISING_TYPE_RWDFP_RENEW = "DFP-RV-RENEW-CONNECTION"

        const val ADVERTISING_TYPE_RWADMOB = "ADMOB-RV"

        const val ADVERTISING_TYPE_RWADMOB_RENEW = "ADMOB-RV-RENEW-CONNECTION"

        const val NET_WIFI_AD_UNIT_ID = "ca-app-pub-0000000000000000~0000000000"

        const val SUCCESS = "SUCCESS"

        const val LOADED = "LOADED"

        const val VIDEO_REWARD_START_LOAD = "VIDEO_REWARD_START_LOAD"

        const val INTERSTITIAL_LEFT_APPLICATION = "INTERSTITIAL_LEFT_APPLICATION"

        const val CLICKED = "CLICKED"

        const val VIDEO_REWARDED = "VIDEO_REWARDED"

        const val VIDEO_LEFT_APPLICATION = "VIDEO_LEFT_APPLICATION"

        const val VIDEO_COMPLETED = "VIDEO_COMPLETED"

        const val VIDEO_CLOSED = "VIDEO_CLOSED"

        /**
         * The two close labels split a rewarded video's close by whether the reward was earned.
         */
        const val CLOSED_REWARDED = "CLOSED_REWARDED"

        const val CLOSED_NO_REWARDED = "CLOSED_NO_REWARDED"
    }
}
