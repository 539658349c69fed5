/*
 * Screen that hosts the About fragment. start launches it from any Activity, and setupContent adds
 * a new AboutFragment into the base class's content frame. The toolbar title comes from the about
 * menu string.
 */
package br.com.bellalio.wifi.about;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentTransaction;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.base.AbstractFragmentActivity;

public class AboutActivity extends AbstractFragmentActivity {

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, AboutActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void setupContent() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(contentFrame.getId(), AboutFragment.newInstance());
        // commit is asynchronous, so the fragment attaches on a later pass of the main thread
        // rather than right here.
        fragmentTransaction.commit();
    }

    @Override
    protected String getToolbarTitle() {
        return getString(R.string.drawermenu_about);
    }

}
