/*
 * Runs the rating flow. onCreate builds a FeedbackBean from device data and a session, taken from
 * the intent or else the last stored one. getRootView then turns the intent action into a rating
 * value and wires RatingModel, RatingNavigator and RatingPresenter, and refresh starts the
 * presenter so the model picks the first screen. Fragments call back through RatingHost to read
 * the feedback, switch screens and persist it.
 */
package br.com.bellalio.wifi.feedback.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.analytics.CompositeTracker;
import br.com.bellalio.wifi.base.DrawerContentView;
import br.com.bellalio.wifi.library.model.SessionBean;
import br.com.bellalio.wifi.library.report.ReportManager;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;
import br.com.bellalio.wifi.util.DeviceUtil;
import br.com.bellalio.wifi.util.FeedbackNotifier;
import br.com.bellalio.wifi.util.ui.ToolbarUtils;

public class RatingActivity extends AppCompatActivity implements DrawerContentView, RatingHost {

	private FeedbackBean feedback;
	private RatingModel ratingModel;
	private RatingNavigator navigator;
	private RatingPresenter presenter;
	private String intentAction;
	private FeedbackNotifier sessionStore;

	@Override
	public void refresh() {
		presenter.start();
	}

	@Override
	public View getRootView() {
		// The extra chooses stars or thumbs through RatingModel.parseRatingType; an unrecognised
		// value leaves the type null and showRatingScreen throws.
		String ratingType = getIntent().getStringExtra("xtraRatingType");
		String ratingValue = "";

		if (intentAction != null) {
			// These values are the ones RatingModel.routeThumbRating accepts. "positive" gives ""
			// and leads to the finish screen, "negative" gives "down" and leads to the opinion
			// screen, and anything else, including the "neutral" fallback from onCreate, shows the
			// thumbs prompt. Only thumbs ratings read this value.
			switch (intentAction) {
				case "positive":
					feedback.positiveEvaluation = true;
					ratingValue = "";
					break;
				case "negative":
					feedback.positiveEvaluation = false;
					ratingValue = "down";
					break;
				default:
					ratingValue = RatingModel.DEFAULT_RATING;
					break;
			}
		}

		// The presenter is created here, so refresh fails until this method has run.
		this.ratingModel = new RatingModel(ratingType);
		ratingModel.setRatingValue(ratingValue);

		this.navigator = new RatingNavigator(this);
		this.presenter = new RatingPresenter(ratingModel, navigator, CompositeTracker.getInstance(this));

		return navigator.getView();
	}

	@Override
	public void showOpinionScreen() {
		navigator.showOpinionFragment();
	}

	@Override
	public void showFinishScreen() {
		navigator.showFinishFragment();
	}

	@Override
	public FeedbackBean getFeedback() {
		return feedback;
	}

	@Override
	public void saveFeedback() {
		if (feedback != null) {
			sessionStore.saveFeedbackDate(System.currentTimeMillis());
			sessionStore.saveFeedbackPositive(feedback.positiveEvaluation);
			feedback.created = System.currentTimeMillis();
			ReportManager.saveFeedbackReport(this, feedback);
		}
	}

	@Override
	public void onBackPressed() {
		// navigator is only set once onCreate has called getRootView.
		if(navigator == null) {
			super.onBackPressed();
		} else {
			// Pops the opinion screen if it is on the back stack; otherwise the activity finishes.
			navigator.navigateBack(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ToolbarUtils.lockPortraitIfTablet(this);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(1207);

		// A missing action counts as "neutral", which getRootView maps to the default thumbs
		// prompt.
		intentAction = (getIntent().getAction() != null ? getIntent().getAction() : "neutral");
		SessionBean session = getIntent().hasExtra("xtraSession") ? (SessionBean) getIntent().getSerializableExtra("xtraSession") : null;

		sessionStore = FeedbackNotifier.getInstance(this);
		feedback = new FeedbackBean();
		feedback.device = DeviceUtil.createDeviceBean(this);

		// The login moves from the session to feedback.login and is cleared on the session object,
		// so the attached session no longer carries it.
		if (session != null) {
			feedback.login = session.login;
			session.login = null;
			feedback.session = session;
		} else {
			SessionBean lastSession = sessionStore.getLastSession();

			feedback.login = lastSession.login;
			lastSession.login = null;
			feedback.session = lastSession;
		}

		// getRootView creates the presenter that refresh starts, so these two calls must run in
		// this order.
		View view = getRootView();
		refresh();
		setContentView(view);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.close_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int id = item.getItemId();
		if (id != R.id.menu_close) {
			return super.onOptionsItemSelected(item);
		}
		finish();

		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Sets the toolbar title again each time the activity resumes.
		navigator.updateToolbarTitle();
	}
}
