/*
 * Base for the fragments shown in the drawer's content frame: onCreateView sets the host
 * activity's title from getFragmentTitle, builds the view through getRootView and then calls
 * refresh. getBackAction tells the activity where back leads and defaults to GO_HOME.
 */
package br.com.bellalio.wifi.base;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment implements DrawerContentView {

    public enum BackAction {
        LEAVE_APP, GO_HOME, GO_ABOUT, GO_NETWORKS
    }
    @Override
    public void onResume() {
        super.onResume();

    }

    public BackAction getBackAction() {
        return BackAction.GO_HOME;
    }

    /**
     * Returns null when the package lookup fails; the fragment must be attached to an activity.
     */
    public String getAppVersion() {
        String currentVersion = null;
        try {
            currentVersion = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            return currentVersion;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return currentVersion;
    }

    public abstract String getFragmentTitle();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be attached here; in BaseDrawerActivity setTitle sends the text to the
        // drawer toolbar.
        getActivity().setTitle(getFragmentTitle()) ;
        View v = getRootView();
        refresh();
        return v;
    }
}
