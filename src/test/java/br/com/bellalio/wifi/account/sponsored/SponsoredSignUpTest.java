package br.com.bellalio.wifi.account.sponsored;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcelable;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;
import com.squareup.picasso.RequestHandler;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.account.AccountTestBase;
import br.com.bellalio.wifi.account.authtype.AuthTypeActivity;
import br.com.bellalio.wifi.account.sponsored.complement.AuthSponsoredComplementActivity;
import br.com.bellalio.wifi.account.sponsored.intro.AuthSponsoredIntroActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.util.FacebookCredentialStore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Facebook-sponsored sign-up, from the login chooser's Facebook button: the Facebook login
 * (its answer given here, as Facebook's login screen would give it), the intro that asks the
 * account API for the user, the complement form for a user it does not know yet (HTTP 412), and the
 * credentials kept. Facebook's graph and the avatar picture are answered here, never fetched.
 */
@RunWith(RobolectricTestRunner.class)
public class SponsoredSignUpTest extends AccountTestBase {

    private final List<Uri> avatarsAsked = new CopyOnWriteArrayList<>();

    @Before
    public void answerFacebookAndPicassoHere() throws Exception {
        // The device has a session at the hotspot's portal (logged in on the portal page), so the
        // app's connection check, which asks the portal's gateway, finds it online.
        request("POST", "/portal/users", "{\"login\":\"visitor\",\"password\":\"visitorpass\"}");
        String login = request("POST", "/portal/login", "application/x-www-form-urlencoded", "UserName=visitor&Password=visitorpass");
        assertTrue(login, login.contains("<ResponseCode>50</ResponseCode>"));
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        forgetPicasso();
        Picasso.setSingletonInstance(new Picasso.Builder(RuntimeEnvironment.getApplication())
                .addRequestHandler(new RequestHandler() {
                    @Override
                    public boolean canHandleRequest(Request data) {
                        return "graph.facebook.com".equals(data.uri.getHost());
                    }

                    @Override
                    public Result load(Request request, int networkPolicy) {
                        avatarsAsked.add(request.uri);
                        return new Result(Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888), Picasso.LoadedFrom.NETWORK);
                    }
                }).build());
    }

    /** Later tests get the app's own Picasso again, made for their Application. */
    @After
    public void forgetPicasso() throws Exception {
        Field singleton = Picasso.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
    }

    @Test
    public void aNewFacebookUserCompletesTheFormAndIsSignedIn() throws Exception {
        AuthTypeActivity chooser = chooser();
        click(chooser, R.id.auth_type_btn_fb_login);
        answerFacebookLogin(chooser, "100200300", "fb-token-1", "Rita", "Moura");
        IntentForResult introOpened = shadowOf(chooser).peekNextStartedActivityForResult();
        AuthSponsoredIntroActivity intro = follow(chooser, AuthSponsoredIntroActivity.class);
        assertEquals(2121, introOpened.requestCode);
        assertEquals("fb-token-1", intro.getIntent().getStringExtra("PARAM_FB_USER_TOKEN"));

        // The account API does not know this Facebook user yet: 412 opens the complement form.
        click(intro, R.id.auth_sponsored_intro_btn_i_agree);
        AuthSponsoredComplementActivity complement = follow(intro, AuthSponsoredComplementActivity.class);
        waitUntil("the avatar", () -> !avatarsAsked.isEmpty());
        assertEquals("https://graph.facebook.com/100200300/picture?width=150&height=150", avatarsAsked.get(0).toString());

        // Without a gender the form is refused here, with no request.
        // The CPF's check sets the button later, from a background task, with the fields' state as it
        // reads them then; typed last, it reads the birth date already valid.
        type(complement, R.id.auth_sponsored_complement_edt_birth_date, "25121990");
        type(complement, R.id.auth_sponsored_complement_edt_cpf, cpf("314159265"));
        waitUntil("the continue button", () -> complement.findViewById(R.id.auth_sponsored_complement_btn_continue).isEnabled());
        int requests = server.requests().size();
        click(complement, R.id.auth_sponsored_complement_btn_continue);
        assertEquals(complement.getString(R.string.auth_sponsored_complement_warn_genre_required), ShadowToast.getTextOfLatestToast());
        assertEquals(requests, server.requests().size());

        ((Spinner) complement.findViewById(R.id.auth_sponsored_complement_spn_genre)).setSelection(2);
        click(complement, R.id.auth_sponsored_complement_btn_continue);
        FacebookCredentialStore store = FacebookCredentialStore.getInstance(RuntimeEnvironment.getApplication());
        // The credentials are saved in the background after the dialog shows; the Facebook mark is written last.
        waitUntil("the user created and its credentials kept", () -> store.isFacebookLogin() && successDialog() != null);
        assertTrue(store.hasCredentials());
        String kept = request("GET", "/api/mcare-social-network/socialNetwork/getUser/facebook/login/" + store.getUsername(), null);
        assertTrue(kept, kept.startsWith("200") && kept.contains("\"accessToken\":\"" + store.getPassword() + "\"")
                && kept.contains("\"firstName\":\"Rita\"") && kept.contains("\"gender\":\"Feminino\""));

        // Confirming closes the form, the intro and the chooser in turn with 221.
        successDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(221, shadowOf(complement).getResultCode());
        shadowOf(intro).receiveResult(complement.getIntent(), 221, null);
        assertTrue(intro.isFinishing());
        shadowOf(chooser).receiveResult(intro.getIntent(), 221, null);
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void aCancelledLoginStaysAndAKnownUserIsSignedInAtTheIntro() throws Exception {
        String created = request("POST", "/api/mcare-apolo-social-network/socialUser/", "{\"socialNetworkName\":\"facebook\","
                + "\"socialNetworkId\":\"700800900\",\"accessToken\":\"fb-token-2\",\"login\":\"sponsoredlogin2\","
                + "\"password\":\"sponsoredpass2\",\"firstName\":\"Caio\",\"lastName\":\"Prado\",\"birthday\":\"1985-04-02\","
                + "\"gender\":\"Masculino\",\"document\":\"" + cpf("271828182") + "\"}");
        assertTrue(created, created.startsWith("200"));
        AuthTypeActivity chooser = chooser();

        click(chooser, R.id.auth_type_btn_fb_login);
        IntentForResult login = started(chooser, FacebookActivity.class);
        shadowOf(chooser).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        ShadowLooper.idleMainLooper();
        assertEquals(chooser.getString(R.string.auth_type_facebook_login_cancel), ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
        assertEquals(null, shadowOf(chooser).peekNextStartedActivity());

        click(chooser, R.id.auth_type_btn_fb_login);
        answerFacebookLogin(chooser, "700800900", "fb-token-2", "Caio", "Prado");
        AuthSponsoredIntroActivity intro = follow(chooser, AuthSponsoredIntroActivity.class);
        click(intro, R.id.auth_sponsored_intro_btn_i_agree);
        FacebookCredentialStore store = FacebookCredentialStore.getInstance(RuntimeEnvironment.getApplication());
        waitUntil("the credentials kept", store::hasCredentials);
        assertEquals("sponsoredlogin2", store.getUsername());
        waitUntil("the success dialog", () -> successDialog() != null);
        successDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(intro.isFinishing());
        assertEquals(221, shadowOf(intro).getResultCode());
        assertEquals(null, shadowOf(intro).peekNextStartedActivity());
    }

    /** The sign-up's success dialog when it is showing (not the progress dialog before it). */
    private static AlertDialog successDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof AlertDialog && dialog.isShowing() ? (AlertDialog) dialog : null;
    }

    private static AuthTypeActivity chooser() {
        BaseDrawerActivity main = mainScreen();
        tapDrawerHeader(main);
        return follow(main, AuthTypeActivity.class);
    }

    /**
     * Answers the Facebook login screen that the SDK started, as that screen does: a token for the
     * request it was given. The profile the SDK then reads for that token is put in its cache.
     */
    private static void answerFacebookLogin(AuthTypeActivity chooser, String userId, String token,
                                            String firstName, String lastName) throws Exception {
        IntentForResult login = started(chooser, FacebookActivity.class);
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        long now = System.currentTimeMillis();
        AccessToken accessToken = new AccessToken(token, FacebookSdk.getApplicationId(), userId,
                Collections.singletonList("public_profile"), null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB,
                new Date(now + 3_600_000), new Date(now), new Date(now + 3_600_000));

        Method putProfile = Class.forName("com.facebook.internal.ProfileInformationCache")
                .getMethod("putProfileInformation", String.class, JSONObject.class);
        putProfile.setAccessible(true);
        putProfile.invoke(null, token, new JSONObject().put("id", userId).put("first_name", firstName)
                .put("last_name", lastName).put("name", firstName + " " + lastName));

        Class<?> requestType = Class.forName("com.facebook.login.LoginClient$Request");
        Method tokenResult = Class.forName("com.facebook.login.LoginClient$Result")
                .getDeclaredMethod("createTokenResult", requestType, AccessToken.class);
        tokenResult.setAccessible(true);
        Parcelable result = (Parcelable) tokenResult.invoke(null, request, accessToken);
        shadowOf(chooser).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", result));
        ShadowLooper.idleMainLooper();
    }
}
