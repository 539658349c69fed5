/*
 * Connects the FAQ model, view and HTTP helper. onStart asks the model to announce its locale, and
 * that event triggers an FAQ request carrying the stored etag. A successful response is cached and
 * shown, while a failed one shows the initially loaded FAQ. Every SHOW_FAQ event rebuilds the list
 * and then hides the loading layer.
 */
package br.com.bellalio.wifi.faq;

import android.content.Context;

import br.com.bellalio.wifi.domain.ConfigServiceEntity;
import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.http.BaseServiceWrapper;
import br.com.bellalio.wifi.http.HeadersServiceWrapper;
import br.com.bellalio.wifi.util.ConfigWrapper;

import framework.android.common.mvp.core.CountdownListener;
import framework.android.common.mvp.core.IntListener;
import framework.android.common.mvp.core.impl.base.RatingPresenter;

public class FaqPresenter extends RatingPresenter<FaqModel,FaqFragmentView> {

	private BaseServiceWrapper httpHelper;

    public FaqPresenter(FaqModel model, FaqFragmentView view, Context context) {
		super(model, view);
		httpHelper = HeadersServiceWrapper.getInstance(context.getApplicationContext());
    }

	@Override
	protected void bindServiceListeners(final FaqModel model, final FaqFragmentView view) {
		super.bindServiceListeners(model, view);

		//GOT FAQ
		httpHelper.addListener(new IntListener<Faq>() {
			@Override
			public void onEvent(Faq obj) {
				model.saveAndLoadFaq(obj);
			}
		}, BaseServiceWrapper.ListenerTypes.GOT_FAQ);

		//GET FAQ FAIL
		httpHelper.addListener(new CountdownListener() {
			@Override
			public void onFinish() {
				// Passing null makes the model fall back to the FAQ it was built with, so the
				// screen still leaves the loading state when the request fails.
				model.showFaq(null);		
			}
		}, BaseServiceWrapper.ListenerTypes.GET_FAQ_FAIL);
	}

	@Override
	protected void bindModelListeners(final FaqModel model, final FaqFragmentView view) {
		//SHOW FAQ
		model.addListener(new IntListener<Faq>() {
			@Override
			public void onEvent(Faq obj) {
				view.showFaq(obj);
				// hideLoading runs after the list is set up, and only here, so the loading layer
				// stays visible until some FAQ has been shown.
				view.hideLoading();
			}
		}, FaqModel.ListenerTypes.SHOW_FAQ);

		//GOT LOCALE
		model.addListener(new IntListener<String>() {
			@Override
			public void onEvent(String locale) {
				// The stored etag and the locale go along with the FAQ URL, which the configuration
				// may override (service "FAQ_SERVICE").
				String faqUrl = "https://app-static.example/faq/faq_android.json";
				ConfigServiceEntity faqService = ConfigWrapper.getInstance().findService("FAQ_SERVICE");
				// When the configuration has no FAQ_SERVICE entry, the built-in URL is used as it
				// is. Otherwise that entry's getUrl receives the built-in URL as its argument.
				httpHelper.requestFaq(faqService != null ? faqService.getUrl(faqUrl) : faqUrl, model.getEtag(), locale);
			}
		}, FaqModel.ListenerTypes.GOT_LOCALE);
	}

    @Override
    protected void onStart(FaqModel model, FaqFragmentView view) {
        super.onStart(model, view);

        model.notifyLocaleReady();
    }

    @Override
	protected void bindViewListeners(FaqModel model, FaqFragmentView view) {
	}

}
