/*
 * Builds a thumbs-up or thumbs-down rating screen. getRootView makes preferences, a model on the
 * hosting activity, a view, and a presenter that also gets the tracker from
 * CompositeTracker.getInstance for analytics; onCreateView then starts the presenter through
 * refresh. Each getRootView call replaces all three fields, so it must run before refresh.
 */
package app.feedback.rating.thumbs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.base.DrawerContentView;
import br.com.bellalio.wifi.feedback.activity.RatingHost;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.feedback.rating.AnimationlessFragment;

public class ThumbRatingFragment extends AnimationlessFragment implements DrawerContentView {

    private ThumbRatingPresenter presenter;
    private ThumbRatingModel model;
    private ThumbRatingView view;

    public static ThumbRatingFragment newInstance() {
        return new ThumbRatingFragment();
    }

    @Override
    public void refresh() {
        presenter.start();
    }

    @Override
    public View getRootView() {

        SharedPreferencesWrapper preferences =
                new SharedPreferencesWrapper(getActivity().getApplicationContext());

        // Hosting activity
        RatingHost host = null;
        // If the activity is not a RatingHost, the ClassCastException is ignored, host stays null,
        // and the model is built with null.
        try {
            host = ((RatingHost) getActivity());
        } catch (ClassCastException ignored) {
        }

        model = new ThumbRatingModel(host, preferences);
        view = new ThumbRatingView(getActivity(), this);
        presenter = new ThumbRatingPresenter(model, view,
                CompositeTracker.getInstance(getActivity()));

        return view.getView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = getRootView();
        refresh();
        return root;
    }
}
