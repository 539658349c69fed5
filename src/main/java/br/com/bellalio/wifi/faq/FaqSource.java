/*
 * Contract for loading an FAQ for a given context and locale tag.
 */
package br.com.bellalio.wifi.faq;

import android.content.Context;

import br.com.bellalio.wifi.domain.Faq;

public interface FaqSource {
    Faq loadFaq(Context ctx, String locale);
}
