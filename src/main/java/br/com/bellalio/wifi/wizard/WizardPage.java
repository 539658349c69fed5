/*
 * Callbacks WizardView makes when its pager selects a page or leaves one.
 */
package br.com.bellalio.wifi.wizard;

public interface WizardPage {
    void onPageShown();
    void onPageHidden();
}
