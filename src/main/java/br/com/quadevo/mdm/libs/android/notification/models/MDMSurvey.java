/*
 * Survey payload of a notification, converted to and from JSON under matching keys: title, body,
 * optional button labels, a type string mapped to AnswerType, and an options array of
 * MDMSurveyOption. Parsing and serializing both catch every Throwable and log it through
 * MdmLogger. A malformed payload therefore yields a partly filled object instead of an exception.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MDMSurvey implements Serializable, JsonConvertible {

	public enum AnswerType {

		SINGLE("single"),
		MULTIPLE("multiple"),
		TEXT("text");

		private String value;

		AnswerType(String value) {
			// Lowercasing makes toString, and so the "type" value written by toJson, match the
			// lowercase cases in fromString.
			this.value = value.toLowerCase();
		}

		/**
		 * Null and unrecognized strings fall back to TEXT. Matching is case-sensitive, so "SINGLE"
		 * also becomes TEXT.
		 */
		public static AnswerType fromString(String value) {
			if (value == null) {
				return AnswerType.TEXT;
			}

			switch (value) {
				case "single":
					return AnswerType.SINGLE;
				case "multiple":
					return AnswerType.MULTIPLE;
				default:
					return AnswerType.TEXT;
			}
		}

		@Override
		public String toString() {
			return value;
		}
	}

	private String title;
	private String body;
	private String buttonPositive;
	private String buttonNegative;
	private String buttonNeutral;
	private MDMSurveyOption[] surveyOptions;
	private AnswerType answerType;

	public MDMSurvey(JSONObject rawSurvey) {
		fromJson(rawSurvey);
	}

	public MDMSurvey(
			final String title,
			final String body,
			final String buttonPositive,
			final String buttonNegative,
			final String buttonNeutral,
			final AnswerType answerType,
			final MDMSurveyOption[] surveyOptions) {
		this.title = title;
		this.body = body;
		this.buttonPositive = buttonPositive;
		this.buttonNegative = buttonNegative;
		this.buttonNeutral = buttonNeutral;
		this.answerType = answerType;
		this.surveyOptions = surveyOptions;
	}

	/**
	 * Keys are read in order, and getString throws on a missing required key (title, body or
	 * type); the catch swallows that exception. Fields assigned before the failure keep their
	 * values and later ones stay unset. For example, a missing "type" leaves title and body set
	 * but answerType and surveyOptions null. Absent button labels stay null.
	 */
	public void fromJson(JSONObject rawSurvey) {
		try {
			this.title = rawSurvey.getString("title");
			this.body = rawSurvey.getString("body");

			if (rawSurvey.has("buttonPositive")) {
				this.buttonPositive = rawSurvey.getString("buttonPositive");
			}

			if (rawSurvey.has("buttonNegative")) {
				this.buttonNegative = rawSurvey.getString("buttonNegative");
			}

			if (rawSurvey.has("buttonNeutral")) {
				this.buttonNeutral = rawSurvey.getString("buttonNeutral");
			}

			this.answerType = AnswerType.fromString(rawSurvey.getString("type"));

			// Options are kept only when the key exists; an empty array gives a zero-length array,
			// not null.
			if (rawSurvey.has("options")) {
				JSONArray rawOptions = rawSurvey.getJSONArray("options");
				List<MDMSurveyOption> surveyOptions = new ArrayList<>();

				for (int optionIndex = 0; optionIndex < rawOptions.length(); optionIndex++) {
					JSONObject rawOption = rawOptions.getJSONObject(optionIndex);
					surveyOptions.add(new MDMSurveyOption(rawOption));
				}

				this.surveyOptions = surveyOptions.toArray(new MDMSurveyOption[0]);
			}
		} catch (Throwable e) {
			MdmLogger.logError(e, "mdm-notification", Log.INFO);
		}
	}

	public AnswerType getAnswerType() {
		return answerType;
	}

	public String getBody() {
		return body;
	}

	public String getButtonNegative() {
		return buttonNegative;
	}

	public String getButtonNeutral() {
		return buttonNeutral;
	}

	public String getButtonPositive() {
		return buttonPositive;
	}

	public MDMSurveyOption[] getSurveyOptions() {
		return surveyOptions;
	}

	public String getTitle() {
		return title;
	}

	@Override
	public JSONObject toJson() {
		JSONObject rawSurvey = new JSONObject();
		try {
			rawSurvey.put("title", this.title);
			rawSurvey.put("body", this.body);

			if (this.buttonPositive != null) {
				rawSurvey.put("buttonPositive", this.buttonPositive);
			}

			if (this.buttonNegative != null) {
				rawSurvey.put("buttonNegative", this.buttonNegative);
			}

			if (this.buttonNeutral != null) {
				rawSurvey.put("buttonNeutral", this.buttonNeutral);
			}

			// A null answerType makes this line throw; the catch logs it and the method returns
			// only the keys put so far.
			rawSurvey.put("type", this.answerType.toString());

			JSONArray rawOptions = new JSONArray();
			// Null options omit the key, while an empty array writes "options": [], which fromJson
			// reads back as zero options.
			if (this.surveyOptions != null) {
				for (MDMSurveyOption surveyOption : this.surveyOptions) {
					rawOptions.put(surveyOption.toJson());
				}

				rawSurvey.put("options", rawOptions);
			}

		} catch (Throwable e) {
			MdmLogger.logError(e, "mdm-notification", Log.INFO);
		}

		return rawSurvey;
	}
}
