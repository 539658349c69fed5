/*
 * Adds nothing to TermsOfUseView; it only passes the activity to the parent constructor.
 */
package br.com.bellalio.wifi.termsofuse;

public class TermsOfUseViewWrapper extends TermsOfUseView {

    public TermsOfUseViewWrapper(TermsOfUseActivity activity) {
        super(activity);
    }
}
