/*
 * A serializable record of one installed app's package, version, install, update and optional
 * uninstall dates, store flag and size, convertible to and from JSON. Dates are written by toJson
 * and read by fromJson with the same Util.createDateFormat pattern, so the two round-trip as a
 * pair.
 */
package br.com.quadevo.mdm.libs.android.appbehavior.models;

import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class MDMApp implements Serializable, JsonConvertible {

	private String packageName;
	private String versionName;
	private int versionCode;
	private Date firstInstall;
	private Date lastUpdate;
	private Date uninstall;
	private boolean isStore;
	private double totalSizeBytes;
	private static final long serialVersionUID = -3560248518253807839L;

	public MDMApp(JSONObject json) {
		fromJson(json);
	}

	/**
	 * Fields are read in order, and any failure stops parsing at that key, leaving the later
	 * fields as they were. The exception is only printed, so the JSON constructor never throws on
	 * bad input.
	 */
	public void fromJson(JSONObject json) {
		try {
			SimpleDateFormat format = Util.createDateFormat();
			packageName = json.getString("packageName");
			versionName = json.getString("versionName");
			versionCode = json.getInt("versionCode");
			firstInstall = format.parse(json.getString("firstInstall"));
			lastUpdate = format.parse(json.getString("lastUpdate"));
			isStore = json.getBoolean("isStore");
			totalSizeBytes = json.getDouble("totalSizeBytes");
			// Uninstall is optional; when the key is absent the field keeps its current value
			// rather than being cleared.
			if (json.has("uninstall")) {
				uninstall = format.parse(json.getString("uninstall"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Date getFirstInstall() {
		return firstInstall;
	}

	public Date getLastUpdate() {
		return lastUpdate;
	}

	public String getPackageName() {
		return packageName;
	}

	public double getTotalSizeBytes() {
		return totalSizeBytes;
	}

	public Date getUninstall() {
		return uninstall;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public boolean isStore() {
		return isStore;
	}

	public void setUninstall(Date uninstall) {
		this.uninstall = uninstall;
	}

	/**
	 * Keys are put in order, so a failure such as a null firstInstall stops output there and
	 * returns the object holding only the keys already written.
	 */
	@Override
	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			SimpleDateFormat format = Util.createDateFormat();
			json.put("packageName", packageName);
			json.put("versionName", versionName);
			json.put("versionCode", versionCode);
			json.put("firstInstall", format.format(firstInstall));
			json.put("lastUpdate", format.format(lastUpdate));
			json.put("isStore", isStore);
			json.put("totalSizeBytes", totalSizeBytes);
			// Omitting the key when null matches fromJson, which reads it only if present.
			if (uninstall != null) {
				json.put("uninstall", format.format(uninstall));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Leaves uninstall null, so toJson writes no uninstall key until setUninstall is called.
	 */
	public MDMApp(String packageName, String versionName, int versionCode, Date firstInstall,
			Date lastUpdate, boolean isStore, double totalSizeBytes) {
		this.packageName = packageName;
		this.versionName = versionName;
		this.versionCode = versionCode;
		this.firstInstall = firstInstall;
		this.lastUpdate = lastUpdate;
		this.isStore = isStore;
		this.totalSizeBytes = totalSizeBytes;
	}
}
