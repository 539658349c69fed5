package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

/**
 * Stand-in for firebase-jobdispatcher's JobService (not served here): a service that runs the job
 * named by the intent it is started with (extra "tag", extras in "extras") through onStartJob,
 * and stops once the job says it is done.
 */
public abstract class JobService extends Service {

    public static final String EXTRA_TAG = "tag";
    public static final String EXTRA_EXTRAS = "extras";

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /** Called by a job that onStartJob left running (returned true) once its work is done. */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        stopSelf();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String tag = intent == null ? null : intent.getStringExtra(EXTRA_TAG);
        final Bundle extras = intent == null || intent.getBundleExtra(EXTRA_EXTRAS) == null
                ? new Bundle() : intent.getBundleExtra(EXTRA_EXTRAS);
        JobParameters job = new JobParameters() {
            @Override
            public String getTag() {
                return tag;
            }

            @Override
            public Bundle getExtras() {
                return extras;
            }
        };
        if (!onStartJob(job)) {
            stopSelf(startId);
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
