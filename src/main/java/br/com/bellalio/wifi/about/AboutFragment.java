/*
 * About screen fragment that owns one DebugAboutView. getRootView creates the view, refresh fills
 * it through AboutBinder, and the pause, resume and destroy callbacks forward to it. Every
 * forwarding callback uses the field set by getRootView, so getRootView must have run before any
 * of them.
 */
package br.com.bellalio.wifi.about;

import android.view.View;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.base.BaseFragment;

public class AboutFragment extends BaseFragment {

    /**
     * Instancia Fragment desse fluxo
     *
     * @return instancia do Fragment
     */
    public static AboutFragment newInstance() {
        AboutFragment mFragment = new AboutFragment();
        return mFragment;
    }

    /**
     * View customizada para tela de About
     */
    private DebugAboutView viewAbout;

    /**
     * Preenche a view com os dados da tela
     */
    @Override
    public void refresh() {
        AboutBinder.bind(this, viewAbout);
    }

    @Override
    public View getRootView() {
        // A new view is built on each call, replacing any earlier one held in the field.
        viewAbout = new DebugAboutView(getActivity());
        return viewAbout.getView();
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.drawermenu_about);
    }

    /**
     * Destroy da tela
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both onDestroy and onDestroyView call the view's refresh, which the base view leaves
        // empty.
        viewAbout.refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewAbout.refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        viewAbout.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        viewAbout.onResume();
    }
}
