/*
 * Keeps the app-tracking state (started flag, start and sync dates) plus the list of tracked apps,
 * persisted through toJson and fromJson. The app list is held as an array that is rebuilt on each
 * change, with setApp keeping at most one entry per package name. Each app element is parsed and
 * written through MDMApp's own JSON methods, and failures are logged rather than thrown.
 */
package br.com.quadevo.mdm.libs.android.appbehavior.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMInstalledApps implements Serializable, JsonConvertible {

	private boolean isStarted;
	private Date dateStart;
	private Date dateSync;
	private MDMApp[] apps;

	public MDMInstalledApps() {
		isStarted = false;
		dateStart = null;
		dateSync = null;
		apps = new MDMApp[] {};
	}

	/**
	 * Missing keys reset fields to defaults instead of keeping old values, so loading replaces the
	 * whole state.
	 */
	public void fromJson(JSONObject json) {
		try {
			SimpleDateFormat format = Util.createDateFormat();
			if (json.has("isStarted")) isStarted = json.getBoolean("isStarted");
			else isStarted = false;
			if (json.has("dateStart")) dateStart = format.parse(json.getString("dateStart"));
			else dateStart = null;
			if (json.has("dateSync")) dateSync = format.parse(json.getString("dateSync"));
			else dateSync = null;
			if (json.has("apps")) {
				JSONArray list = json.getJSONArray("apps");
				List<MDMApp> appsList = new ArrayList<MDMApp>();
				for (int i = 0; i < list.length(); i++) {
					JSONObject appJson = list.getJSONObject(i);
					MDMApp app = new MDMApp(appJson);
					appsList.add(app);
				}
				// Assigned only after every element parses, so a bad element leaves the previous
				// apps array in place.
				apps = appsList.toArray(new MDMApp[] {});
			} else apps = new MDMApp[] {};
		} catch (Throwable t) {
			MdmLogger.logError(t, "mdm-appbehavior", Log.INFO);
		}
	}

	/**
	 * Returns the internal array itself, and setApps stores the caller's array the same way.
	 */
	public MDMApp[] getApps() {
		return apps;
	}

	public Date getDateStart() {
		return dateStart;
	}

	public Date getDateSync() {
		return dateSync;
	}

	public boolean getStarted() {
		return isStarted;
	}

	/**
	 * Drops any entry with the same package name, then appends the new one at the end. Example:
	 * with apps [a, b] where b has package "x", adding c with package "x" gives [a, c].
	 */
	public void setApp(MDMApp app) {
		List<MDMApp> appsList = new ArrayList<MDMApp>();
		if (apps != null && apps.length > 0) {
			for (MDMApp ap : apps) {
				if (!Objects.equals(ap.getPackageName(), app.getPackageName())) {
					appsList.add(ap);
				}
			}
		}
		appsList.add(app);
		apps = appsList.toArray(new MDMApp[] {});
	}

	public void setApps(MDMApp[] apps) {
		this.apps = apps;
	}

	public void setDateStart(Date dateStart) {
		this.dateStart = dateStart;
	}

	public void setDateSync(Date dateSync) {
		this.dateSync = dateSync;
	}

	public void setStarted(boolean isStarted) {
		this.isStarted = isStarted;
	}

	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			SimpleDateFormat format = Util.createDateFormat();
			json.put("isStarted", isStarted);
			if (dateStart != null) json.put("dateStart", format.format(dateStart));
			if (dateSync != null) json.put("dateSync", format.format(dateSync));
			JSONArray appsList = new JSONArray();
			// If apps was set to null through setApps, the loop throws, the error is logged, and
			// the result has no "apps" key.
			for (MDMApp app : apps) {
				appsList.put(app.toJson());
			}
			json.put("apps", appsList);
		} catch (Throwable t) {
			MdmLogger.logError(t, "mdm-appbehavior", Log.INFO);
		}
		return json;
	}

	public MDMInstalledApps(JSONObject json) {
		fromJson(json);
	}

}
