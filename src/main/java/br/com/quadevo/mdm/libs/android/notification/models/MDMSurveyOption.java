/*
 * One answer choice of a survey, holding an id and a description that round-trip through the "id"
 * and "description" JSON keys; parse and build errors are logged, not thrown.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.io.Serializable;

import org.json.JSONObject;

public class MDMSurveyOption implements Serializable, JsonConvertible {

	private String description;
	private String id;

	public MDMSurveyOption(JSONObject rawOption) {
		fromJson(rawOption);
	}

	/**
	 * Leaves id null, and org.json drops a key that is put with a null value, so toJson then
	 * writes only the description.
	 */
	public MDMSurveyOption(final String description) {
		this.description = description;
	}

	public void fromJson(JSONObject rawOption) {
		try {
			// If "id" is missing, the description is never read.
			this.id = rawOption.getString("id");
			this.description = rawOption.getString("description");
		} catch (Throwable e) {
			MdmLogger.logError(e, "mdm-notification", Log.INFO);
		}
	}

	public String getDescription() {
		return description;
	}

	public String getId() {
		return id;
	}

	@Override
	public JSONObject toJson() {
		JSONObject rawOption = new JSONObject();
		try {
			rawOption.put("id", this.id);
			rawOption.put("description", this.description);
		} catch (Throwable e) {
			MdmLogger.logError(e, "mdm-notification", Log.INFO);
		}

		return rawOption;
	}
}
