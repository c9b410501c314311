/*
 * Syncs settings once an hour through a network-constrained job service. Each run creates a new
 * SettingsSyncJob, and it runs only while a user is logged in.
 */
package com.mibetro.common.services;

import android.annotation.SuppressLint;
import android.content.Context;

import com.mibetro.common.services.jobs.JobId;
import com.mibetro.common.services.jobs.ServiceJob;
import com.mibetro.common.services.jobs.SettingsSyncJob;
import com.mibetro.corrigonet.MibetroContext;

@SuppressLint("SpecifyJobSchedulerIdRange")
public class SettingsSyncJobService extends BaseJobService {
    /**
     * In milliseconds: 3 600 000, which is one hour and well above the 60 s floor.
     */
    private static final int SYNCHRONIZATION_DELAY = 60 * 60 * 1000;

    public static BackgroundService getService(Context context) {
        return new BaseServerSyncJobBackgroundService(context, SettingsSyncJobService.class, JobId.SETTINGS_SYNC) {
            @Override
            public long getInterval(MibetroContext mibetroContext) {
                return SYNCHRONIZATION_DELAY;
            }
        };
    }

    @Override
    public ServiceJob getServiceJob() {
        return new SettingsSyncJob();
    }
}
