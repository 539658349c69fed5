/*
 * Title and URL of a web page to open from a notification, read from and written to JSON under
 * "title" and "url". Errors are logged by MdmLogger instead of thrown.
 */
package br.com.quadevo.mdm.libs.android.notification.models;

import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MdmLogger;
import br.com.quadevo.mdm.libs.android.core.storage.JsonConvertible;

import java.io.Serializable;

import org.json.JSONObject;

public class MDMWebView implements Serializable, JsonConvertible {
	/**
	 * Fixed so that Java serialization stays compatible when the class changes.
	 */
	private static final long serialVersionUID = -3827985674675266831L;
	private String title;
	private String url;

	public MDMWebView(JSONObject rawWebview) {
		fromJson(rawWebview);
	}

	public MDMWebView(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public void fromJson(JSONObject rawWebView) {
		try {
			// A missing title stops parsing before url is read, leaving both fields null.
			this.title = rawWebView.getString("title");
			this.url = rawWebView.getString("url");
		} catch (Throwable e) {
			MdmLogger.logError(e, "mdm-notification", Log.INFO);
		}
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	@Override
	public JSONObject toJson() {
		JSONObject rawWebview = new JSONObject();

		try {
			rawWebview.put("title", this.title);
			rawWebview.put("url", this.url);
		} catch (Throwable e) {
			MdmLogger.logError(e, "mdm-notification", Log.INFO);
		}

		return rawWebview;
	}
}
