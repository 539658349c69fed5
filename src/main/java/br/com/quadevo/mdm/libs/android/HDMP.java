package br.com.quadevo.mdm.libs.android;

import android.content.Context;

import br.com.quadevo.mdm.libs.android.http.SegmentationTransport;
import br.com.quadevo.mdm.libs.android.models.MDMUser;

/**
 * Base of the MDM data-management-platform modules (ad targeting): gets the user's puid from the
 * segmentation backend when the user has none yet.
 */
public class HDMP extends MDMBase {

    public HDMP init(final Context applicationContext) {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                getPuidIfNotExists(applicationContext);
            }
        });
        return this;
    }

    /**
     * Runs the segmentation transport on the calling thread, which stores the puid and audiences
     * it answers.
     */
    protected void getPuidIfNotExists(Context context) {
        MDMUser user = MDM.getInstance().getUser(context);
        if (user != null && user.getPuid() == null) {
            new SegmentationTransport(null, context).run();
        }
    }
}
