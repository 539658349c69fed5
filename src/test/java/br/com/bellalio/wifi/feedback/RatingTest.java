/*
 * Walks RatingActivity through each rating path, starting from an intent that carries the rating
 * type and the session as extras and the notification button's answer as the action. The activity
 * swaps fragments in one container, so after each click the tests look up the current fragment
 * there: stars or thumbs first, then the opinion screen on a negative answer, then the finish
 * screen. Results are read back from two places: the last FeedbackReportDAO record, parsed from
 * JSON into a FeedbackBean, and FeedbackNotifier's saved date and positivity. Option labels come
 * from ConfigWrapper's rating screen config and are looked up by key.
 */
package br.com.bellalio.wifi.feedback;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.feedback.rating.stars.StarRatingFragment;
import app.feedback.rating.thumbs.ThumbRatingFragment;
import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.feedback.activity.RatingActivity;
import br.com.bellalio.wifi.feedback.fragment.finish.RatingFinishFragment;
import br.com.bellalio.wifi.feedback.fragment.opinion.RatingOpinionFragment;
import br.com.bellalio.wifi.library.model.SessionBean;
import br.com.bellalio.wifi.library.report.database.FeedbackReportDAO;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;
import br.com.bellalio.wifi.util.ConfigWrapper;
import br.com.bellalio.wifi.util.FeedbackNotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The feedback rating, opened as the feedback notification (id 1207) opens it: RatingActivity
 * with the rating type, the session and the notification button's action.
 */
@RunWith(RobolectricTestRunner.class)
public class RatingTest extends LocalServerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void lowStarsLeadToTheOpinionAndTheFeedbackIsSaved() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // An empty notification is posted under the feedback id only so the test can see the
        // activity cancel it.
        notifications.notify(1207, new Notification());

        RatingActivity activity = open("stars", null);
        assertNull("opening the rating cancels the feedback notification", shadowOf(notifications).getNotification(1207));
        assertTrue(shown(activity) instanceof StarRatingFragment);

        Button starsButton = activity.findViewById(R.id.rating_actionbutton);
        // The star button starts disabled at zero stars, and click() asserts that it is enabled,
        // so the rating has to be set first.
        assertFalse("no stars, no button", starsButton.isEnabled());
        ((RatingBar) activity.findViewById(R.id.rating_ratingbar)).setRating(2);
        click(starsButton);
        assertTrue("two stars ask the user's opinion", shown(activity) instanceof RatingOpinionFragment);

        LinearLayout options = activity.findViewById(R.id.rating_opinion_options_layout);
        assertEquals("one option a configured answer", 4, options.getChildCount());
        // Ticking OTHER and submitting with the comment field empty shows a dialog and keeps the
        // opinion screen.
        tick(options, "OTHER");
        click(activity.findViewById(R.id.rating_opinion_button));
        assertTrue("\"other\" with no comment asks first", ShadowDialog.getLatestDialog().isShowing());
        assertTrue(shown(activity) instanceof RatingOpinionFragment);
        // The dialog is dismissed so the next submit runs without it in front.
        ShadowDialog.getLatestDialog().dismiss();

        // tick sets every checkbox from scratch, so this also unticks OTHER and leaves SLOW as the
        // only answer, as the saved questions list confirms.
        tick(options, "SLOW");
        ((EditText) activity.findViewById(R.id.rating_opinion_edit_opinion)).setText("caiu duas vezes");
        ((EditText) activity.findViewById(R.id.rating_opinion_edit_email)).setText("ana@example.com");
        click(activity.findViewById(R.id.rating_opinion_button));

        assertTrue(shown(activity) instanceof RatingFinishFragment);
        assertEquals(app.getString(R.string.rating_finish_negative_rating_headline),
                ((TextView) activity.findViewById(R.id.rating_finish_headline)).getText().toString());

        // The feedback is saved as a JSON record in the report table, and lastSavedFeedback reads
        // the newest one.
        FeedbackBean saved = lastSavedFeedback();
        assertFalse(saved.positiveEvaluation);
        assertEquals(Collections.singletonList("SLOW"), saved.questions);
        assertEquals("caiu duas vezes", saved.comment);
        assertEquals("ana@example.com", saved.email);
        // The session's login is copied into the bean's own field, while the session stored inside
        // the bean carries none.
        assertEquals("ana", saved.login);
        assertNull("the login is kept apart from the session", saved.session.login);
        assertEquals("BELLALIO-WIFI", saved.session.ssid);
        // The notifier records both when the last feedback was given and whether it was positive.
        assertTrue(FeedbackNotifier.getInstance(app).hasLastFeedbackDate());
        assertFalse(FeedbackNotifier.getInstance(app).isLastFeedbackPositive());

        click(activity.findViewById(R.id.rating_finish_button));
        assertTrue("the negative finish button closes the rating", activity.isFinishing());
    }

    @Test
    public void highStarsAskToRateTheAppInThePlayStore() {
        RatingActivity activity = open("stars", null);
        ((RatingBar) activity.findViewById(R.id.rating_ratingbar)).setRating(4);
        // Four stars count as positive: the opinion screen is skipped, and the feedback and the
        // notifier both record a positive answer.
        click(activity.findViewById(R.id.rating_actionbutton));

        assertTrue("four stars skip the opinion", shown(activity) instanceof RatingFinishFragment);
        assertTrue(lastSavedFeedback().positiveEvaluation);
        assertTrue(FeedbackNotifier.getInstance(app).isLastFeedbackPositive());

        click(activity.findViewById(R.id.rating_finish_button));
        // On a positive rating the finish button starts a market: URI for this app's package and
        // then closes the rating.
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void thumbsShowTheThumbsScreenUnlessANotificationButtonAnswered() {
        RatingActivity activity = open("thumbs", null);
        assertTrue(shown(activity) instanceof ThumbRatingFragment);
        click(activity.findViewById(R.id.rating_dislike_button));
        assertTrue("a thumb down asks the user's opinion", shown(activity) instanceof RatingOpinionFragment);

        // An action of "positive" or "negative" stands for a button pressed on the notification,
        // and the answer is taken without showing the thumbs screen.
        RatingActivity liked = open("thumbs", "positive");
        assertTrue("the like button of the notification goes straight to the end", shown(liked) instanceof RatingFinishFragment);
        assertTrue(lastSavedFeedback().positiveEvaluation);

        RatingActivity disliked = open("thumbs", "negative");
        assertTrue(shown(disliked) instanceof RatingOpinionFragment);
    }

    @Test
    public void afterAFeedbackTheSecondPromptWaitsAgainOnceItFired() {
        FeedbackNotifier notifier = FeedbackNotifier.getInstance(app);
        notifier.saveFeedbackPositive(false);
        // Eight days back is 192 hours, which is past the 168-hour wait, so the first call is due.
        // The second call finds the wait started again and adds nothing.
        notifier.saveFeedbackDate(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        List<String> prompts = new ArrayList<>();
        // Each due prompt's text is collected in the list rather than shown.
        notifier.notifyIfDue(new SessionBean(), (session, text) -> prompts.add(text));
        notifier.notifyIfDue(new SessionBean(), (session, text) -> prompts.add(text));
        assertEquals("one prompt per 168-hour wait",
                Collections.singletonList(ConfigWrapper.getInstance().getFeedback().secondFeedbackNotificationText), prompts);
    }

    /** RatingActivity with the intent of the feedback notification. */
    private RatingActivity open(String ratingType, String action) {
        // The session carries a login and an SSID so the saved feedback can show where each one
        // ends up.
        SessionBean session = new SessionBean();
        session.login = "ana";
        session.ssid = "BELLALIO-WIFI";
        Intent intent = new Intent(app, RatingActivity.class)
                .putExtra("xtraRatingType", ratingType)
                .putExtra("xtraSession", session)
                .setAction(action);
        // setup() brings the activity to resumed, and idling the main looper lets the first
        // fragment transaction commit.
        RatingActivity activity = Robolectric.buildActivity(RatingActivity.class, intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static Fragment shown(RatingActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.rating_layout_container);
    }

    private static void click(android.view.View view) {
        // A disabled view would ignore the click, so it is asserted enabled first. Idling
        // afterwards commits the fragment change that the click triggers.
        assertTrue(view.isEnabled());
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Ticks only the option of that configured key. */
    private static void tick(LinearLayout options, String key) {
        // If the key is missing from the config, the label is null and every option is left
        // unticked, since equals(null) is false.
        String label = ConfigWrapper.getInstance().getRatingScreenConfig().get(key);
        for (int i = 0; i < options.getChildCount(); i++) {
            CheckBox option = (CheckBox) options.getChildAt(i);
            option.setChecked(option.getText().toString().equals(label));
        }
    }

    private FeedbackBean lastSavedFeedback() {
        return new Gson().fromJson(new FeedbackReportDAO(app).getLast().getFeedbackReport(), FeedbackBean.class);
    }
}
