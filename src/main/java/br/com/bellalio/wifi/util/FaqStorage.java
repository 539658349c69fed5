/*
 * Keeps the downloaded FAQ in the private "faqPref" preferences behind one shared instance: the
 * raw JSON with its language, and separately the last ETag. saveFaq serializes a Faq with Gson and
 * stores it through saveFaqFile; getSavedFaq parses the stored JSON back.
 */
package br.com.bellalio.wifi.util;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.wifi.domain.Faq;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;

import logging.LogWriter;

public class FaqStorage {

    private static FaqStorage instance;

    private SharedPreferences prefs;

    private FaqStorage(Context appContext) {
        prefs = appContext.getSharedPreferences("faqPref", Context.MODE_PRIVATE);
    }

    public static FaqStorage getInstance(Context context) {
        if(instance == null) {
            instance = new FaqStorage(context.getApplicationContext());
        }

        return instance;
    }

    public Faq getSavedFaq() {
        LogWriter.logDebug("FaqUtil", " GETTING SAVED FAQ FILE");
        String faqJson = prefs.getString("faqFile", null);
        // Nothing saved yet, or an empty string saved, gives null.
        if (faqJson == null || faqJson.isEmpty()) {
            return null;
        }

        Gson gson = new Gson();
        try {
            Faq faq = gson.fromJson(faqJson, Faq.class);
            return faq;
        } catch (JsonIOException ex) {
            LogWriter.logError("FaqUtil", " Error on parsing faq");
        }

        return null;
    }

    public void saveFaqFile(final String json, final String language) {
        LogWriter.logDebug("FaqUtil", " SAVING NEW FAQ FILE");
        // Both keys go in one asynchronous apply, so the JSON and its language are replaced
        // together.
        prefs.edit()
                .putString("faqFile", json)
                .putString("faqLanguage", language)
                .apply();
    }

    public void saveFaq(Faq faq, final String language) {
        Gson gson = new Gson();
        String json = gson.toJson(faq);
        saveFaqFile(json, language);
    }

    public void saveLastEtag(final String ETag) {
        prefs.edit().putString("faqLastEtag", ETag).apply();
    }

    public String getLastEtag() {
        // "0" is returned when no ETag has been saved.
        return prefs.getString("faqLastEtag", "0");
    }
}
