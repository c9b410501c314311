/*
 * Job-based background service whose runs wait until any network connection is available. The
 * override is final, so subclasses keep the network constraint while they still add nothing else.
 */
package com.mibetro.common.services;

import android.app.job.JobInfo;
import android.app.job.JobService;
import android.content.Context;

import com.mibetro.common.services.jobs.JobId;

public abstract class BaseServerSyncJobBackgroundService extends BaseJobBackgroundService {
    public BaseServerSyncJobBackgroundService(Context context, Class<? extends JobService> jobServiceClazz, JobId jobId) {
        super(context, jobServiceClazz, jobId);
    }

    @Override
    public final void fillJobInfoBuilder(JobInfo.Builder jobInfo) {
        super.fillJobInfoBuilder(jobInfo);
        jobInfo.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
    }
}
