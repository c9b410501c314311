/*
 * On immediate requests enqueued through JobIntentService, runs one PollJob on the
 * JobIntentService worker thread, using the application context as MibetroContext.
 */
package com.mibetro.common.services;

import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.mibetro.common.services.jobs.PollJob;
import com.mibetro.corrigonet.MibetroContext;

public class PollJobIntentService extends JobIntentService {
    @Override
    public void onHandleWork(Intent intent) {
        new PollJob().doJob((MibetroContext) getApplicationContext());
    }
}
