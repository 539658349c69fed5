package br.com.bellalio.wifi.account.authtype;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.AccountTestBase;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.account.smsauth.SmsAuthActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login chooser, opened from the drawer header of the main screen while no one is logged in:
 * its choices open their screens for request 100, and a sign-in result closes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AuthTypeTest extends AccountTestBase {

    @Test
    public void drawerHeaderOpensTheChooserWhoseChoicesOpenTheirScreens() {
        BaseDrawerActivity main = mainScreen();
        tapDrawerHeader(main);
        AuthTypeActivity chooser = follow(main, AuthTypeActivity.class);

        click(chooser, R.id.auth_type_btn_account);
        assertEquals(100, started(chooser, AccountActivity.class).requestCode);
        click(chooser, R.id.auth_type_btn_account_claro_pos);
        assertEquals(100, started(chooser, SmsAuthActivity.class).requestCode);
        click(chooser, R.id.auth_type_btn_account_claro);
        IntentForResult sms = started(chooser, SmsAuthActivity.class);

        // The SMS sign-in answers 2002 when the number is signed in: the chooser closes.
        shadowOf(chooser).receiveResult(sms.intent, 2002, null);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aCancelledSignInKeepsTheChooserAndCloseLeavesIt() {
        BaseDrawerActivity main = mainScreen();
        tapDrawerHeader(main);
        AuthTypeActivity chooser = follow(main, AuthTypeActivity.class);

        click(chooser, R.id.auth_type_btn_account);
        IntentForResult account = started(chooser, AccountActivity.class);
        shadowOf(chooser).receiveResult(account.intent, Activity.RESULT_CANCELED, null);
        assertFalse(chooser.isFinishing());

        click(chooser, R.id.auth_type_img_close);
        assertTrue(chooser.isFinishing());
    }
}
