/*
 * Checks for a remote wipe on a schedule, with no network constraint. It also works before login.
 * The interval comes from the session when a user is logged in, and otherwise from the last stored
 * poll interval.
 */
package com.mibetro.common.services;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mibetro.common.services.jobs.JobId;
import com.mibetro.common.services.jobs.RemoteWipeJob;
import com.mibetro.common.services.jobs.ServiceJob;
import com.mibetro.corrigonet.MibetroContext;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class RemoteWipeJobService extends BaseJobService {
    /**
     * In seconds: 1800, which is 30 minutes. Used when no poll interval has been stored.
     */
    private static final int DEFAULT_WIPE_CHECK_INTERVAL = 30 * 60;

    public static BaseBackgroundService getService(Context context) {
        return new BaseJobBackgroundService(context, RemoteWipeJobService.class, JobId.REMOTE_WIPE) {
            @Override
            public long getInterval(MibetroContext mibetroContext) {
                int intervalSec = mibetroContext.isLoggedIn() ? mibetroContext.getSession().getPollInterval()
                        : mibetroContext.getPrefManager().getLastPollInterval(DEFAULT_WIPE_CHECK_INTERVAL);
                // For example, 1800 seconds becomes 1 800 000 ms.
                return intervalSec * 1000;
            }
        };
    }

    @Override
    public ServiceJob getServiceJob() {
        return new RemoteWipeJob();
    }

    @Override
    public boolean canWorkBeforeLogin() {
        // Lets BaseJobService run the job even when isLoggedIn is false.
        return true;
    }
}
