package app.wifi.cache

import app.report.ReportLogger

/**
 * Null payloads are dropped; a payload is logged only when ReportLogger is enabled.
 */
class PayloadCache {

    companion object {
        fun cachePayload(payload: String?) {
            payload?.let {
                if (ReportLogger.isEnabled()) {
                    ReportLogger.log("cached_payload", it)
                }
            }
        }
    }
}
