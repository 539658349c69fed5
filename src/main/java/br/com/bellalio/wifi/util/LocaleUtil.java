/*
 * Maps the device's current locale to one of two supported tags, pt-BR or en-US, and picks the
 * matching entry from a list of localized texts.
 */
package br.com.bellalio.wifi.util;

import android.content.Context;

import br.com.bellalio.wifi.domain.LocaleEntity;

import java.util.List;
import java.util.Locale;

public class LocaleUtil {

    public static LocaleEntity findLocaleEntity(Context context, List<LocaleEntity> localeList) {
        if(context == null || localeList == null || localeList.isEmpty()) {
            return null;
        }

        Locale locale =  context.getResources().getConfiguration().locale;
        // Any locale whose text contains "pt" counts as Portuguese, e.g. "pt_PT" maps to pt-BR;
        // everything else, such as "es_ES", maps to en-US.
        if(locale.toString().contains("pt")) {
            return findByLocaleId(localeList, "pt-BR");
        } else {
            return findByLocaleId(localeList, "en-US");
        }
    }
    
    public static String getLocaleTag(Context context) {
        return getLocaleTag(context, false);
    }

    public static String getLocaleTag(Context context, boolean iosFormat) {
        Locale locale =  context.getResources().getConfiguration().locale;
        if(locale.toString().contains("pt")) {
            // The iOS form swaps the hyphen for an underscore, giving "pt_BR" or "en_US".
            return iosFormat ? "pt-BR".replace("-", "_") : "pt-BR";
        } else {
            return iosFormat ? "en-US".replace("-", "_") : "en-US";
        }
    }

    private static LocaleEntity findByLocaleId(List<LocaleEntity> list, String localeId) {
        for(LocaleEntity entity : list) {
            // The first entry with the exact id wins; null if none, with no fallback to the other
            // language.
            if(entity.id.contentEquals(localeId)) {
                return entity;
            }
        }

        return null;
    }
}
