package com.google.firebase.dynamiclinks;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Firebase Dynamic Links' PendingDynamicLinkData (served, but resolved only through
 * Google Play services, which this host lacks: see FirebaseDynamicLinks): the deep link of a
 * dynamic link and the minimum app version it asks for.
 */
public class PendingDynamicLinkData {

    private final Uri link;
    private final int minimumAppVersion;
    private final String packageName;

    PendingDynamicLinkData(Uri link, int minimumAppVersion, String packageName) {
        this.link = link;
        this.minimumAppVersion = minimumAppVersion;
        this.packageName = packageName;
    }

    public Uri getLink() {
        return link;
    }

    public int getMinimumAppVersion() {
        return minimumAppVersion;
    }

    /** The store page of the app, to update it when it is older than the minimum version. */
    public Intent getUpdateAppIntent(Context context) {
        String pkg = packageName != null ? packageName : context.getPackageName();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkg));
        intent.setPackage("com.android.vending");
        return intent;
    }
}
