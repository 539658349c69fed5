/*
 * Loads the FAQ from local storage, and seeds that storage from the app's bundled raw JSON when
 * nothing is saved yet.
 */
package br.com.bellalio.wifi.faq;

import android.content.Context;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.util.FaqStorage;
import br.com.bellalio.wifi.util.StreamUtil;

import logging.LogWriter;

import java.io.IOException;

public class LocalFaqSource implements FaqSource {

    @Override
    public Faq loadFaq(Context ctx, String locale) {
        FaqStorage cache = FaqStorage.getInstance(ctx);
        Faq cachedFaq = loadCachedFaq(ctx);

        if (cachedFaq != null) {
            return cachedFaq;
        } else {
            // no cached FAQ yet: store the bundled raw one as pt-BR
            String fallbackL = "pt-BR";
            // The same bundled resource is read for every locale. The result is returned through
            // getSavedFaq, so both branches return the stored form.
            final String faqJson = readFaqJson(ctx, locale);
            cache.saveFaqFile(faqJson, fallbackL);
            return cache.getSavedFaq();
        }
    }

    public Faq loadCachedFaq(Context ctx) {
        FaqStorage cache = FaqStorage.getInstance(ctx);
        Faq faq = cache.getSavedFaq();
        return faq;
    }

    public String readFaqJson(Context ctx, String locale) {
            String rawJson = null;
            try {
                rawJson = StreamUtil.readRawResource(ctx, R.raw.faq);
            } catch (IOException e) {
                LogWriter.logError("FAQ", e.getMessage());
            }

            // On an IOException the error is logged and null is returned instead of throwing.
            return rawJson;
        }
}
