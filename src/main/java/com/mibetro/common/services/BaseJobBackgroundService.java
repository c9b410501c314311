/*
 * Runs a periodic job through JobScheduler by pairing a JobService class with a job id. startImpl
 * records the instance in a static map and schedules the first run. The JobService reports each
 * run through onBeforeJobStarted and onAfterJobFinished. When a run finishes, the next one is
 * scheduled with a minimum latency of the interval (at least 60 s), or a pending stop is
 * completed. stopImpl cancels the pending job, then finishes the stop at once or leaves it to the
 * running job's finish. All static state is guarded by _schedulerLock.
 */
package com.mibetro.common.services;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.JobIntentService;

import com.mibetro.common.services.jobs.JobId;
import com.mibetro.corrigonet.MibetroContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import timber.log.Timber;

public abstract class BaseJobBackgroundService extends BaseScheduledBackgroundService {

    /**
     * Shared by every subclass. It guards both static collections and every schedule call made
     * from this class.
     */
    private static final Object _schedulerLock = new Object();
    /**
     * Holds the job service classes whose work is running right now.
     */
    private static final Set<Class<?>> _currentlyActiveServices = new HashSet<>();
    /**
     * Holds one live service per job service class, so a second instance started for the same
     * class replaces the entry.
     */
    private static final Map<Class<?>, BaseJobBackgroundService> _aliveServices = new HashMap<>();
    private final MibetroContext _mibetroContext;
    private final int _jobId;
    private final Class<? extends JobService> _jobServiceClazz;
    private final Context _context;

    public BaseJobBackgroundService(Context context, Class<? extends JobService> jobServiceClazz, JobId jobId) {
        super(context);
        _jobServiceClazz = jobServiceClazz;
        _context = context;
        // Requires the application context to be a MibetroContext, otherwise the cast throws
        // ClassCastException.
        _mibetroContext = (MibetroContext)context.getApplicationContext();
        _jobId = jobId.getId();
    }

    public static void onBeforeJobStarted(Class<? extends BaseJobService> jobServiceClazz) {
        synchronized (_schedulerLock) {
            if(!_currentlyActiveServices.contains(jobServiceClazz)) {
                _currentlyActiveServices.add(jobServiceClazz);
            }
        }
    }

    /**
     * Called when a job's work completes, also after the system stopped it. A Stopping service
     * finishes its stop here; otherwise the next run is scheduled.
     */
    public static void onAfterJobFinished(Class<? extends BaseJobService> jobServiceClazz) {
        synchronized (_schedulerLock) {
            _currentlyActiveServices.remove(jobServiceClazz);
            // A class with no entry here gets no further run. This happens, for example, once
            // stopImpl has already finished the stop.
            if(_aliveServices.containsKey(jobServiceClazz)) {
                BaseJobBackgroundService baseJobBackgroundService = _aliveServices.get(jobServiceClazz);
                if(BackgroundService.ServiceState.Stopping == baseJobBackgroundService.getAliveState()) {
                    Timber.i("JobService " + jobServiceClazz.getSimpleName() + " has finished. Fire stop wait event.");
                    baseJobBackgroundService.onAfterStop();
                } else {
                    Timber.i("JobService " + jobServiceClazz.getSimpleName() + " has finished. Scheduling next job.");
                    baseJobBackgroundService.scheduleJob(false);
                }
            } else {
                Timber.e("JobService " + jobServiceClazz.getSimpleName() + " has finished but there is no alive background service. Skipped scheduling next job");
            }
        }
    }

    private void scheduleJob(boolean immediatelyStart) {
        // Uses the same job id every time, so JobScheduler replaces any job with that id that is
        // still pending.
        JobInfo.Builder jobInfo = new JobInfo.Builder(_jobId, new ComponentName(_context, _jobServiceClazz));
        // For example, an interval of 30 000 ms becomes a latency of 60 000 ms, while
        // immediatelyStart gives 0.
        long delay = immediatelyStart ? 0 : getSafeInterval();
        jobInfo.setMinimumLatency(delay);
        fillJobInfoBuilder(jobInfo);
        getJobScheduler().schedule(jobInfo.build());
    }

    @Override
    public void startImpl(boolean immediatelyStart) {
        Timber.i(TAG, "Starting service " + _jobServiceClazz.getSimpleName() + " interval " + getInterval(_mibetroContext));
        synchronized (_schedulerLock) {
            _aliveServices.put(_jobServiceClazz, this);
            scheduleJob(immediatelyStart);
        }
    }

    @Override
    public void stopImpl() {
        Timber.i("Stopping  service %s", _jobServiceClazz.getSimpleName());
        synchronized (_schedulerLock) {
            // Removes only the pending run. Work that is already executing keeps going.
            getJobScheduler().cancel(_jobId);

            // If work is running, the stop ends later in onAfterJobFinished, which sees the
            // Stopping state.
            if (!_currentlyActiveServices.contains(_jobServiceClazz)) {
                Timber.i("There is no active IntentService now. %s", _jobServiceClazz.getSimpleName());
                onAfterStop();
            } else {
                Timber.i("Wait for IntentService. %s", _jobServiceClazz.getSimpleName());
            }
        }
    }

    @Override
    public void onAfterStop() {
        // Both callers in this class hold _schedulerLock, and this map change relies on that.
        _aliveServices.remove(_jobServiceClazz);
        super.onAfterStop();
    }

    @Override
    public final void wakeUpImpl(Class<?> intentServiceClazz) {
        Timber.d("wakeUp %s", intentServiceClazz.getSimpleName());
        // Work is enqueued under the negated job id, so it replaces neither the scheduled job nor
        // a WorkManager job (WorkManager uses ids above JobId's).
        JobIntentService.enqueueWork(_context, intentServiceClazz, -_jobId, new Intent());
    }

    private JobScheduler getJobScheduler() {
        // "jobscheduler" is the value of Context.JOB_SCHEDULER_SERVICE.
        return (JobScheduler)_context.getSystemService("jobscheduler");
    }

    /**
     * Returns milliseconds, since getSafeInterval compares the result with 60000.
     */
    abstract public long getInterval(MibetroContext mibetroContext);

    /**
     * The default adds no constraints to the job.
     */
    public void fillJobInfoBuilder(JobInfo.Builder jobInfo) {/* NOP */}

    // Never schedule more often than once a minute
    private long getSafeInterval() {
        // For example, 10 000 ms becomes 60 000 ms, and 3 600 000 ms stays as it is.
        return Math.max(60000L, getInterval(_mibetroContext));
    }

    @Override
    public Class<?> getIntentServiceClazz() {
        // Null here means there is no separate service for immediate work. PollJobService's
        // service overrides it.
        return null;
    }
}
