package br.com.bellalio.wifi.domain

/**
 * The ad providers of the waterfall. A type the app does not know is read as UNKNOWN.
 */
enum class CWifiAdType {
    VAST,
    VERIZON,
    DFP_RV,
    DFP_I,
    ADMOB_RV,
    UNKNOWN
}
