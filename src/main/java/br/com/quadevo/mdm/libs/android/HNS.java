package br.com.quadevo.mdm.libs.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.activity.WebViewActivity;

/**
 * The notification part of the MDM SDK: a notification's extras carry its message as JSON under
 * "mdm" (wc: the page to show, t: its title), which opens in WebViewActivity.
 */
public class HNS {

    private Context context;

    public HNS init(Context context) {
        this.context = context.getApplicationContext();
        return this;
    }

    /**
     * Extras without an "mdm" entry are not an MDM notification and are left alone.
     */
    public void processNotification(Bundle extras, Activity activity) {
        if (extras == null || extras.getString("mdm") == null) {
            return;
        }
        if (MDM.debugMode) {
            Log.i("MDM/processNotificati", String.format("Opening notification %s", extras.getString("mdm")));
        }
        Intent intent = new Intent(activity != null ? activity : context, WebViewActivity.class);
        intent.putExtras(extras);
        if (activity == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }
}
