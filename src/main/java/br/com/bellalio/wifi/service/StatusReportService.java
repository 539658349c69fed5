/*
 * Sends a status report to a server URL, optionally with an access-token header. start turns the
 * report settings into intent extras. A non-empty accessToken goes under a fixed header name;
 * otherwise a custom header from accessTokenHeader is used. onHandleIntent rebuilds the header
 * pair from those extras, gathers StatusReportData and hands both to HeadersServiceWrapper.
 */
package br.com.bellalio.wifi.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import androidx.core.util.Pair;

import br.com.bellalio.wifi.domain.ConfigStatusReportEntity;
import br.com.bellalio.wifi.domain.StatusReportData;
import br.com.bellalio.wifi.http.HeadersServiceWrapper;
import br.com.bellalio.wifi.util.StringUtil;

public class StatusReportService extends IntentService {

	/** Method to start service. */
	public static void start(Context context, ConfigStatusReportEntity configStatusReport) {
		// A null context or report means no service is started.
		if (context != null && configStatusReport != null) {
			Intent intent = new Intent(context, StatusReportService.class);

			intent.putExtra("serviceUrl", configStatusReport.serviceUrl);

			// accessToken takes precedence; accessTokenHeader is used only when accessToken is
			// empty.
			if (!StringUtil.isEmpty(configStatusReport.accessToken)) {
				intent.putExtra("accessTokenKey", "X-MIP-ACCESS-TOKEN");
				intent.putExtra("accessTokenValue", configStatusReport.accessToken);

			} else if (configStatusReport.accessTokenHeader != null) {

				intent.putExtra("accessTokenKey", configStatusReport.accessTokenHeader.key);
				intent.putExtra("accessTokenValue", configStatusReport.accessTokenHeader.value);
			}

			context.startService(intent);
		}
	}

	public StatusReportService() {
		super("ImAliveService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		if (intent != null) {

			String serviceUrl = intent.getStringExtra("serviceUrl");
			String accessTokenKey = intent.getStringExtra("accessTokenKey");
			String accessTokenValue = intent.getStringExtra("accessTokenValue");

			Pair<String, String> accessToken = null;

			// Without a URL nothing is sent.
			if (!StringUtil.isEmpty(serviceUrl)) {

				// Only a non-empty key and value form the header; otherwise accessToken stays null
				// and is passed as null.
				if (!StringUtil.isEmpty(accessTokenKey) && !StringUtil.isEmpty(accessTokenValue)) {
					accessToken = new Pair<>(accessTokenKey, accessTokenValue);
				}

				StatusReportData statusReportData = StatusReportData.getStatusReportData(this);

				HeadersServiceWrapper.getInstance(getApplicationContext()).sendStatusReport(serviceUrl, accessToken, statusReportData);
			}
		}
	}

}
