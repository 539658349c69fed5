package br.com.quadevo.mdm.libs.android.core;

public class ApiUrls {
    /**
     * The start request's placeholder address. MdmStarter posts the start request to the app's
     * setting mdm_base_url plus "/init" instead, so it reaches the configured server.
     */
    public static final String INIT_URL = "https://start.sdk.example" + "/init";
}
