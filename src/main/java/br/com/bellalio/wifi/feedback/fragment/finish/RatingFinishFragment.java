/*
 * Shows the screen that ends the rating flow. onCreateView keeps the host activity, and
 * getRootView builds a RatingFinishModel bound to that activity as RatingHost, together with a
 * view and a presenter. refresh then starts the presenter, which applies the positive or negative
 * layout and saves the feedback.
 */
package br.com.bellalio.wifi.feedback.fragment.finish;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.base.DrawerContentView;
import br.com.bellalio.wifi.feedback.activity.RatingHost;
import br.com.bellalio.wifi.util.ConfigWrapper;

import app.feedback.rating.AnimationlessFragment;

public class RatingFinishFragment extends AnimationlessFragment implements DrawerContentView {

	private RatingFinishModel model;
	private RatingFinishView view;
	private RatingFinishPresenter presenter;
	private Activity activity;

	public static RatingFinishFragment newInstance() {
		RatingFinishFragment fragment = new RatingFinishFragment();
		return fragment;
	}

	@Override
	public void refresh() {
		presenter.start();
	}

	@Override
	public View getRootView() {
		RatingHost ratingHost = null;
		try {
			ratingHost = (RatingHost) activity;
		} catch (ClassCastException e) {
			// the host stays null when the activity is not a RatingHost
		}

		// Each call creates new model, view and presenter objects, so a recreated view starts from
		// fresh state.
		ConfigWrapper config = ConfigWrapper.getInstance();
		this.model = new RatingFinishModel(ratingHost, config);
		this.view = new RatingFinishView(this.activity, this);
		this.presenter = new RatingFinishPresenter(model, view, CompositeTracker.getInstance(getActivity()));

		return this.view.getView();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must be set before getRootView, which casts it to RatingHost and passes it to the view.
		this.activity = getActivity();

		View root = getRootView();
		refresh();

		return root;
	}

}
