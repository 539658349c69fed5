/*
 * Wraps BaseServiceWrapper with a context, adding a log tag and registration success and failure
 * listener types.
 */
package br.com.bellalio.wifi.http;

import android.content.Context;

public class PushServiceWrapper  extends BaseServiceWrapper {

	private static String tag = "PushServiceWrapper";
	
	public enum ListenerTypes { 
		REGISTER_SUCCESS,
		REGISTER_FAILURE
	}

	public PushServiceWrapper(Context context) {
		super(context);
	}
	
}
