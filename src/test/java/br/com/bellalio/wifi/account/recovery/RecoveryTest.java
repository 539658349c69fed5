/*
 * Reaches the recovery screen through the drawer header, the login chooser and the account screen,
 * then tries CPFs against the local server. A known CPF ends on the finish view with a masked
 * mail, and the old password stops working. A CPF that fails the form check keeps the next button
 * off, and an unknown but valid one is refused in a dialog.
 */
package br.com.bellalio.wifi.account.recovery;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.AccountTestBase;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Password recovery, from the account screen's forgot-password link: the CPF/CNPJ is posted to the
 * account API, whose answer shows on the finish view or, when refused, in an error dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class RecoveryTest extends AccountTestBase {

    @Test
    public void aKnownCpfGetsANewPasswordMailed() throws Exception {
        String document = cpf("246813579");
        serverHasNetAccount(document, "ana.costa", "senha123");
        RecoveryActivity recovery = recoveryScreen();

        type(recovery, R.id.recovery_cpf_cnpj, document);
        click(recovery, R.id.recovery_button_next);
        // The finish view only exists once the server answers, so this lookup stays null until
        // then.
        waitUntil("the finish view", () -> recovery.findViewById(R.id.recovery_sent_email) != null);

        assertEquals("Enviamos uma nova senha para a***@mail.example.",
                ((TextView) recovery.findViewById(R.id.recovery_sent_email)).getText().toString());
        // A 401 for the old password shows that the server really replaced it.
        assertTrue(request("POST", "/cm/api/preauth", "{\"username\":\"ana.costa\",\"password\":\"senha123\"}").startsWith("401"));
    }

    @Test
    public void aMalformedCpfIsNotSentAndAnUnknownOneIsRefused() throws Exception {
        RecoveryActivity recovery = recoveryScreen();

        type(recovery, R.id.recovery_cpf_cnpj, "11111111111");
        // This number's check digits pass the cpf formula: both sums, 54 and 65, leave remainder
        // 1, giving 1 and 1. So the button stays off for a reason other than the check digits.
        assertFalse(recovery.findViewById(R.id.recovery_button_next).isEnabled());

        type(recovery, R.id.recovery_cpf_cnpj, cpf("135792468"));
        click(recovery, R.id.recovery_button_next);
        waitUntil("the refusal", () -> "Nenhuma conta encontrada para este CPF/CNPJ.".equals(shownDialogMessage()));
        assertNull(recovery.findViewById(R.id.recovery_sent_email));
    }

    private static RecoveryActivity recoveryScreen() {
        BaseDrawerActivity main = mainScreen();
        tapDrawerHeader(main);
        AuthTypeActivity chooser = follow(main, AuthTypeActivity.class);
        click(chooser, R.id.auth_type_btn_account);
        AccountActivity account = follow(chooser, AccountActivity.class);
        click(account, R.id.account_txt_forgot_password);
        return follow(account, RecoveryActivity.class);
    }
}
