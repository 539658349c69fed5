/*
 * Fills the about view from its fragment: it shows the app version or hides the field, and wires
 * the terms-of-use event to open the terms screen.
 */
package br.com.bellalio.wifi.about;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.termsofuse.TermsOfUseActivity;

import framework.android.common.mvp.core.CountdownListener;

public class AboutBinder {

    public static void bind(AboutFragment fragment, DebugAboutView view) {
        String versionName = fragment.getAppVersion();
        if (null != versionName) {
            view.setVersion(fragment.getString(R.string.about_version, versionName));
        } else {
            view.hideVersion();
        }

        // The cast selects CountdownListener as the lambda's type; fragment.getActivity() is read
        // when the event fires, not at bind time.
        view.addListener((CountdownListener) () -> TermsOfUseActivity.launch(fragment.getActivity()), BaseAboutView.ListenerTypes.TERMS_OF_USE_CLICKED);
    }

}
