package br.com.quadevo.mdm.libs.android;

import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.http.PermissionResponse;

/**
 * Entry point of the MDM SDK: one instance per process. init asks the backend (doorbell, then
 * act) whether this app may run the SDK on this device and keeps the answer in
 * hasAuthorizationToRun; the segmentation transport sends nothing until it is true.
 */
public class MDM extends MDMBase {

    public static Boolean debugMode = false;
    public static Boolean hasAuthorizationToRun = false;

    private static MDM instance;

    private HNS hns;

    private MDM() {
    }

    public static synchronized MDM getInstance() {
        if (instance == null) {
            instance = new MDM();
        }
        return instance;
    }

    /**
     * Blocks while the backend is asked, so call it off the main thread (MDMApplication and
     * PermissionActivity run it on getExecutor). The listener runs once the answer is kept.
     */
    public void init(final Context context, final MDMInitializable listener) {
        askBackendPermissionToStartService(context, new PermissionResponse() {
            @Override
            public void onFinished(Boolean hasPermission) {
                MDM.hasAuthorizationToRun = hasPermission;
                if (MDM.debugMode) {
                    Log.i("MDM/init", String.format("Authorization to run: %s", hasPermission));
                }
                if (listener != null) {
                    listener.onFinished(MDM.this);
                }
            }
        });
    }

    /**
     * The notification part of the SDK.
     */
    public synchronized HNS getHNS() {
        if (hns == null) {
            hns = new HNS();
        }
        return hns;
    }
}
