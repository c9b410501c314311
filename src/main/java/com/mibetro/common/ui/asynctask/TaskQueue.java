/*
 * Runs MibetroAsyncTasks one at a time in FIFO order. The head of the queue is the running task.
 * enqueueTask starts a task only when the queue was empty, and dequeueTask must be given the
 * current head, which it removes before starting the next. All queue access is synchronized on the
 * task list.
 */
package com.mibetro.common.ui.asynctask;

import com.mibetro.common.Tools;
import com.mibetro.common.ui.core.MibetroUiContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import timber.log.Timber;

public abstract class TaskQueue {

    private static final String TAG = "TaskQueue";

    /**
     * When true, enqueueTask skips the same-activity blocking and count checks entirely.
     */
    private final boolean _isBackground;
    protected final Queue<MibetroAsyncTask> _tasks = new LinkedList<>();

    public TaskQueue(boolean isBackground) {
        _isBackground = isBackground;
    }

    @SuppressWarnings("unchecked")
    public void enqueueTask(MibetroUiContext targetActivity, MibetroAsyncTask task, AsyncTaskStatusLiveData asyncTaskStatusLiveData) {
        if (targetActivity == null) {
            throw new IllegalArgumentException("activity is null");
        }
        if (task == null) {
            throw new IllegalArgumentException("task is null");
        }

        // The task is bound to its activity and status LiveData before locking, even if the
        // enqueue is then skipped or throws.
        task.initTargetActivity(targetActivity, asyncTaskStatusLiveData);

        synchronized (_tasks) {
            Timber.i("Enqueuing AsyncTask " + task + " currentTask = " + _tasks.peek() + " size " + _tasks.size());

            if (!_isBackground) {
                final List<MibetroAsyncTask> sameActivityTasks = new ArrayList<MibetroAsyncTask>();
                for (MibetroAsyncTask activeTask : _tasks) {
                    if (activeTask.isSameActivityTask(task)) {
                        sameActivityTasks.add(activeTask);

                        if (task.isBlockedByTask(activeTask)) {
                            Timber.d("Skip adding " + task + " because there is a blocking task " + activeTask + " in the queue. ");
                            return;
                        }
                    }
                }
                // The check counts tasks already queued for the same activity. With two queued, a
                // third is accepted; with three queued, the fourth throws.
                if (sameActivityTasks.size() > 2) {
                    throw new IllegalStateException("Enqueuing task  " + task
                            + " when there are too many active tasks " + Arrays.toString(sameActivityTasks.toArray()));
                }
            }

            // A task entering a non-empty queue waits until dequeueTask reaches it.
            final boolean wasEmpty = _tasks.isEmpty();

            _tasks.add(task);
            if (wasEmpty) {
                task.startTask(this);
            }
        }
    }

    public void dequeueTask(MibetroAsyncTask task) {
        if (task == null) {
            throw new IllegalArgumentException("task is null");
        }

        synchronized (_tasks) {

            if (_tasks.isEmpty()) {
                throw new IllegalStateException("Dequeuing task  " + task + " when queue is empty");
            }

            // The finishing task must be the head, because that is the task that was started.
            final MibetroAsyncTask polledTask = _tasks.peek();
            if (polledTask != task) {
                throw new IllegalStateException("Dequeuing task  " + task
                        + " which is not current task " + polledTask);
            }

            _tasks.poll();

            if (!_tasks.isEmpty()) {
                // The next task is started while the lock is held, so enqueueTask cannot start
                // another task at the same time.
                _tasks.peek().startTask(this);
            }
        }
    }

    /**
     * Drops all queued tasks, logging them together with the current stack trace.
     */
    public void clearQueue() {
        synchronized (_tasks) {
            Timber.i("Clearing BackgroundTasksQueue %s", _tasks.size());
            if (_tasks.size() != 0){
                Timber.i(Arrays.toString(_tasks.toArray()));
                Timber.i(Tools.getCurrentStackTrace());
            }
            _tasks.clear();
        }
    }

    /**
     * Nothing is removed from the queue here; each queued task only receives cancel() while the
     * lock is held.
     */
    public void cancelAllTasks() {
        synchronized (_tasks) {
            for (MibetroAsyncTask<?, ?> task : _tasks) {
                task.cancel();
            }
        }
    }
}
