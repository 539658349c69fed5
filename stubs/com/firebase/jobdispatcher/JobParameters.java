package com.firebase.jobdispatcher;

import android.os.Bundle;

/** Stand-in for firebase-jobdispatcher's JobParameters (not served here): the job a JobService runs. */
public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
