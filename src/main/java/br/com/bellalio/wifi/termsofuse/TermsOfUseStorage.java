package br.com.bellalio.wifi.termsofuse;

import e.i.a.g_2;

public class TermsOfUseStorage {

    private static final String KEY_TERMS_OF_USE_PT = "KEY_TERMS_OF_USE_PT";
    private static final String KEY_TERMS_OF_USE_EN = "KEY_TERMS_OF_USE_EN";

    public static void saveTerms(String textPtBr, String textEnUs) {
        g_2.b(KEY_TERMS_OF_USE_EN, textEnUs);
        g_2.b(KEY_TERMS_OF_USE_PT, textPtBr);
    }

    /**
     * Only the Portuguese key is read, with null passed as the fallback.
     */
    public static String getTermsText() {
        return g_2.a(KEY_TERMS_OF_USE_PT, null);
    }
}
