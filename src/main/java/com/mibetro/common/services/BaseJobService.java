package com.mibetro.common.services;

import android.annotation.SuppressLint;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.AsyncTask;

import com.mibetro.common.services.jobs.ServiceJob;
import com.mibetro.corrigonet.MibetroContext;

import timber.log.Timber;

/**
 * Note, the {@link JobService} runs on the UI thread, so the job is done in an {@link AsyncTask}
 * and jobFinished() is called when it completes.
 */
@SuppressLint("SpecifyJobSchedulerIdRange")
public abstract class BaseJobService extends JobService {
    private final String TAG = this.getClass().getSimpleName();

    public final MibetroContext getContext() {
        return (MibetroContext) getApplication();
    }

    @Override
    public final boolean onStartJob(final JobParameters params) {
        // onStartJob runs on the main thread, so the work runs in doInBackground. Returning true
        // keeps the job open until jobFinished.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            public Boolean doInBackground(final Void... params) {
                if(getContext().isLoggedIn() || canWorkBeforeLogin()) {
                    // The class is marked active only when the job really runs; onAfterJobFinished
                    // is reached in both cases.
                    BaseJobBackgroundService.onBeforeJobStarted(BaseJobService.this.getClass());
                    getServiceJob().doJob(getContext());
                    return true;
                } else {
                    Timber.d("Skip starting JobService because user is not logged in");
                    return false;
                }
            }

            @Override
            public void onPostExecute(Boolean jobStarted) {
                super.onPostExecute(jobStarted);
                // The next run is scheduled by onAfterJobFinished.
                jobFinished(params, true);
                BaseJobBackgroundService.onAfterJobFinished(BaseJobService.this.getClass());
            }
        }.execute();
        return true;
    }

    @Override
    public final boolean onStopJob(JobParameters params) {
        // Returning true asks the system to reschedule a job it stopped. The running task is not
        // cancelled, so its onPostExecute still calls onAfterJobFinished when the work ends.
        return true;
    }

    /**
     * Subclasses return true to run while no user is logged in.
     */
    public boolean canWorkBeforeLogin() {
        return false;
    }

    public abstract ServiceJob getServiceJob();
}
