/*
 * Runs the timeout forced-logout job once a minute with no network constraint, and only while a
 * user is logged in. The class also holds public permission and broadcast strings for forced
 * logout.
 */
package com.mibetro.common.services;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mibetro.common.services.jobs.JobId;
import com.mibetro.common.services.jobs.ServiceJob;
import com.mibetro.common.services.jobs.TimeoutForcedLogoutJob;
import com.mibetro.corrigonet.MibetroContext;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class TimeoutForcedLogoutJobService extends BaseJobService {

    public static final String PERMISSION = "com.mibetro.enterprise.permission.FORCED_LOGOUT";
    public static final String BROADCAST = "com.mibetro.corrigonet.forcedlogout";
    /**
     * 60 000 ms is exactly the floor in getSafeInterval, so the latency is used unchanged.
     */
    private final static long INTERVAL = 60 * 1000L;

    public static BaseBackgroundService getService(Context context) {

        return new BaseJobBackgroundService( context, TimeoutForcedLogoutJobService.class, JobId.FORCED_LOGOUT )
        {
            @Override
            public long getInterval(MibetroContext mibetroContext) {
                return INTERVAL;
            }
        };
    }


    @Override
    public ServiceJob getServiceJob() {
        return new TimeoutForcedLogoutJob();
    }

}
