/*
 * Feeds the wizard ViewPager from a fixed array of fragments given at construction; the count is
 * the array length and items are returned by index.
 */
package br.com.bellalio.wifi.wizard;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentPagerAdapter;

public class WizardPagerAdapter extends FragmentPagerAdapter {

    Fragment[] pages;

    public WizardPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        WizardActivity act = (WizardActivity) activity;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the same fragment instance for a position each time; position must be below
        // pages.length.
        return pages[position];
    }

    @Override
    public int getCount() {
        return pages.length;
    }

    public WizardPagerAdapter(FragmentActivity activity, Fragment... pages) {
        this(activity);
        WizardActivity act = (WizardActivity) activity;
        this.pages = pages;
    }
}
