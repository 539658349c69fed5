/*
 * A scheduled job that reloads the shared ConfigLoader configuration each time it runs.
 */
package br.com.bellalio.wifi.advertising.job;

import br.com.bellalio.mobioda.ConfigLoader;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

public class MobiodaInterstitialRenewalService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        ConfigLoader.getInstance(this).load();
        // Returning false tells the dispatcher the job is finished once load() returns.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }
}
