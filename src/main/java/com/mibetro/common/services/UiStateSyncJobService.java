/*
 * Syncs UI state through a network-constrained job service, on the session's poll interval. Each
 * run creates a new UiStateSyncJob, and it runs only while a user is logged in.
 */
package com.mibetro.common.services;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mibetro.common.services.jobs.JobId;
import com.mibetro.common.services.jobs.ServiceJob;
import com.mibetro.common.services.jobs.UiStateSyncJob;
import com.mibetro.corrigonet.MibetroContext;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class UiStateSyncJobService extends BaseJobService {

    public static BaseScheduledBackgroundService getService(Context context) {
        return new BaseServerSyncJobBackgroundService(context, UiStateSyncJobService.class, JobId.UI_STATE_SYNC) {
            @Override
            public long getInterval(MibetroContext mibetroContext) {
                // Converts the poll interval from seconds to milliseconds, so 90 gives 90 000.
                return mibetroContext.getSession().getPollInterval() * 1000;
            }
        };
    }

    @Override
    public ServiceJob getServiceJob() {
        return new UiStateSyncJob();
    }
}
