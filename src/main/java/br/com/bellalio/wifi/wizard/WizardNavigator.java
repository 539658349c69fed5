/*
 * Lets pages and dialogs move the wizard one page back or forward.
 */
package br.com.bellalio.wifi.wizard;

public interface WizardNavigator {
    void goToPreviousPage();
    void goToNextPage();
}
