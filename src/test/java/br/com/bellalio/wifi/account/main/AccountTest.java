/*
 * Runs the account screen against the local server, reaching it each time from a fresh main screen
 * through the drawer header and the login chooser. The first test has a wrong password refused and
 * the right one kept, then hands the 2002 result back to the chooser. It then opens the header
 * again as a logged-in user and logs out. The second test checks that an incomplete form sends
 * nothing and that each link starts its own screen.
 */
package br.com.bellalio.wifi.account.main;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.AccountTestBase;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.account.recovery.RecoveryActivity;
import br.com.bellalio.wifi.account.registration.RegistrationActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.util.FacebookCredentialStore;
import br.com.bellalio.wifi.webview.WebviewActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account screen, from the login chooser that the drawer header opens: the login is checked by
 * the account API before it is kept; logout (from the header, once logged in) clears it; the
 * sign-up and forgot-password links open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AccountTestBase {

    @Test
    public void loginIsCheckedByTheServerAndKeptThenLogoutClearsIt() throws Exception {
        // The account must exist on the server before the login is tried, because the server
        // decides both of the answers below.
        serverHasNetAccount(cpf("529982247"), "joana.silva", "senha123");
        BaseDrawerActivity main = mainScreen();
        tapDrawerHeader(main);
        AuthTypeActivity chooser = follow(main, AuthTypeActivity.class);
        click(chooser, R.id.auth_type_btn_account);
        // Peeked before follow, whose call to started removes this entry. The intent is needed
        // later to hand the account screen's result back to the chooser.
        IntentForResult opened = shadowOf(chooser).peekNextStartedActivityForResult();
        AccountActivity account = follow(chooser, AccountActivity.class);

        type(account, R.id.account_edt_username, "joana.silva");
        type(account, R.id.account_edt_password, "errada1");
        click(account, R.id.account_btn_action);
        // Waited for because the login request runs on real threads; the refusal is read from the
        // dialog's message.
        waitUntil("the wrong password refused", () -> account.getString(R.string.account_error_wrong_credentials).equals(shownDialogMessage()));
        FacebookCredentialStore store = FacebookCredentialStore.getInstance(RuntimeEnvironment.getApplication());
        assertFalse(store.hasCredentials());

        ShadowDialog.getLatestDialog().dismiss();
        type(account, R.id.account_edt_password, "senha123");
        click(account, R.id.account_btn_action);
        // The account screen finishing shows that the login was kept.
        waitUntil("the login kept", account::isFinishing);
        assertEquals("joana.silva", store.getUsername());
        assertEquals("senha123", store.getPassword());
        assertEquals(2002, shadowOf(account).getResultCode());
        // Robolectric does not pass a result back by itself, so the chooser is given the 2002 that
        // the account screen set.
        shadowOf(chooser).receiveResult(opened.intent, 2002, null);
        assertTrue(chooser.isFinishing());

        // Logged in, the header opens the account screen, which shows the login and logs out.
        BaseDrawerActivity again = mainScreen();
        // With credentials kept, the header now opens the account screen directly instead of the
        // chooser.
        tapDrawerHeader(again);
        AccountActivity saved = follow(again, AccountActivity.class);
        EditText username = saved.findViewById(R.id.account_edt_username);
        assertEquals("joana.silva", username.getText().toString());
        // The kept login is shown but cannot be edited while logged in.
        assertFalse(username.isEnabled());
        click(saved, R.id.account_btn_action);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled after confirming the logout dialog, so the clearing of credentials and the start
        // of the chooser have both run.
        ShadowLooper.idleMainLooper();
        assertFalse(store.hasCredentials());
        started(saved, AuthTypeActivity.class);
    }

    @Test
    public void emptyFieldsAreRefusedWithoutARequestAndTheLinksOpenTheirScreens() throws Exception {
        BaseDrawerActivity main = mainScreen();
        tapDrawerHeader(main);
        AuthTypeActivity chooser = follow(main, AuthTypeActivity.class);
        click(chooser, R.id.auth_type_btn_account);
        AccountActivity account = follow(chooser, AccountActivity.class);

        // The request count before the click; the same count afterwards shows the missing password
        // was refused without a request.
        int requests = server.requests().size();
        type(account, R.id.account_edt_username, "joana.silva");
        click(account, R.id.account_btn_action);
        // No wait is needed, because the check shows its dialog on the main thread without a
        // network call.
        assertEquals(account.getString(R.string.account_error_validation), shownDialogMessage());
        assertEquals(requests, server.requests().size());
        ShadowDialog.getLatestDialog().dismiss();

        click(account, R.id.account_txt_forgot_password);
        started(account, RecoveryActivity.class);

        click(account, R.id.account_txt_sign_up_link);
        assertEquals(account.getString(R.string.account_sign_up_url),
                started(account, WebviewActivity.class).intent.getStringExtra("kUrl"));

        // The sign-up button asks for the operator; Net opens the registration for request 112.
        click(account, R.id.account_btn_sign_up);
        Dialog operators = ShadowDialog.getLatestDialog();
        ((AlertDialog) operators).getListView().performItemClick(null, 0, 0);
        // Position 0 of the operator list is the Net choice, per the comment above.
        ShadowLooper.idleMainLooper();
        IntentForResult registration = started(account, RegistrationActivity.class);
        assertEquals(112, registration.requestCode);
        // The registration receives its screen flavor through this extra.
        assertEquals(1, registration.intent.getIntExtra("kScreenFlavor", -1));
    }
}
