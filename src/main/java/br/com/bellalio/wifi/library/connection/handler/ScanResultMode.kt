/*
 * Wait, in seconds, between status requests for each handler mode.
 */
package br.com.bellalio.wifi.library.connection.handler

enum class ScanResultMode(val seconds: Long) {
    IN_BACKGROUND(10), IN_FOREGROUND(5), CONNECTED(180), STATUS_CHANGED(10), DISCONNECTED(10)
}
