package ngt.tracking;

import br.com.bellalio.ngt.core.model.NgtCall;

import e.i.a.g_2;

public class NgtCallHolder {

    /**
     * Looks up key "NGTCALL", passing null as the fallback.
     */
    public static NgtCall getCurrentCall() {
        return g_2.a("NGTCALL",null);
    }
}
