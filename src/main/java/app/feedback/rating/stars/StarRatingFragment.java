/*
 * Builds a star-rating screen as a fragment: getRootView creates preferences, a model tied to the
 * hosting activity, a view and a presenter, and onCreateView then starts the presenter through
 * refresh. All three fields are replaced on each getRootView call, and refresh uses the presenter,
 * so getRootView must run before refresh.
 */
package app.feedback.rating.stars;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.bellalio.wifi.base.DrawerContentView;
import br.com.bellalio.wifi.feedback.activity.RatingHost;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.feedback.rating.AnimationlessFragment;

public class StarRatingFragment extends AnimationlessFragment implements DrawerContentView {

    private StarRatingPresenter presenter;
    private StarRatingModel model;
    private StarRatingView view;

    public static StarRatingFragment newInstance() {
        return new StarRatingFragment();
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
        // If the hosting activity is not a RatingHost, the cast throws and is ignored, so host
        // stays null and the model is still built with that null host.
        try {
            host = ((RatingHost) getActivity());
        } catch (ClassCastException ignored) {
        }

        model = new StarRatingModel(host, preferences);
        view = new StarRatingView(getActivity(), this);
        presenter = new StarRatingPresenter(model, view);

        return view.getView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = getRootView();
        refresh();
        return root;
    }
}
