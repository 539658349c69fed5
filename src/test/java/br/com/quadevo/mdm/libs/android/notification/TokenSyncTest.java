/*
 * Robolectric test that hands the app a Firebase token, then an empty one, and waits until the
 * local server's token map, keyed by the user's euid, first holds the token and then lacks the
 * entry. Each wait also needs the count of POST or DELETE requests to have grown past a count
 * taken just before that delivery, so requests made earlier cannot satisfy it.
 */
package br.com.quadevo.mdm.libs.android.notification;

import android.app.Application;

import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import br.com.bellalio.wifi.LocalServerTest;
import br.com.quadevo.mdm.libs.android.MdmTests;
import br.com.quadevo.mdm.libs.android.core.MdmStarter;
import br.com.quadevo.mdm.libs.android.core.QueueManager;


/** Firebase hands the app a push token: it is queued and the queue receiver sends it to the MDM server. */
@RunWith(RobolectricTestRunner.class)
public class TokenSyncTest extends LocalServerTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        MdmTests.seedAdvertisingId(app);
    }

    @Test
    public void newTokenIsPostedAndAnEmptyOneDeleted() throws Exception {
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        int posts = Collections.frequency(server.requests(), "POST /mdm/push-token");

        MdmTests.deliverToken(app, token);
        MdmTests.await("the token posted", () -> Collections.frequency(server.requests(), "POST /mdm/push-token") > posts
                && token.equals(tokens().optString(euid())));

        int deletes = Collections.frequency(server.requests(), "DELETE /mdm/push-token");
        // An empty token is expected to become a DELETE that drops the euid's entry, rather than
        // storing an empty value.
        MdmTests.deliverToken(app, "");
        MdmTests.await("the token deleted", () -> Collections.frequency(server.requests(), "DELETE /mdm/push-token") > deletes
                && !tokens().has(euid()));
        // What the server took leaves the queue.
        MdmTests.await("the queue emptied", () -> QueueManager.getQueue(app).getData().isEmpty());
    }

    private String euid() {
        return MdmStarter.loadUser(app).getEuid();
    }

    private static JSONObject tokens() {
        try {
            // Checked exceptions are wrapped because tokens() is called inside the lambdas passed
            // to await.
            return new JSONObject(MdmTests.get("/mdm/push-tokens"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
