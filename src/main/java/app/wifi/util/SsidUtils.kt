package app.wifi.util

import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo

// Obtém o SSID limpo de um WifiInfo
fun WifiInfo.getCleanedSsid(): String? {
    // Removes every double quote, including any that are part of the name itself.
    return ssid?.replace("\"", "")
}

// Obtém o SSID limpo de um ScanResult
fun ScanResult.getCleanedSsid(): String? {
    return SSID?.replace("\"", "")
}
