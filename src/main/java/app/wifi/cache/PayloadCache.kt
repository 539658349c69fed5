package app.wifi.cache

import com.orhanobut.hawk.Hawk

/**
 * Null payloads are dropped; a payload is logged only when Hawk is built.
 */
class PayloadCache {

    companion object {
        fun cachePayload(payload: String?) {
            payload?.let {
                if (Hawk.isBuilt()) {
                    Hawk.put("cached_payload", it)
                }
            }
        }
    }
}
