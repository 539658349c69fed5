/*
 * Hosts the network list screen: it builds the model, view and presenter when its root view is
 * requested and forwards lifecycle calls to them.
 */
package br.com.bellalio.wifi.networks;

import android.view.View;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.base.BaseFragment;

public class NetworkListFragment extends BaseFragment {

    NetworkListModel model;
    NetworkListView view;
    NetworkListPresenter presenter;

    @Override
    public void refresh() {
        // Refresh restarts the presenter, while onResume rescans through the model directly.
        presenter.start();
    }

    @Override
    public View getRootView() {
        // All three objects are rebuilt each time the root view is requested, replacing earlier
        // instances.
        model = new NetworkListModel(getActivity());
        view = new NetworkListView(getActivity());
        presenter = new NetworkListPresenter(getActivity(), model, view);
        return view.getView();
    }

    @Override
    public String getFragmentTitle() {
        return getString(R.string.drawermenu_networks);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        view.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        view.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume starts a new scan and a new authentication check.
        model.refresh();
        view.onResume();
    }
}
