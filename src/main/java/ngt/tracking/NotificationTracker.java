/*
 * Reports a notification action for the NgtCall currently stored in Hawk. The call is checked on
 * the calling thread and nothing happens without a call or user key. Otherwise an AsyncTask builds
 * a McareNgtRequestBuilder from the call's fields in the background and invokes callCallback with
 * the tracking id, the action and "DEVICE". The task then logs a success or error string through
 * Timber on the main thread. Exceptions in the background are caught and become that string
 * instead of being thrown.
 */
package ngt.tracking;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.bellalio.ngt.builder.McareNgtRequestBuilder;
import br.com.bellalio.ngt.core.model.NgtCall;

public class NotificationTracker {

    public NotificationTracker(Context ctx) {
        context = ctx;
    }

    Context context;
    /**
     * The anonymous AsyncTask keeps a reference to this tracker and its context until the task
     * finishes, which lint reports and this annotation silences.
     */
    @SuppressLint("StaticFieldLeak")
    public void trackNotification(final String trackingId, final McareNgtRequestBuilder.McareNgtNotificationAction action){
        // The call is read once and captured as final, so the background work uses this snapshot
        // even if Hawk changes meanwhile.
        final NgtCall call = NgtCallHolder.getCurrentCall();
            // TextUtils.isEmpty treats both a null and an empty user key as missing.
            if (call != null && !TextUtils.isEmpty(call.getUserKey())){

                AsyncTask<Void, Void, String> asyncTask = new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        try {
                            McareNgtRequestBuilder.Builder builder = McareNgtRequestBuilder.builder(context);
                            builder.setUserId(call.getApplicationId());
                            builder.setBaseUrl(call.getBaseUrl());
                            builder.setCallbackUrl(call.getCallBackUrl());
                            builder.setAppVersion(call.getUserKey());
                            builder.setToken(call.getToken());

                            builder.build().callCallback(trackingId, action, "DEVICE");

                            // This string, or the error one below, is what onPostExecute receives
                            // and logs.
                            return "TrakingID = " + trackingId;
                        } catch (Exception ex) {
                            return "Error :" + ex.getMessage();
                        }
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        timber.log.Timber.d(result);
                    }
                };
                // The parameters are ignored by doInBackground. On current Android, execute queues
                // the task on the shared serial executor behind other AsyncTasks.
                asyncTask.execute(null, null, null);
            }
    }

}
