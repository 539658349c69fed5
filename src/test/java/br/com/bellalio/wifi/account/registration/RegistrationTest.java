/*
 * Opens the Net registration from the account screen's sign-up dialog (request 112), fills the
 * form through fill, and checks the result against the local server. A valid form is posted and
 * finishes with result 200 and the new account. Once that result is handed to the account screen,
 * the screen keeps the login and closes. A CPF with a wrong check digit keeps sign-on off, and a
 * login the server already holds is refused in a dialog while the form stays open.
 */
package br.com.bellalio.wifi.account.registration;

import android.content.Intent;
import android.widget.CheckBox;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.AccountTestBase;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.account.domain.AccountEntity;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.util.FacebookCredentialStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Net registration, opened from the account screen's sign-up button: the fields are checked as
 * they are typed, the account is posted to the account API, and the account screen keeps the new
 * login that comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AccountTestBase {

    @Test
    public void aValidFormRegistersAndTheAccountScreenKeepsTheLogin() throws Exception {
        AccountActivity account = accountScreen();
        RegistrationActivity registration = openNetRegistration(account);

        fill(registration, cpf("123456789"), "marcos.lima", "marcos@mail.example");
        // The sign-on button turns on only once the form that fill completed passes its checks.
        assertTrue(registration.findViewById(R.id.registration_signon).isEnabled());
        click(registration, R.id.registration_signon);
        // Finishing marks the server's answer; the post runs on real threads.
        waitUntil("the registration answered", registration::isFinishing);

        assertEquals(200, shadowOf(registration).getResultCode());
        Intent result = shadowOf(registration).getResultIntent();
        // The new account comes back as a serializable extra whose username is the typed login.
        AccountEntity created = (AccountEntity) result.getSerializableExtra("kAccountEntity");
        assertEquals("marcos.lima", created.username);
        // A 200 from preauth with the typed password shows that the server stored the new login.
        assertTrue(request("POST", "/cm/api/preauth", "{\"username\":\"marcos.lima\",\"password\":\"senha123\"}").startsWith("200"));

        // Handed over manually with the intent the registration was opened with, since Robolectric
        // does not route results itself; the account screen should then keep the login and finish.
        shadowOf(account).receiveResult(registration.getIntent(), 200, result);
        ShadowLooper.idleMainLooper();
        assertEquals("marcos.lima", FacebookCredentialStore.getInstance(RuntimeEnvironment.getApplication()).getUsername());
        assertTrue(account.isFinishing());
    }

    @Test
    public void aMalformedCpfKeepsSignOnOffAndTheServersRefusalIsShown() throws Exception {
        serverHasNetAccount(cpf("987654321"), "paula.souza", "senha123");
        AccountActivity account = accountScreen();
        RegistrationActivity registration = openNetRegistration(account);

        // For 123456789 the cpf formula gives the check digits 0 and 9 (from sums 210 and 255), so
        // 12345678909 is valid. The final 0 here fails the second check digit.
        fill(registration, "12345678900", "paula.souza", "paula@mail.example");
        assertFalse(registration.findViewById(R.id.registration_signon).isEnabled());

        // A CPF that checks out, but a login the server already keeps: its refusal is shown.
        type(registration, R.id.registration_cpf_cnpj, cpf("111222333"));
        // The CPF now passes, but the login is the one serverHasNetAccount already stored, so only
        // the server can refuse it.
        click(registration, R.id.registration_signon);
        waitUntil("the refusal", () -> "Este login já está em uso.".equals(shownDialogMessage()));
        // A refusal leaves the form open for another try.
        assertFalse(registration.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).dismiss();
    }

    private static AccountActivity accountScreen() {
        BaseDrawerActivity main = mainScreen();
        tapDrawerHeader(main);
        AuthTypeActivity chooser = follow(main, AuthTypeActivity.class);
        click(chooser, R.id.auth_type_btn_account);
        return follow(chooser, AccountActivity.class);
    }

    private static RegistrationActivity openNetRegistration(AccountActivity account) {
        click(account, R.id.account_btn_sign_up);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        IntentForResult opened = started(account, RegistrationActivity.class);
        assertEquals(112, opened.requestCode);
        // Built from the intent that started returned, because started already removed that entry
        // and follow could not find it again.
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class, opened.intent).setup().visible().get();
        ShadowLooper.idleMainLooper();
        return registration;
    }

    /**
     * Fills every field, using a fixed twelve-digit Net code and the password senha123, then ticks
     * the terms box. Idling after the tick lets the form check the sign-on button again.
     */
    private static void fill(RegistrationActivity registration, String cpf, String login, String email) {
        type(registration, R.id.registration_cpf_cnpj, cpf);
        type(registration, R.id.registration_net_id, "123456789012");
        type(registration, R.id.registration_email, email);
        type(registration, R.id.registration_login, login);
        type(registration, R.id.registration_password, "senha123");
        ((CheckBox) registration.findViewById(R.id.registration_tou_accept)).setChecked(true);
        ShadowLooper.idleMainLooper();
    }
}
