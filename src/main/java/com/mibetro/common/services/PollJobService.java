/*
 * Polls on a schedule. getService builds a network-constrained job service whose interval comes
 * from the session's poll interval and that names PollJobIntentService for immediate work. Each
 * scheduled run creates a new PollJob.
 */
package com.mibetro.common.services;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mibetro.common.services.jobs.JobId;
import com.mibetro.common.services.jobs.PollJob;
import com.mibetro.common.services.jobs.ServiceJob;
import com.mibetro.corrigonet.MibetroContext;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class PollJobService extends BaseJobService {

    public static BaseScheduledBackgroundService getService(Context context) {
        return new BaseServerSyncJobBackgroundService(context, PollJobService.class, JobId.POLL) {
            @Override
            public long getInterval(MibetroContext mibetroContext) {
                // The poll interval is in seconds, so 120 gives 120 000 ms. Values under 60 s are
                // later raised to 60 000 ms.
                return mibetroContext.getSession().getPollInterval() * 1000L;
            }

            @Override
            public Class<?> getIntentServiceClazz() {
                return PollJobIntentService.class;
            }
        };
    }

    @Override
    public ServiceJob getServiceJob() {
        return new PollJob();
    }
}
