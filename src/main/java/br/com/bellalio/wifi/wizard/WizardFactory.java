/*
 * Builds what the wizard screen needs: its page fragments, the login and skip click handlers, the
 * ViewPager transition, and a way to open the Wi-Fi settings.
 */
package br.com.bellalio.wifi.wizard;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public interface WizardFactory {
    List<Fragment> createPages(WizardActivity activity);

    View.OnClickListener createLoginListener(Activity activity);

    View.OnClickListener createSkipListener(Activity activity);

    void openWifiSettings(Activity activity);

    ViewPager.PageTransformer getPageTransformer();
}
