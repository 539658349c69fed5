package br.com.bellalio.wifi.http;

import br.com.bellalio.common.http.ServiceWrapper;

public class PushServiceWrapper  extends ServiceWrapper {

	private static String tag = "PushServiceWrapper";
	
	/**
	 * Only success and failure of a registration are distinguished.
	 */
	public enum ListenerTypes { 
		REGISTER_SUCCESS,
		REGISTER_FAILURE
	}

	
}
