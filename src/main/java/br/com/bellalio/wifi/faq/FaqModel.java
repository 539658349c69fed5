/*
 * Holds the FAQ screen state: the initially loaded FAQ, the locale and a FaqStorage cache. It
 * reports changes to listeners keyed by ListenerTypes. A downloaded FAQ is saved under the locale
 * and shown; without one, the initial FAQ is shown instead.
 */
package br.com.bellalio.wifi.faq;

import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.util.FaqStorage;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import lib.core.framework.mvp.core.component.base.BaseDrawerPresenter;

public class FaqModel extends BaseDrawerPresenter {

    private String locale;
    private Faq faq;
    private FaqStorage localeCache;

    public FaqModel(SharedPreferencesWrapper shared, Faq faq, final String locale, FaqStorage cache) {
        this.faq = faq;
        this.locale = locale;
        localeCache = cache;
    }

    public void showFaq(Faq updatedFaq) {
        if (updatedFaq != null) {
            notifyListener(ListenerTypes.SHOW_FAQ, updatedFaq);
        } else {
            notifyListener(ListenerTypes.SHOW_FAQ, faq);
        }
    }

    public void saveAndLoadFaq(Faq loadedFaq) {
        localeCache.saveFaq(loadedFaq, locale);
        showFaq(loadedFaq);

        // The etag is stored only when the response carried one, so a null etag keeps the
        // previously saved value for the next request.
        final String etag = loadedFaq.etag;
        if (etag != null) {
            localeCache.saveLastEtag(etag);
        }
    }

    public void notifyLocaleReady() {
        notifyListener(ListenerTypes.GOT_LOCALE, locale);
    }

    public enum ListenerTypes {
        SHOW_FAQ, SAVE_N_LOAD_FAQ, GOT_LOCALE
    }

    public String getEtag() {
        return localeCache.getLastEtag();
    }
}
