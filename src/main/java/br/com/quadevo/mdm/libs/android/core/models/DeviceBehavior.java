/*
 * Holds a snapshot of device facts (platform, OS version, root state, manufacturer, codename,
 * carrier, accessibility services, timezone, locale) plus a started flag and two dates, and
 * converts it to and from JSON. update merges fresh readings into the snapshot, stamps dateTime
 * with the current time and sets changed when any value differs. changed is only ever set to true
 * and is not written to JSON, so a copy rebuilt with fromJson starts with it false.
 */
package br.com.quadevo.mdm.libs.android.core.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceBehavior implements JsonConvertible {
    private boolean started = false;
    private boolean changed = false;
    private String platform;
    private String systemVersion;
    private boolean isRooted;
    private String manufacturer;
    private String codename;
    private String carrier;
    /**
     * Compared as a whole array with Arrays.equals, so order matters: ["a","b"] arriving after
     * ["b","a"] counts as a change.
     */
    private String[] enabledAccessibilityServices;
    private Date dateStart;
    private Date dateTime;
    private String timezone;
    private String locale;

    /**
     * started and dateStart already default to false and null, and this constructor changes
     * nothing else.
     */
    public DeviceBehavior() {
        this.started = false;
        this.dateStart = null;
    }

    public void setStarted(boolean started) {
        this.started = started;
    }

    public boolean isStarted() {
        return started;
    }

    public boolean isChanged() {
        return changed;
    }

    @Override
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            SimpleDateFormat sdf = Util.createDateFormat();
            jsonObject.put("isStarted", this.started);
            // Null dates are left out, and JSONObject.put drops null string fields too, so
            // fromJson reads those fields back as empty strings.
            if (this.dateStart != null) jsonObject.put("dateStart", sdf.format(this.dateStart));
            if (this.dateTime != null) jsonObject.put("dateTime", sdf.format(this.dateTime));
            jsonObject.put("platform", this.platform);
            jsonObject.put("systemVersion", this.systemVersion);
            jsonObject.put("isRooted", this.isRooted);
            jsonObject.put("manufacturer", this.manufacturer);
            jsonObject.put("codename", this.codename);

            jsonObject.put("carrier", this.carrier);
            JSONArray jsonArray = new JSONArray();
            // A null array is written as an empty one, so after fromJson it becomes a zero-length
            // array rather than null.
            if (enabledAccessibilityServices != null) {
                for (String value : enabledAccessibilityServices)
                    jsonArray.put(value);
            }
            jsonObject.put("enabledAccessibilityServices", jsonArray);

            jsonObject.put("timezone", this.timezone);
            jsonObject.put("locale", this.locale);
        } catch (Throwable throwable) {
            MdmLogger.logError(throwable, "mdm-devicebehavior", Log.INFO);
        }
        return jsonObject;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public void update(String platform,
                       String systemVersion,
                       boolean isRooted,
                       String manufacturer,
                       String codename,
                       String carrier,
                       String[] enabledAccessibilityServices,
                       String timezone,
                       String locale) {

        // Set on every call, even when nothing differs, so it records the last check rather than
        // the last change.
        this.dateTime = new Date();

        // A null argument keeps the stored value. With "android" stored, passing null leaves it in
        // place, and passing "android" again does not set changed.
        if (platform != null && !platform.equals(this.platform)) {
            this.platform = platform;
            this.changed = true;
        }

        if (systemVersion != null && !systemVersion.equals(this.systemVersion)) {
            this.systemVersion = systemVersion;
            this.changed = true;
        }

        // The boolean has no null case and is compared on every call.
        if (isRooted != this.isRooted) {
            this.isRooted = isRooted;
            this.changed = true;
        }

        if (manufacturer != null && !manufacturer.equals(this.manufacturer)) {
            this.manufacturer = manufacturer;
            this.changed = true;
        }

        if (codename != null && !codename.equals(this.codename)) {
            this.codename = codename;
            this.changed = true;
        }

        if (carrier != null && !carrier.equals(this.carrier)) {
            this.carrier = carrier;
            this.changed = true;
        }

        // Unlike the string fields, a null array is not skipped: passing null over a stored array
        // replaces it and sets changed.
        if (!Arrays.equals(enabledAccessibilityServices, this.enabledAccessibilityServices)) {
            this.enabledAccessibilityServices = enabledAccessibilityServices;
            this.changed = true;
        }

        if (timezone != null && !timezone.equals(this.timezone)) {
            this.timezone = timezone;
            this.changed = true;
        }

        if (locale != null && !locale.equals(this.locale)) {
            this.locale = locale;
            this.changed = true;
        }
    }

    public DeviceBehavior(JSONObject json) { this.fromJson(json); }

    public void fromJson(JSONObject json) {
        try {
            SimpleDateFormat sdf = Util.createDateFormat();
            // A missing isStarted or date key resets the field rather than keeping the old value.
            if (json.has("isStarted")) this.started = json.getBoolean("isStarted");
            else this.started = false;
            if (json.has("dateStart")) this.dateStart = sdf.parse(json.getString("dateStart"));
            else this.dateStart = null;
            if (json.has("dateTime")) this.dateTime = sdf.parse(json.getString("dateTime"));
            else this.dateTime = null;

            // optString yields an empty string for a missing key, so a later update with any
            // non-null value counts as a change. After a parse error above, none of these lines
            // run.
            this.platform = json.optString("platform");
            this.systemVersion = json.optString("systemVersion");
            this.isRooted = json.optBoolean("isRooted");
            this.manufacturer = json.optString("manufacturer");
            this.codename = json.optString("codename");
            this.carrier = json.optString("carrier");

            // Without this key the existing array is kept.
            if (json.has("enabledAccessibilityServices")) {
                JSONArray jsonArray = json.getJSONArray("enabledAccessibilityServices");
                List<String> list = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    list.add(jsonArray.getString(i));
                }
                this.enabledAccessibilityServices = list.toArray(new String[0]);
            }

            this.timezone = json.optString("timezone");
            this.locale = json.optString("locale");
        } catch (Throwable throwable) {
            MdmLogger.logError(throwable, "mdm-devicebehavior", Log.INFO);
        }
    }
}
