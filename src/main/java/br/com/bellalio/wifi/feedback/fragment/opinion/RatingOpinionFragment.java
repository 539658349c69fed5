/*
 * Builds the rating-opinion screen from a model bound to the hosting activity, a view with the
 * form, and a presenter that connects them. onCreateView captures the activity, builds all three
 * through getRootView, then starts the presenter through refresh.
 */
package br.com.bellalio.wifi.feedback.fragment.opinion;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.wifi.base.DrawerContentView;
import br.com.bellalio.wifi.feedback.activity.RatingHost;

import app.feedback.rating.AnimationlessFragment;

public class RatingOpinionFragment extends AnimationlessFragment implements DrawerContentView {

    private Activity activity;

    private RatingOpinionModel model;

    private RatingOpinionView view;

    private RatingOpinionPresenter presenter;

    public static RatingOpinionFragment newInstance() {
        return new RatingOpinionFragment();
    }

    @Override
    public void refresh() {
        presenter.start();
    }

    /**
     * Each call builds a new model, view and presenter. A host that is not a RatingHost reaches
     * the model as null.
     */
    @Override
    public View getRootView() {
        RatingHost ratingHost;
        try {
            ratingHost = (RatingHost) activity;
        } catch (ClassCastException e) {
            ratingHost = null;
        }
        model = new RatingOpinionModel(ratingHost);
        view = new RatingOpinionView(activity, this);
        presenter = new RatingOpinionPresenter(model, view);
        return view.getView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The activity is needed by getRootView, and getRootView must run before refresh, which
        // starts the presenter it creates.
        this.activity = getActivity();
        View rootView = getRootView();
        refresh();
        return rootView;
    }
}
