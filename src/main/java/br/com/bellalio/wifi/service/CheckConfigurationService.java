/*
 * Fetches the app configuration from a URL held in resources and stores it when the server sends a
 * new one. start checks the enable flag and URL, then passes URL and token to the service as
 * intent extras. onHandleIntent runs on the IntentService worker thread and calls fetchConfig with
 * the ETag of the last saved configuration. A 200 without exception is saved through ConfigWrapper
 * with the new ETag; every other result is only logged.
 */
package br.com.bellalio.wifi.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import br.com.bellalio.net.wifi.R;
import br.com.bellalio.wifi.domain.ConfigResponse;
import br.com.bellalio.wifi.http.HeadersServiceWrapper;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.ConfigWrapper;

import logging.LogWriter;

public class CheckConfigurationService extends IntentService {

	private HeadersServiceWrapper configClient;
	private Context context;
	
	SharedPreferencesWrapper preferences;

	/** Method to start service. */
	public static void start(Context context) {
		
		Intent intent = new Intent(context, CheckConfigurationService.class);
		
		// When this resource is false no intent is sent at all.
		boolean isServiceEnabled = 
				context.getResources().getBoolean(R.bool.update_service_enabled);
		
		if (isServiceEnabled) {
			
			String serviceUrl = 
					context.getResources().getString(R.string.update_service_url);
			String serviceToken = 
					context.getResources().getString(R.string.update_service_auth_token);
			
			/* Do not execute the service if there is no url to be used. */
			if (serviceUrl.length() == 0) {
				LogWriter.logError(LT, 
						" WILL NOT CONTINUE. Please, disable service, create"
						+ " or set string resource named `update_service_url` "
						+ "with url.");
				
				return;
			} else if (serviceToken.length() == 0) {
				LogWriter.logDebug(LT, 
						" No authorization token found at string resource "
						+ "`update_service_auth_token`. Are you sure about that?");
			}
			
			intent.putExtra(kServiceUrl, serviceUrl);
			intent.putExtra(kServiceAuthToken, serviceToken);
			// IntentService queues each intent and handles them one at a time on its worker
			// thread.
			context.startService(intent);
			
		} else {
			LogWriter.logDebug(LT, "Service not enabled. Not starting service.");
		}
	}

	/**
	 * Extra keys shared by start and onHandleIntent.
	 */
	private static final String kServiceUrl = "kServiceUrl";
	private static final String kServiceAuthToken = "kServiceAuthToken";
	private static final String LT = "ConfigurationService";

	public CheckConfigurationService() {
		super(CheckConfigurationService.LT);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// When a debugger is connected, startup waits for it before handling intents.
		if (Debug.isDebuggerConnected()) {
			Debug.waitForDebugger();
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			this.context = getApplicationContext();
			this.configClient = HeadersServiceWrapper.getInstance(context);
			this.preferences = new SharedPreferencesWrapper(context);
			
			String url = "", configToken = "";
			// Sent with the request so the server can answer 304 when the stored configuration is
			// current.
			String eTag = ConfigWrapper.getInstance().getETag();

			if (intent.hasExtra(kServiceUrl)) {
				url = intent.getStringExtra(kServiceUrl);
			}
			if (intent.hasExtra(kServiceAuthToken)) {
				configToken = intent.getStringExtra(kServiceAuthToken);
			}

			// getStringExtra can return null, so both null and empty end the work.
			if (url == null || url.isEmpty()) {
				LogWriter.logError(LT, 
						"Received a null or empty url. Will not continue");
				return;
			}

			LogWriter.logDebug(LT, " Checking for new app configuration");

			final ConfigResponse result = 
					configClient.fetchConfig(url, configToken, eTag);

			switch (result.responseCode) {
			/* 200 - OK */
			case 200:

				LogWriter.logDebug(LT, " Successful request. Code: "
						+ String.valueOf(result.responseCode));
				
				/* Do not continue if there was an exception. */
				if (result.exception != null) {
					LogWriter.logError(LT, 
							" Had an exception on a successful request.");
					result.exception.printStackTrace();
					break;
				}
				
				this.saveConfig(result);
				break;
			/* 304 - Not modified */
			case 304:
				LogWriter.logDebug(LT, " Not modified config. Code: "
						+ String.valueOf(result.responseCode));
				break;
			// -1 is treated as a failure to make the request rather than as an HTTP status.
			case -1:
				LogWriter.logError(LT, " Error on requesting config.");
				
				if (result.exception != null) {
					result.exception.printStackTrace();
				}
				
				break;
			default:
				LogWriter.logError(LT, " Error on getting config. Error code: "
						+ String.valueOf(result.responseCode));
				
				if (result.exception != null) {
					result.exception.printStackTrace();
				}
				
				break;
			}

		} else {
			LogWriter.logError(LT, "Received a null intent. Will not continue");
		}

	}
	
	
	/**
	 * Processes and saves the new configuration.
	 * @param response Http response containg the new configuration data.
	 */
	private void saveConfig(ConfigResponse response) 
	{
		/* Do not continue if there was no response. */
		if (response == null || response.config == null) {
			// Nothing is saved and the stored ETag stays the same, so the next run sends the old
			// ETag again.
			LogWriter.logDebug(LT, " RECEIVED A NULL CONFIG");
			return;
		}

		/* Save the updated data. */
		ConfigWrapper 
		.getInstance()
		.saveConfig(response.config, response.eTag);

		LogWriter.logDebug(LT, " NEW CONFIGURATION SUCCESSFULLY SAVED");
		
	}
}
