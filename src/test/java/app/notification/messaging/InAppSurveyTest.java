/*
 * Robolectric tests of the in-app survey flow: a survey arrives either as a delivered push or as
 * an item added straight to InAppManager's store, is shown as an AlertDialog when an activity
 * comes to the foreground, and its answer is posted to the local server. setUp prepares
 * InAppManager and waits for its lifecycle monitor before any test runs. The tests then drive the
 * dialog by clicking its views and check two things: what InAppManager still stores, and the
 * records the server holds for each path and campaign.
 */
package app.notification.messaging;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Map;

import app.resource.ids.ResourceIds;
import br.com.bellalio.wifi.LocalServerTest;
import br.com.bellalio.wifi.splash.SplashActivity;
import br.com.quadevo.mdm.libs.android.MdmTests;
import br.com.quadevo.mdm.libs.android.core.MdmStarter;
import br.com.quadevo.mdm.libs.android.notification.activities.MDMInboxActivity;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The in-app survey of a push, shown on the activity in the foreground once InAppManager is
 * initialized. ApplicationDelegateImpl.onAppCreate calls InAppManager.initializeDefault at the app's
 * start, before a test can give the advertising id that Play services would; the test gives it and
 * then runs that line again.
 */
@RunWith(RobolectricTestRunner.class)
public class InAppSurveyTest extends LocalServerTest {

    /**
     * The application Robolectric built for the current test, set in setUp and used by every test
     * and helper.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The seed comes before initializeDefault so that this second initialization finds an
        // advertising id.
        MdmTests.seedAdvertisingId(app);
        InAppManager.initializeDefault(app);
        // The tests rely on the monitor being in place when activities are built, so setUp waits
        // for getTracker to return non-null.
        MdmTests.await("the foreground tracker", () -> getTracker() != null);
    }

    @Test
    public void surveyOfAPushShowsWhenTheAppComesUpAndPostsTheAnswer() throws Exception {
        // Marks the process as cached, not in the foreground, before the push arrives.
        MdmTests.setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // A push with id ia-1, the campaign that the answer is later looked up by, the inapp kind,
        // and the shared MdmTests.CONTENT payload.
        MdmTests.deliverPush(app, MdmTests.push("ia-1", "campaign-inapp", "[\"inapp\"]", MdmTests.CONTENT));
        // Waits until delivery has stored exactly one item; the launch below must find it.
        MdmTests.await("the stored survey", () -> InAppManager.loadItems(app).length == 1);

        // The user opens the app from its launcher.
        Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // The title asserted next comes from the survey in MdmTests.CONTENT.
        AlertDialog dialog = shownDialog();
        assertEquals("Gostou?", ((TextView) dialog.findViewById(ResourceIds.survey_title)).getText().toString());

        // A single-choice survey: tapping an option is the answer.
        RecyclerView options = dialog.findViewById(ResourceIds.survey_options);
        // Clicking adapter position 1, the second option, is expected to record itemId o2 further
        // down.
        options.findViewHolderForAdapterPosition(1).itemView.findViewById(ResourceIds.survey_option_single_layout).performClick();
        // A single-choice answer both closes the dialog and removes the item from the store.
        assertFalse(dialog.isShowing());
        assertEquals(0, InAppManager.loadItems(app).length);
        // The answer is posted asynchronously, so the test polls the server before reading the
        // first record.
        MdmTests.await("the answer", () -> MdmTests.count("inapp/single", "campaign-inapp") > 0);
        assertEquals("o2", MdmTests.records("inapp/single", "campaign-inapp").getJSONObject(0).getString("itemId"));
    }

    @Test
    public void postponedOnceThenDroppedAndNegativeDiscards() throws Exception {
        // A text survey with all three buttons; the neutral one is used below to postpone it.
        store("ia-2", "campaign-later", "{\"title\":\"Volta?\",\"body\":\"Conte\",\"type\":\"text\","
                + "\"buttonPositive\":\"Enviar\",\"buttonNeutral\":\"Depois\",\"buttonNegative\":\"Não\"}");

        // The controller is kept so pause().resume() can bring the same activity back to the
        // foreground later.
        ActivityController<SplashActivity> first = Robolectric.buildActivity(SplashActivity.class).setup();
        // The neutral button postpones the survey, which stamps dateLater on the stored item.
        shownDialog().findViewById(ResourceIds.survey_neutral).performClick();
        MDMInAppItem postponed = InAppManager.findItemById("ia-2", app);
        assertNotNull(postponed.getDateLater());

        // Within the postponement (hoursToPostponeInAppNotification) the next screen shows nothing.
        AlertDialog before = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second activity starting inside the postponement window must not create a dialog, so
        // the latest dialog stays the same object.
        Robolectric.buildActivity(MDMInboxActivity.class).setup();
        assertSame(before, ShadowDialog.getLatestDialog());

        // Once it is over the survey comes back; postponing a second time discards it.
        Calendar longAgo = Calendar.getInstance();
        // Seven hours back, which the test takes as past the postponement window.
        longAgo.add(Calendar.HOUR_OF_DAY, -7);
        postponed.setDateLater(longAgo.getTime());
        // The changed date is written back through replaceItem so that the stored item carries it.
        InAppManager.replaceItem(postponed, app);
        // Resuming the kept activity runs the foreground path again without building a new one.
        first.pause().resume();
        shownDialog().findViewById(ResourceIds.survey_neutral).performClick();
        assertNull(InAppManager.findItemById("ia-2", app));
        assertEquals(0, MdmTests.count("inapp/text", "campaign-later"));

        // The negative button discards a survey at once, unanswered.
        store("ia-5", "campaign-no", "{\"title\":\"Nota?\",\"body\":\"Conte\",\"type\":\"text\",\"buttonNegative\":\"Não\"}");
        // Brings the activity back so the newly stored ia-5 is shown.
        first.pause().resume();
        shownDialog().findViewById(ResourceIds.survey_negative).performClick();
        assertEquals(0, InAppManager.loadItems(app).length);
    }

    @Test
    public void textAndMultipleAnswersArePosted() throws Exception {
        // A text survey with only a positive button; the typed text is the answer.
        store("ia-3", "campaign-text", "{\"title\":\"Sugestão\",\"body\":\"Escreva\",\"type\":\"text\",\"buttonPositive\":\"Enviar\"}");
        // Kept so the multiple-choice survey below can be shown by pause().resume().
        ActivityController<SplashActivity> screen = Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog text = shownDialog();
        ((EditText) text.findViewById(ResourceIds.survey_text)).setText("Mais redes");
        // The positive button posts the EditText content.
        text.findViewById(ResourceIds.survey_positive).performClick();
        MdmTests.await("the text answer", () -> MdmTests.count("inapp/text", "campaign-text") > 0);
        assertEquals("Mais redes", MdmTests.records("inapp/text", "campaign-text").getJSONObject(0).getString("text"));

        // Three options with ids m1, m2 and m3, in adapter positions 0, 1 and 2.
        store("ia-4", "campaign-multiple", "{\"title\":\"Onde?\",\"body\":\"Marque\",\"type\":\"multiple\",\"buttonPositive\":\"Enviar\","
                + "\"options\":[{\"id\":\"m1\",\"description\":\"Casa\"},{\"id\":\"m2\",\"description\":\"Rua\"},{\"id\":\"m3\",\"description\":\"Loja\"}]}");
        screen.pause().resume();
        AlertDialog multiple = shownDialog();
        RecyclerView options = multiple.findViewById(ResourceIds.survey_options);
        // Positions 0 and 2 are checked, so the posted itemIds are expected to be m1 then m3.
        options.findViewHolderForAdapterPosition(0).itemView.findViewById(ResourceIds.survey_option_multiple_layout).performClick();
        options.findViewHolderForAdapterPosition(2).itemView.findViewById(ResourceIds.survey_option_multiple_layout).performClick();
        // Checking an option does not answer yet.
        assertTrue(multiple.isShowing());
        multiple.findViewById(ResourceIds.survey_positive).performClick();
        MdmTests.await("the multiple answer", () -> MdmTests.count("inapp/multiple", "campaign-multiple") > 0);
        JSONObject answer = MdmTests.records("inapp/multiple", "campaign-multiple").getJSONObject(0);
        assertEquals("[\"m1\",\"m3\"]", answer.getJSONArray("itemIds").toString());
        // Both surveys were answered, so nothing is left in the store.
        assertEquals(0, InAppManager.loadItems(app).length);
    }

    /**
     * Builds a push whose content is {"survey": survey} and adds it to InAppManager directly,
     * skipping delivery. It first waits for the MDM user to be started.
     */
    private void store(String id, String campaign, String survey) throws Exception {
        MdmTests.await("the MDM start", () -> MdmStarter.loadUser(app).isStarted());
        Map<String, String> push = MdmTests.push(id, campaign, "[\"inapp\"]", "{\"survey\":" + survey + "}");
        InAppManager.addItem(new MDMInAppItem(new MDMData(push)), app);
    }

    /**
     * Returns the latest dialog, failing the test unless it exists and is showing.
     */
    private static AlertDialog shownDialog() {
        // Runs the main-thread tasks queued by the activity's start or resume, where the survey
        // dialog gets shown.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull("a survey dialog", dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /**
     * Reads InAppManager's static lifecycleMonitor through reflection, rethrowing failures
     * unchecked so it can be used inside the await lambda in setUp.
     */
    private static Object getTracker() {
        try {
            return MdmTests.getStatic(InAppManager.class, "lifecycleMonitor");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
