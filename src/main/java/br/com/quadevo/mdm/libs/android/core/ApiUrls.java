package br.com.quadevo.mdm.libs.android.core;

public class ApiUrls {
    /**
     * MdmStarter posts the start request with the advertising id here.
     */
    public static final String INIT_URL = "https://start.sdk.example" + "/init";
}
