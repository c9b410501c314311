/*
 * Runs the time-card auto clock-out check every ten minutes, with no network constraint. It is
 * skipped while no user is logged in, because canWorkBeforeLogin keeps its false default.
 */
package com.mibetro.common.services;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mibetro.common.services.jobs.JobId;
import com.mibetro.common.services.jobs.ServiceJob;
import com.mibetro.common.services.jobs.TimeCardAutoClockOutJob;
import com.mibetro.corrigonet.MibetroContext;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class TimeCardAutoClockOutJobService extends BaseJobService {
    /**
     * In milliseconds: 600 000, which is ten minutes.
     */
    private final static int INTERVAL = 10 * 60 * 1000;

    public static BaseBackgroundService getService(Context context) {
        return new BaseJobBackgroundService(context, TimeCardAutoClockOutJobService.class, JobId.AUTO_CLOCK_OUT) {
            @Override
            public long getInterval(MibetroContext mibetroContext) {
                return INTERVAL;
            }
        };
    }

    @Override
    public ServiceJob getServiceJob() {
        return new TimeCardAutoClockOutJob();
    }
}
