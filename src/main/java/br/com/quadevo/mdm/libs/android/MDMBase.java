/*
 * Keeps one user record for this device and app in static fields, and asks the MDM backend whether
 * the service may start. getUser loads that record from the local store and the hands.properties
 * asset. callDoorbell and callAct read mdmUser without a null check, so getUser must succeed
 * before them; callUr returns false when no user is loaded. askBackendPermissionToStartService
 * runs doorbell (which may trigger UR) and then act, and reports the AND of both. Each remote step
 * stores its answer and date on the user and saves it, so answers persist between runs.
 */
package br.com.quadevo.mdm.libs.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.http.PermissionResponse;
import br.com.quadevo.mdm.libs.android.models.MDMQueue;
import br.com.quadevo.mdm.libs.android.models.MDMUser;

import java.io.InputStream;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class containing basic MDM information
 */
class MDMBase {
    /**
     * Shared by every MDMBase instance. It is null until getUser succeeds, and getUser resets it
     * to null when the properties asset cannot be read.
     */
    protected static MDMUser mdmUser;
    protected static MDMQueue queue;
    protected static Boolean ignoreNotificationModule = false;
    protected static Boolean ignoreSegmentationModule = false;
    protected static Boolean ignoreGeoLocationModule = false;
    protected static ExecutorService executorService;

    @SuppressLint("HardwareIds")
    public MDMUser getUser(Context context) {
        // Loading happens only on the first call or after an earlier failure. Once set, the cached
        // record is returned without reading storage or assets again.
        if (mdmUser == null) {
            mdmUser = Database.read(context, MDMUser.class);
            if (mdmUser == null) {
                mdmUser = new MDMUser();
            }

            // The asset is required. Any read or parse error clears mdmUser and returns null, so a
            // later call starts over instead of keeping a half-filled record.
            Properties p = new Properties();
            try (InputStream in = context.getAssets().open("hands.properties")) {
                p.load(in);
            } catch (Exception e) {
                mdmUser = null;
                Log.e(
                        "MDM/initializeSegment",
                        String.format(
                                "MDM::initializeSegmentatedAudience: Configuration file %s does not exists in assets path or is not filled correctly",
                                "hands.properties"));
                return null;
            }

            // These fields are overwritten on every fresh load, even when the record came from
            // storage, so stored values give way to the current device and asset values.
            mdmUser.setPhoneModel(this.getDeviceMarketName(context));
            mdmUser.setDeviceId(
                    Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID));
            mdmUser.setClientId("YOUR_CLIENT_ID");
            mdmUser.setAudiences(null);
            mdmUser.setPublisherId(p.getProperty("MDM_PUBLISHER"));
            mdmUser.setAppId(p.getProperty("MDM_APP_BUNDLE"));

            // The object returned by Database.save, not the local one, becomes the cached user.
            mdmUser = Database.save(context, mdmUser, MDMUser.class);
        }
        return mdmUser;
    }

    /**
     * A cached answer younger than 24 hours (86400000 ms) is reused: one stored 23 hours ago is
     * returned without a request, while one stored 25 hours ago triggers a new POST. The absolute
     * difference is used, so a stored date up to a day ahead of the clock also counts as fresh.
     */
    Boolean callAct(Context context) {

        long now = new Date().getTime();
        if (mdmUser.getAct() != null
                && mdmUser.getActDate() != null
                && Math.abs(now - mdmUser.getActDate().getTime()) <= 86400000L) {
            if (MDM.debugMode) {
                Log.v("MDM/callAct", String.format("CACHED ACT %s", mdmUser.getAct()));
            }
            return mdmUser.getAct();
        }

        JSONObject params = new JSONObject();
        try {
            params.put("duid", mdmUser.getDeviceId());
            params.put("cuid", mdmUser.getPublisherId());
            params.put("apid", mdmUser.getAppId());

            String returnedJsonObject =
                    Util.send(params.toString(), context.getString(R.string.mdm_base_url) + "/service/v2/act", "POST");

            if (returnedJsonObject != null) {
                JSONObject response = new JSONObject(returnedJsonObject);

                // Stays empty when the response carries no apid, so the comparison below then
                // fails against any non-empty stored app id.
                String apid = "";
                if (response.has("apid")) {
                    apid = response.getString("apid");
                }

                if (response.has("euid")
                        && response.getString("euid") != null
                        && !response.getString("euid").isEmpty()) {
                    mdmUser.setEuid(response.getString("euid"));
                }

                // act becomes false only when the server reports true and its apid differs from
                // the stored app id. A server false, or a matching apid, stores true. A response
                // without act leaves the flag and the date unchanged.
                if (response.has("act")) {
                    if (response.getBoolean("act") && !apid.equals(mdmUser.getAppId())) {
                        mdmUser.setAct(false);
                    } else {
                        mdmUser.setAct(true);
                    }
                    mdmUser.setActDate(new Date());
                }
            } else {
                // With no response, or after any error, act defaults to true with a null date, so
                // the next call skips the cache and asks again.
                mdmUser.setAct(true);
                mdmUser.setActDate(null);
            }
        } catch (Exception e) {
            mdmUser.setAct(true);
            mdmUser.setActDate(null);
            Log.e("MDM/callAct", "Error encoding JSON", e);
        }
        // The user is saved whichever branch ran. Unlike getUser, this method ignores the value
        // save returns.
        Database.save(context, mdmUser, MDMUser.class);
        return mdmUser.getAct();
    }

    /**
     * Registers device, model, app and OS version with the backend. ur becomes true only when the
     * response carries a non-empty euid, which is then stored; any other outcome stores false with
     * a null date. Returns false without a request when no user is loaded.
     */
    Boolean callUr(Context context) {
        Boolean returnVal = false;

        if (mdmUser != null) {
            // Calling UR at server

            JSONObject params = new JSONObject();
            try {
                params.put("duid", mdmUser.getDeviceId());
                params.put("dev", mdmUser.getPhoneModel());
                params.put("cuid", mdmUser.getPublisherId());
                params.put("apid", mdmUser.getAppId());
                params.put("os", "android");
                params.put("osv", Build.VERSION.RELEASE);

                String returnedJsonObject =
                        Util.send(
                                params.toString(), context.getString(R.string.mdm_base_url) + "/service/v2/ur", "POST");
                if (returnedJsonObject != null) {

                    JSONObject response = new JSONObject(returnedJsonObject);
                    if (response.has("euid")
                            && response.getString("euid") != null
                            && !response.getString("euid").isEmpty()) {
                        mdmUser.setUr(true);
                        mdmUser.setUrDate(new Date());
                        mdmUser.setEuid(response.getString("euid"));
                        if (MDM.debugMode)
                            Log.i("MDM/callUr", "UR called correctly. User/Device/App associated.");
                    } else {
                        Log.e(
                                "MDM/callUr",
                                "Fail calling UR endpoint. This app cannot be associated to this device.");
                        mdmUser.setUr(false);
                        mdmUser.setUrDate(null);
                    }
                } else {
                    Log.e(
                            "MDM/callUr",
                            "Fail calling UR endpoint. This app cannot be associated to this device.");
                    mdmUser.setUr(false);
                    mdmUser.setUrDate(null);
                }
            } catch (Exception e) {
                mdmUser.setUr(false);
                mdmUser.setUrDate(null);
                Log.e("MDM/callUr", "JSON enconding error", e);
            }
            Database.save(context, mdmUser, MDMUser.class);
            returnVal = mdmUser.getUr();
        }
        return returnVal;
    }

    /**
     * Looks up the raw Build.MODEL as a key in the devices.ini asset. A missing file, a missing
     * key or an empty value all fall back to Build.MODEL itself.
     */
    private String getDeviceMarketName(Context context) {
        String retorno = null;
        AssetManager assetManager = context.getResources().getAssets();

        Properties properties = new Properties();
        try (InputStream inputStream = assetManager.open("devices.ini")) {
            properties.load(inputStream);

            retorno = properties.getProperty(Build.MODEL);
            if (retorno != null && !retorno.isEmpty()) {
                return retorno;
            }
        } catch (Exception e) {
            Log.e("MDM/ERROR", "Error during device market name identificator", e);
        }
        return Build.MODEL;
    }

    /**
     * The request body is built before the cache check, so a JSON error returns false even when a
     * cached answer exists.
     */
    Boolean callDoorbell(Context context) throws Exception {
        // creating parameters for doorbell service
        JSONObject params = new JSONObject();
        try {
            params.put("duid", mdmUser.getDeviceId());
            params.put("apid", mdmUser.getAppId());
        } catch (Exception e) {
            Log.e("MDM/callDoorbell", "Error trying to create JSON for DOORBELL", e);
            return false;
        }

        // Cache rules differ by value. A stored true is reused at any age, while a stored false is
        // reused only within 24 hours; anything else asks the backend.
        if (mdmUser.getComeIn() != null
                && mdmUser.getComeInDate() != null
                && mdmUser.getComeIn()) {
            if (MDM.debugMode) {
                Log.v("MDM/callDoorbell", String.format("CACHED COME_IN %s", mdmUser.getComeIn()));
            }
            return mdmUser.getComeIn();
        } else if (mdmUser.getComeIn() != null
                && mdmUser.getComeInDate() != null
                && !mdmUser.getComeIn()
                && Math.abs(new Date().getTime() - mdmUser.getComeInDate().getTime())
                <= 86400000L) {
            if (MDM.debugMode) {
                Log.v("MDM/callDoorbell", String.format("CACHED COME_IN %s", mdmUser.getComeIn()));
            }
            return mdmUser.getComeIn();
        } else {
            if (MDM.debugMode) Log.v("MDM/callDoorbell", "Calling DOORBELL from remote server");

            String returnedJsonObject =
                    Util.send(
                            params.toString(),
                            context.getString(R.string.mdm_base_url) + "/service/doorbell",
                            "POST");

            if (returnedJsonObject != null) {
                try {
                    JSONObject response = new JSONObject(returnedJsonObject);
                    if (response.has("comein")) {
                        mdmUser.setComeIn(response.getBoolean("comein"));
                        mdmUser.setComeInDate(new Date());

                        // A granted come-in is kept only if UR registration also succeeds;
                        // otherwise both fields are reset, so the next call asks again. callUr
                        // saves the user itself, before this method saves it once more.
                        if (mdmUser.getComeIn() && !this.callUr(context)) {
                            mdmUser.setComeIn(false);
                            mdmUser.setComeInDate(null);
                        }
                        Log.v("MDM/callDoorbell", String.format("NOT CACHED COME_IN %s", mdmUser.getComeIn()));
                    }
                } catch (JSONException e) {
                    Log.e("MDM/callDoorbell", "Error decoding doorbell response. ", e);
                    mdmUser.setComeIn(false);
                    mdmUser.setComeInDate(null);
                }
            } else {
                // No response after all of send's attempts counts as a refusal with no date, so it
                // is not cached.
                mdmUser.setComeIn(false);
                mdmUser.setComeInDate(null);
            }

            // The returned value replaces mdmUser. A null here therefore also clears the cached
            // user, and the next getUser reloads it.
            mdmUser = Database.save(context, mdmUser, MDMUser.class);
            if (mdmUser == null) {
                Log.e("MDM/callDoorbell", "Unable to save mdmUser during doorbell authorization");
                return false;
            } else return mdmUser.getComeIn();
        }
    }

    /**
     * Runs the network calls on the calling thread. An exception from doorbell reports false and
     * act is never called, but a plain false from doorbell still goes on to call act. The callback
     * gets true only when both answers are TRUE.
     */
    public void askBackendPermissionToStartService(
            final Context context, final PermissionResponse response) {
        if (MDM.getInstance().getUser(context) == null && response != null) {
            response.onFinished(false);
            return;
        }

        Boolean doorbellResponse = false;
        try {
            doorbellResponse = this.callDoorbell(context);
        } catch (Exception e) {
            doorbellResponse = false;

            if (response != null) {
                if (MDM.debugMode)
                    Log.d("MDM/askPermissionToSt", String.format("Doorbell response false"));
                response.onFinished(false);
            }
            return;
        }

        Boolean actCallResponse = false;
        try {
            actCallResponse = this.callAct(context);
        } catch (Exception e) {
            actCallResponse = false;
        }
        if (MDM.debugMode)
            Log.d("MDM/askPermissionToSt", String.format("ACT response %s", actCallResponse));

        if (response != null) {
            response.onFinished(Boolean.TRUE.equals(doorbellResponse) && Boolean.TRUE.equals(actCallResponse));
        }
    }

    /**
     * Lazily creates one single-thread pool shared through the static field, so submitted tasks
     * run one at a time in submission order.
     */
    public ExecutorService getExecutor() {
        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(1);
        }
        return executorService;
    }
}
