/*
 * Keeps the latest status of each task and delivers statuses to the most recently registered
 * callback on the main thread. postStatus and setStatus number a status, store it under its task
 * and bump a counter LiveData. The counter change triggers a drain that hands every undelivered
 * status to the callback in insertion order and removes final ones. All shared state is guarded by
 * _lock, so producers on any thread and the main-thread drain work on one consistent map.
 */
package com.mibetro.common.ui.asynctask;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.mibetro.common.localization.LS;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class AsyncTaskStatusLiveData<TaskHandlerT extends AsyncTaskHandler> {

    private final Object _lock = new Object();
    /**
     * Holds only the newest status per task, so a LOADING replaced by SUCCESS before the drain
     * runs is never delivered. Putting an existing key again keeps its original position.
     */
    private final LinkedHashMap<MibetroAsyncTask<TaskHandlerT, ?>, AsyncTaskStatus<?>> _taskStatuses = new LinkedHashMap<>();
    /**
     * Holds the number of the latest status. Its value only triggers the observer, which reads the
     * map instead. It starts at 0, so the first status is numbered 1.
     */
    private MutableLiveData<Integer> _currentTaskNumber = new MutableLiveData<>(0);

    public void observe(@NonNull final LifecycleOwner lifecycleOwner,
                        @NonNull final AsyncTaskStatusCallback<TaskHandlerT> statusCallback){
        synchronized (_lock){
            // The fresh LiveData is seeded with the current number. Observers from earlier
            // observe() calls are left on an object that no longer changes. The new observer
            // drains pending statuses as soon as its owner becomes active.
            final MutableLiveData<Integer> newCurrentTaskNumber = new MutableLiveData<>(_currentTaskNumber.getValue());
            _currentTaskNumber = newCurrentTaskNumber;
            _currentTaskNumber.observe(lifecycleOwner, new Observer<Integer>() {
                @Override
                public void onChanged(Integer integer) {
                    LinkedHashMap<MibetroAsyncTask<TaskHandlerT, ?>, AsyncTaskStatus<?>> unhandeldTaskStatuses = getUnhandledTaskStatuses();
                    for (Map.Entry<MibetroAsyncTask<TaskHandlerT, ?>, AsyncTaskStatus<?>> entry : unhandeldTaskStatuses.entrySet()) {
                        statusCallback.onStatusUpdate(entry.getKey(), entry.getValue());
                    }
                }
            });
        }
    }
    @MainThread
    private LinkedHashMap<MibetroAsyncTask<TaskHandlerT, ?>, AsyncTaskStatus<?>> getUnhandledTaskStatuses() {
        synchronized (_lock) {
            final LinkedHashMap<MibetroAsyncTask<TaskHandlerT, ?>, AsyncTaskStatus<?>> unhandledResources = new LinkedHashMap<>();
            final Iterator<Map.Entry<MibetroAsyncTask<TaskHandlerT, ?>, AsyncTaskStatus<?>>> it = _taskStatuses.entrySet().iterator();
            while (it.hasNext()) {
                final Map.Entry<MibetroAsyncTask<TaskHandlerT, ?>, AsyncTaskStatus<?>> entry = it.next();
                final MibetroAsyncTask<TaskHandlerT, ?> task = entry.getKey();
                final AsyncTaskStatus<?> taskStatus = entry.getValue();
                // Marking under the lock means a later drain skips this status.
                if (!taskStatus.isHandled()){
                    taskStatus.setHandled(true);
                    unhandledResources.put(task, taskStatus);
                }
                // Final statuses are removed whether they were delivered now or before; LOADING
                // ones stay so the progress queries still count them.
                if (taskStatus.getStatus().isFinal()) {
                    it.remove();
                }
            }
            return unhandledResources;
        }
    }
    @AnyThread
    public void postStatus(@NonNull MibetroAsyncTask<TaskHandlerT, ?> task,
                           @NonNull AsyncTaskStatus<?> taskStatus){
        synchronized (_lock) {
            incrementStatusNumber(taskStatus);
            _taskStatuses.put(task, taskStatus);
            // postValue defers the update to the main thread, so getValue() returns the old number
            // until then, and statuses posted in between can get the same number.
            _currentTaskNumber.postValue(taskStatus.getNumber());
        }
    }

    @MainThread
    public void setStatus(@NonNull MibetroAsyncTask<TaskHandlerT, ?> task,
                          @NonNull AsyncTaskStatus<?> taskStatus){
        synchronized (_lock) {
            incrementStatusNumber(taskStatus);
            _taskStatuses.put(task, taskStatus);
            // If the owner is active, the observer drains inside this call; the lock is reentrant,
            // so the nested drain does not block.
            _currentTaskNumber.setValue(taskStatus.getNumber());
        }
    }

    private void incrementStatusNumber(@NonNull AsyncTaskStatus<?> taskStatus) {
        synchronized (_lock) {
            final Integer currentStatusNumber = _currentTaskNumber.getValue();
            taskStatus.setNumber(null == currentStatusNumber
                    ? 0
                    : currentStatusNumber + 1);
        }
    }
    /**
     * Returns the message of the highest-numbered LOADING status, or null when nothing is loading.
     */
    @Nullable
    public LS getLatestProgressMessage(){
        synchronized (_lock) {
            AsyncTaskStatus<?> latestStatus = null;
            for (AsyncTaskStatus<?> taskStatus : _taskStatuses.values()) {
                if (AsyncTaskStatus.Status.LOADING == taskStatus.getStatus()) {
                    if (null == latestStatus || latestStatus.getNumber() < taskStatus.getNumber()) {
                        latestStatus = taskStatus;
                    }
                }
            }
            return (null == latestStatus)
                    ? null
                    : latestStatus.getProgressMessage();
        }
    }
    public int getProgressCount(){
        synchronized (_lock) {
            int result = 0;
            for (AsyncTaskStatus<?> taskStatus : _taskStatuses.values()) {
                if (AsyncTaskStatus.Status.LOADING == taskStatus.getStatus()) {
                    ++result;
                }
            }
            return result;
        }
    }
    /**
     * Includes final statuses that no drain has removed yet.
     */
    public int getTotalCount(){
        synchronized (_lock) {
            return _taskStatuses.size();
        }
    }
}
