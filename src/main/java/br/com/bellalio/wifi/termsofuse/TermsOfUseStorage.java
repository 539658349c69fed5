/*
 * Keeps the Portuguese and English terms text in Hawk storage; getTermsText returns only the
 * Portuguese text, or null when none was saved.
 */
package br.com.bellalio.wifi.termsofuse;

import com.orhanobut.hawk.Hawk;

public class TermsOfUseStorage {

    private static final String KEY_TERMS_OF_USE_PT = "KEY_TERMS_OF_USE_PT";
    private static final String KEY_TERMS_OF_USE_EN = "KEY_TERMS_OF_USE_EN";

    public static void saveTerms(String textPtBr, String textEnUs) {
        Hawk.put(KEY_TERMS_OF_USE_EN, textEnUs);
        Hawk.put(KEY_TERMS_OF_USE_PT, textPtBr);
    }

    public static String getTermsText() {
        return Hawk.get(KEY_TERMS_OF_USE_PT, null);
    }
}
