/*
 * Holds the SDK user record: start date, advertising id, app id, euid, started flag, SDK version
 * at start and the endpoints object. It converts to and from JSON by hand, with endpoints nested
 * as a JSON object that Gson writes and reads. HttpClient reads the euid and app id from it for
 * request headers.
 */
package br.com.quadevo.mdm.libs.android.core.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class MDMUser implements Serializable, JsonConvertible {
    /**
     * Java serialisation checks this id, so changing it stops older serialised users from loading.
     */
    private static final long serialVersionUID = 8310158937611034623L;

    private Date startedDate;
    private String advertisingId;
    private String appId;
    private String euid;
    /**
     * A Boolean, so an unset flag can be stored as null, and isStarted reports that as false.
     */
    private Boolean started;
    private String startedSdkVersion;
    private Endpoints endpoints;

    public MDMUser() {}

    /**
     * Fills the fields from JSON. A bad object still yields a user, holding whatever was read
     * before the failure.
     */
    public MDMUser(JSONObject dynamicData) { fromJson(dynamicData); }

    /**
     * Fields are read in key order, and a failure stops the rest. A new user has no start date and
     * no advertising id yet, a stopped one (MdmStarter.stop) no euid; both keep their app id.
     */
    public void fromJson(JSONObject json) {
        try {
            // The key is tested first because a missing date must become null, not an exception.
            this.startedDate = json.has("startedDate") ? Util.createDateFormat().parse(json.getString("startedDate")) : null;
            // With a null fallback, these fields read back as null rather than an empty string
            // when their key is missing.
            this.advertisingId = json.optString("advertisingId", null);
            this.appId = json.optString("appId", null);
            this.euid = json.optString("euid", null);
            // Keeps started as null when the key is absent, and toJson then leaves it out again.
            this.started = json.has("started") ? json.getBoolean("started") : null;
            this.startedSdkVersion = json.optString("startedSdkVersion", null);
            // getString returns the nested object's JSON text for Gson. As this is the last step,
            // a missing key leaves all other fields set and endpoints unchanged.
            this.endpoints = Util.createGson().fromJson(json.getString("endpoints"), Endpoints.class);
        } catch (Throwable throwable) {
            MdmLogger.logError(throwable, "mdm-core", Log.INFO);
        }
    }

    public String getAdvertisingId() {
        return advertisingId;
    }

    public String getAppId() {
        return appId;
    }

    public Endpoints getEndpoints() {
        return endpoints;
    }

    public String getEuid() {
        return euid;
    }

    public Date getStartedDate() {
        return startedDate;
    }

    public String getStartedSdkVersion() {
        return startedSdkVersion;
    }

    /**
     * Returns false both for an explicit false and for a flag that was never set.
     */
    public Boolean isStarted() {
        return this.started == null ? false : this.started;
    }

    public void setAdvertisingId(String advertisingId) {
        this.advertisingId = advertisingId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setEndpoints(Endpoints endpoints) {
        this.endpoints = endpoints;
    }

    public void setEuid(String euid) {
        this.euid = euid;
    }

    public void setStarted(Boolean started) {
        this.started = started;
    }

    public void setStartedDate(Date startedDate) {
        this.startedDate = startedDate;
    }

    public void setStartedSdkVersion(String startedSdkVersion) {
        this.startedSdkVersion = startedSdkVersion;
    }

    @Override
    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // A null startedDate is left out, as JSONObject.put leaves out other null values. Null
            // endpoints make Gson emit "null", which JSONObject rejects, so "endpoints" is then left
            // out.
            if (this.startedDate != null) result.put("startedDate", Util.createDateFormat().format(this.startedDate));
            result.put("advertisingId", this.advertisingId);
            result.put("appId", this.appId);
            result.put("euid", this.euid);
            result.put("started", this.started);
            result.put("startedSdkVersion", this.startedSdkVersion);
            result.put("endpoints", new JSONObject(Util.createGson().toJson(this.endpoints)));
        } catch (Throwable throwable) {
            MdmLogger.logError(throwable, "mdm-core", Log.INFO);
        }

        return result;
    }
}
