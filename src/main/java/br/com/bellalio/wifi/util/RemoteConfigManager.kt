/*
 * Wraps Firebase Remote Config around one shared instance. initRemoteConfig sets settings and
 * in-app defaults, getConfig parses the active JSON under one key into a Config, and
 * updateConfigFromPush fetches fresh values and then reloads the ConfigWrapper. Until a fetch is
 * activated, getConfig sees the XML defaults.
 */
package br.com.bellalio.wifi.util

import br.com.bellalio.net.wifi.R
import br.com.bellalio.wifi.domain.Config
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import timber.log.Timber

class RemoteConfigManager {

    companion object {
        private const val FIREBASE_CONFIG_KEY = "config_object_android"

        fun initRemoteConfig(): FirebaseRemoteConfig {
            Timber.d("Initializing Firebase Remote Config")

            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val configSettings = FirebaseRemoteConfigSettings.Builder()
                .build()

            // Both calls are asynchronous and not awaited, so the returned instance may not yet
            // have its defaults applied.
            remoteConfig.setConfigSettingsAsync(configSettings)
            remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
            return remoteConfig
        }

        fun getConfig(): Config {
            Timber.d("Getting config from Firebase Remote Config")
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            val json = remoteConfig.getString(FIREBASE_CONFIG_KEY)
            val gson = Gson()

            return gson.fromJson(json, Config::class.java)
        }

        fun updateConfigFromPush() {
            Timber.d("Updating config from push notification")
            val remoteConfig = FirebaseRemoteConfig.getInstance()

            // A zero cache expiration asks for fresh values instead of cached ones. On success the
            // values only take effect after activate, and the wrapper reloads whether or not
            // anything changed.
            remoteConfig.fetch(0)
                .addOnCompleteListener { fetchTask ->
                    if (fetchTask.isSuccessful) {
                        remoteConfig.activate().addOnCompleteListener { activateTask ->
                            Timber.d("Config params updated: %s", activateTask.result)
                            ConfigWrapper.getInstance().reloadConfig()
                        }
                    } else {
                        Timber.d("fetch failed")
                    }
                }
        }
    }
}
