/*
 * Walks the SMS sign-in screen, reached from the login chooser's Claro choice, against the local
 * server. requestCode types a number and waits for the challenge fragment; codeSentTo reads the
 * code the server sent to that number. A test must call them in that order. The tests cover a
 * right code that signs the number in, a short number and a wrong code that are refused, and a
 * challenge step that survives a recreate.
 */
package br.com.bellalio.wifi.account.smsauth;

import android.app.Dialog;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.AccountTestBase;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.account.smsauth.challenge.SmsChallengeFragment;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.util.FacebookCredentialStore;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * SMS sign-in, from the login chooser's Claro choice: the number asks the SMS API for a code, the
 * code from the SMS is checked by it, and the number with its user token is kept.
 */
@RunWith(RobolectricTestRunner.class)
public class SmsAuthTest extends AccountTestBase {

    @Test
    public void theCodeFromTheSmsSignsTheNumberIn() throws Exception {
        SmsAuthActivity sms = smsScreen();
        requestCode(sms, "(11) 98765-4321");

        // The server keys each SMS by 55 followed by the typed digits, so (11) 98765-4321 becomes
        // 5511987654321.
        type(sms, R.id.account_sms_edt_input, codeSentTo("5511987654321"));
        click(sms, R.id.account_sms_btn_next);
        waitUntil("the sign-in", sms::isFinishing);

        // 2002 is the signed-in result that closes the chooser.
        assertEquals(2002, shadowOf(sms).getResultCode());
        FacebookCredentialStore store = FacebookCredentialStore.getInstance(RuntimeEnvironment.getApplication());
        assertEquals("5511987654321", store.getUsername());
        // The password kept is the user token; only its length of 32 is checked, because its value
        // comes from the server.
        assertEquals(32, store.getPassword().length());
        assertEquals("CLARO_USER", new SharedPreferencesWrapper(sms)
                .getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USER_REALM));
    }

    @Test
    public void aShortNumberIsNotSentAndAWrongCodeIsRefused() throws Exception {
        SmsAuthActivity sms = smsScreen();
        // Only seven digits, so the next button stays off and nothing is sent.
        type(sms, R.id.account_msisdn_edt_msisdn, "1198765");
        assertFalse(sms.findViewById(R.id.account_msisdn_btn_next).isEnabled());

        requestCode(sms, "(21) 99876-5432");
        String code = codeSentTo("5521998765432");
        // Picks whichever of two codes differs from the real one, so the test cannot send the
        // right code by chance.
        type(sms, R.id.account_sms_edt_input, code.equals("000000") ? "111111" : "000000");
        click(sms, R.id.account_sms_btn_next);
        waitUntil("the refusal", () -> sms.getString(R.string.account_sms_error_invalid_token).equals(shownDialogMessage()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's title is read from the appcompat alert title view.
        assertEquals(sms.getString(R.string.account_sms_error_type_warning),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        assertFalse(sms.isFinishing());
        assertFalse(FacebookCredentialStore.getInstance(RuntimeEnvironment.getApplication()).hasCredentials());
    }

    @Test
    public void theCodeStepAndItsInputStayAfterTheScreenIsRecreated() throws Exception {
        ActivityController<SmsAuthActivity> controller = smsScreenController();
        requestCode(controller.get(), "(11) 98765-4321");
        // A partial code, whose text must survive the recreate.
        type(controller.get(), R.id.account_sms_edt_input, "123");

        // Play services' error dialog (no Play services here) can't be restored: it goes first.
        for (Fragment shown : controller.get().getSupportFragmentManager().getFragments()) {
            if (shown instanceof DialogFragment) {
                controller.get().getSupportFragmentManager().beginTransaction().remove(shown).commitNow();
            }
        }
        // Destroys the activity and rebuilds it from its saved state, as a configuration change
        // would.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.smsauth_fragment_container)
                instanceof SmsChallengeFragment);
        assertEquals("123", ((TextView) controller.get().findViewById(R.id.account_sms_edt_input)).getText().toString());
    }

    private static SmsAuthActivity smsScreen() {
        return smsScreenController().get();
    }

    /** The SMS screen as the drawer's account chooser opens it, with its controller for a recreate. */
    private static ActivityController<SmsAuthActivity> smsScreenController() {
        BaseDrawerActivity main = mainScreen();
        tapDrawerHeader(main);
        AuthTypeActivity chooser = follow(main, AuthTypeActivity.class);
        click(chooser, R.id.auth_type_btn_account_claro);
        // Built from the intent that started removed from the list, and the controller is kept so
        // a test can recreate the screen.
        ActivityController<SmsAuthActivity> controller = Robolectric.buildActivity(SmsAuthActivity.class,
                started(chooser, SmsAuthActivity.class).intent).setup().visible();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Types the number and sends it; the challenge step follows once the SMS API has sent the code. */
    private static void requestCode(SmsAuthActivity sms, String number) throws InterruptedException {
        type(sms, R.id.account_msisdn_edt_msisdn, number);
        // The formatted number must turn the next button on before the code is requested.
        assertTrue(sms.findViewById(R.id.account_msisdn_btn_next).isEnabled());
        click(sms, R.id.account_msisdn_btn_next);
        // Checks both the fragment and its view, because the test types into that view next and
        // the fragment can exist before its layout does.
        waitUntil("the challenge step", () -> {
            Fragment step = sms.getSupportFragmentManager().findFragmentById(R.id.smsauth_fragment_container);
            return step instanceof SmsChallengeFragment && step.getView() != null;
        });
    }

    /** The code in the last SMS the SMS API sent to the number (the text after the colon). */
    private static String codeSentTo(String msisdn) throws Exception {
        // Reads the local server's record of the last SMS sent to the number; the answer must
        // start with 200.
        String answer = request("GET", "/mip/sms/" + msisdn, null);
        assertTrue(answer, answer.startsWith("200"));
        // The code is everything after the first colon, trimmed. With no colon, indexOf gives -1
        // and the whole answer, status included, comes back.
        return answer.substring(answer.indexOf(':') + 1).trim();
    }
}
