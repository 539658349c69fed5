package com.google.firebase.dynamiclinks;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Stand-in for Firebase Dynamic Links. firebase-dynamic-links is served (18.0.0), but its
 * getDynamicLink hands the intent's link to Google Play services' app-invite service to resolve
 * (it reads a link from the intent itself only once Play services has put the resolved one in),
 * which this host lacks. This stand-in reads a dynamic link from the intent's data, in its long
 * form (?link=DEEP_LINK&apn=PACKAGE&amv=MIN_VERSION), without a server. An intent without such a
 * link gives null, as the real library does.
 */
public class FirebaseDynamicLinks {

    private static final FirebaseDynamicLinks INSTANCE = new FirebaseDynamicLinks();

    public static FirebaseDynamicLinks getInstance() {
        return INSTANCE;
    }

    public Task<PendingDynamicLinkData> getDynamicLink(Intent intent) {
        Uri data = intent != null ? intent.getData() : null;
        if (data == null || !data.isHierarchical() || data.getQueryParameter("link") == null) {
            return Tasks.forResult(null);
        }
        int minimumAppVersion = 0;
        String amv = data.getQueryParameter("amv");
        if (amv != null) {
            try {
                minimumAppVersion = Integer.parseInt(amv);
            } catch (NumberFormatException e) {
                return Tasks.forException(new IllegalArgumentException("Bad minimum app version: " + amv, e));
            }
        }
        return Tasks.forResult(new PendingDynamicLinkData(
                Uri.parse(data.getQueryParameter("link")), minimumAppVersion, data.getQueryParameter("apn")));
    }
}
