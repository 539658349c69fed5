/*
 * Drawer fragment that shows the FAQ. getRootView loads an initial FAQ from LocalFaqSource, then
 * wires a FaqModel, a FaqFragmentView and a FaqPresenter together and returns the view's root.
 * Lifecycle calls are forwarded to the view, and refresh starts the presenter.
 */
package br.com.bellalio.wifi.faq;

import android.view.View;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.util.FaqStorage;
import br.com.bellalio.wifi.util.LocaleUtil;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.StringUtil;

public class FaqFragment extends BaseFragment {

    private SharedPreferencesWrapper preferences;
    private FaqPresenter presenter;
    private FaqModel model;
    private FaqFragmentView faqView;

    @Override
    public String getFragmentTitle() {
        return getResources().getString(R.string.drawermenu_faq);
    }

    private Faq resolveFaq(String locale) {
        FaqSource source = new LocalFaqSource();
        // An empty or null locale tag is replaced by "auto" before loading.
        String newL = StringUtil.isEmpty(locale) ? "auto" : locale;
        return source.loadFaq(getContext(), newL);
    }

    @Override
    public View getRootView() {
        // getRootView must run before onPause, onResume, onDestroyView or refresh, because those
        // use faqView and presenter, which are assigned only here.
        String locale = LocaleUtil.getLocaleTag(getActivity());

        Faq currentFaq = resolveFaq(locale);

        FaqStorage cache = FaqStorage.getInstance(getActivity());
        preferences = new SharedPreferencesWrapper(getActivity());
        model =	new FaqModel(preferences, currentFaq, locale, cache);
        faqView = new FaqFragmentView(getActivity());
        presenter =	new FaqPresenter(model, faqView, getActivity());

        return faqView.getView();
    }

    @Override
    public void onPause() {
        super.onPause();
        faqView.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        faqView.resume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        faqView.release();
    }

    @Override
    public void refresh() {
        presenter.start();
    }
}
