/*
 * Sends the stored user identifiers and pending tracked attributes to the backend as one JSON
 * POST, then applies the reply to the user and persists it. run checks MDM.hasAuthorizationToRun,
 * reads the MDMDataStore, loads the user into the shared user field, builds the body, posts it,
 * and on status 200 passes the body to getResponseAndStoreInformation. That method reads the user
 * field, so it relies on run having set it first. After the request, even a failed one, the
 * Transportable callbacks fire in a fixed order.
 */
package br.com.quadevo.mdm.libs.android.http;

import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.Database;
import br.com.quadevo.mdm.libs.android.MDM;
import br.com.quadevo.mdm.libs.android.R;
import br.com.quadevo.mdm.libs.android.models.MDMAudience;
import br.com.quadevo.mdm.libs.android.models.MDMData;
import br.com.quadevo.mdm.libs.android.models.MDMDataStore;
import br.com.quadevo.mdm.libs.android.models.MDMUser;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SegmentationTransport implements Runnable {

    private Context context;
    /**
     * May be null, in which case run finishes without notifying anyone.
     */
    private Transportable transportable;
    /**
     * Assigned in run before the request; getResponseAndStoreInformation changes this same object
     * and saves it.
     */
    private MDMUser user;

    public SegmentationTransport(Transportable transportable, Context context) {
        this.transportable = transportable;
        this.context = context;
    }

    /**
     * Returns null when the advertising id lookup throws for any reason, so the request is still
     * sent without an id.
     */
    private String getAndroidAdvertiserId() {
        String advId = null;

        try {
            advId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            Log.e("MDM/SegmentationTran", "SegmentationTransport::getAndroidAdvertiserId -> Error during AndroidAdvertiserId generation: ", e);
        }

        return advId;
    }

    /**
     * Applies a reply such as {"puid":"p1","audiences":{"sports":3}}: puid becomes "p1" and the
     * audience list becomes one MDMAudience(3, "sports", now). Unparseable text logs the error and
     * saves nothing.
     */
    private void getResponseAndStoreInformation(String result) {
        if (result != null) {
            try {
                JSONObject serverResponse = new JSONObject(result);

                if (serverResponse.has("puid")) {
                    user.setPuid(serverResponse.getString("puid"));
                }

                // optJSONObject returns null when "audiences" is missing or not an object; the
                // stored audiences are then kept and both saves below still run.
                if (serverResponse.optJSONObject("audiences") != null) {
                    // Clearing first makes addAudience start from a fresh empty list, so the
                    // server's map replaces earlier audiences instead of being appended to them.
                    user.setAudiences(null);
                    JSONObject auds = serverResponse.getJSONObject("audiences");

                    Iterator<String> keys = auds.keys();
                    while (keys.hasNext()) {
                        String keyName = keys.next();
                        // The cast requires each value to be a JSON integer; the key name becomes
                        // the audience name and the date is the moment of parsing.
                        MDMAudience aud = new MDMAudience(
                                (Integer) auds.get(keyName),
                                keyName,
                                new Date()
                        );

                        user.addAudience(aud);
                    }
                }

                Database.save(this.context, (user), MDMUser.class);
                // Overwriting the saved store with an empty one drops the attributes just sent, so
                // the next run does not resend them; on any earlier failure they stay for a retry.
                Database.save(this.context, new MDMDataStore(), MDMDataStore.class);

                if (MDM.debugMode) {
                    Log.d("MDM/getResponseAndSto", String.format("Response: %s", serverResponse));
                }
            } catch (JSONException e) {
                Log.e("MDM/getResponseAndSto", "Error trying to decode json response", e);
            }
        }
    }

    @Override
    public void run() {

        // Returning here skips the callbacks too, so the Transportable is never notified.
        if (!MDM.hasAuthorizationToRun) {
            Log.e("MDM/SegmentationTran", "APP has no authorization yet to send data to backend.");
            return;
        }

        MDMDataStore mdmDataStore = Database.read(this.context, MDMDataStore.class);

        // A missing or empty store still produces a request, carrying the identifiers and the
        // three fixed attributes.
        if (mdmDataStore == null || mdmDataStore.getData().size() <= 0) {
            if (MDM.debugMode) {
                Log.i("MDM/SegmentationTran", "No data to send. Sending empty params (with IDFA).");
            }
            if (mdmDataStore == null) {
                mdmDataStore = new MDMDataStore();
            }
            mdmDataStore.setData(new HashMap<String, MDMData>());
        }

        user = MDM.getInstance().getUser(this.context);
        // A null user also ends the run without any callback.
        if (user == null) {
            Log.e("MDM/SegmentationTran", "User is not initialized correctly.");
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("puid", user.getPuid());
                json.put("duid", user.getDeviceId());
                json.put("clientId", user.getClientId());
                json.put("publisherId", user.getPublisherId());
                json.put("apid", user.getAppId());

                // Stored attributes come out in HashMap iteration order, followed by the three
                // fixed entries.
                JSONArray jsonD = new JSONArray();
                for (String key : mdmDataStore.getData().keySet()) {
                    MDMData data = mdmDataStore.getData().get(key);
                    jsonD.put(data.toJson());
                }

                JSONObject adIdentifier = new JSONObject();
                adIdentifier.put("key", "idfa");
                // org.json removes a key whose value is put as null, so without an advertising id
                // this entry has no "value" field.
                adIdentifier.put("value", getAndroidAdvertiserId());
                adIdentifier.put("encrypted", false);
                jsonD.put(adIdentifier);

                JSONObject deviceIdentifier = new JSONObject();
                deviceIdentifier.put("key", "device_model_id");
                deviceIdentifier.put("value", user.getPhoneModel());
                deviceIdentifier.put("encrypted", false);
                jsonD.put(deviceIdentifier);

                JSONObject platformIdentifier = new JSONObject();
                platformIdentifier.put("key", "android");
                platformIdentifier.put("value", user.getPhoneModel());
                platformIdentifier.put("encrypted", false);
                jsonD.put(platformIdentifier);

                json.put("attributes", jsonD);

                if (MDM.debugMode) {
                    Log.d("MDM/SegmentationTran", String.format("Sending data %s", json.toString()));
                }

                URL url = new URL(context.getString(R.string.mdm_base_url) + "/mdm-ad/app");
                // Wrapping the connection lets Firebase Performance record the request; the
                // returned object is still used as a plain HttpURLConnection.
                HttpURLConnection httpClient = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());

                httpClient.setDoOutput(true);
                httpClient.setDoInput(true);
                httpClient.setUseCaches(false);
                httpClient.setRequestProperty("Content-Type", "application/json");
                httpClient.setRequestProperty("Accept", "application/json");
                httpClient.setRequestMethod("POST");

                // The outer finally disconnects even when writing or reading throws.
                try {
                    OutputStream os = httpClient.getOutputStream();
                    OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8");

                    try {
                        osw.write(json.toString());
                        osw.flush();
                    } finally {
                        osw.close();
                        os.close();
                    }

                    // HttpURLConnection throws IOException from getInputStream on error status
                    // codes, which the outer catch logs.
                    BufferedReader bReader = new BufferedReader(new InputStreamReader(httpClient.getInputStream(), "UTF-8"));
                    StringBuilder sBuilder = new StringBuilder();

                    try {
                        String line = null;
                        while ((line = bReader.readLine()) != null) {
                            sBuilder.append(line);
                        }
                    } finally {
                        bReader.close();
                    }

                    // Only exactly 200 updates the user; any other successful code leaves the
                    // stored user and data untouched.
                    if (httpClient.getResponseCode() == 200) {
                        getResponseAndStoreInformation(sBuilder.toString());
                    }
                } finally {
                    httpClient.disconnect();
                }
            } catch (JSONException e) {
                Log.e("MDM/SegmentationTran", "Error during JSON data convertion", e);
            } catch (IOException e) {
                Log.e("MDM/SegmentationTran", "Error during request to remote server", e);
            }

            // Reached after success or after a logged JSON or IO failure, so callers get the
            // user's current audiences either way, then the user, then the no-argument call.
            if (this.transportable != null) {
                if (user != null) {
                    this.transportable.onFinished(user.getAudiences());
                } else {
                    this.transportable.onFinished(new ArrayList<MDMAudience>());
                }
                this.transportable.onFinished(user);

                this.transportable.onFinished();
            }
        }
    }
}
