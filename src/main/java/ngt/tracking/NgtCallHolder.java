/*
 * Reads the current NgtCall stored in Hawk under the key NGTCALL, or null when none is stored.
 */
package ngt.tracking;

import br.com.bellalio.ngt.core.model.NgtCall;

import com.orhanobut.hawk.Hawk;

public class NgtCallHolder {

    public static NgtCall getCurrentCall() {
        return Hawk.get("NGTCALL",null);
    }
}
