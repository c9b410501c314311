/*
 * Runs makeBackgroundJob on an Android AsyncTask and reports the outcome as statuses on an
 * AsyncTaskStatusLiveData; status callbacks then turn these into handleResult, handleException or
 * handleCancel. initTargetActivity must come before startTask, which needs the live data and
 * creates a Handler on the calling thread. The queue given to startTask is told through
 * dequeueTask when the task finishes or is cancelled. A lock guards the shared flags, because
 * progress requests arrive from onStartProgress, a 500 ms delayed runnable and setProgressMessage.
 * Failures other than server, login and offline exceptions are reported through an ErrorReporter
 * obtained from a Hilt entry point.
 */
package com.mibetro.common.ui.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;

import androidx.annotation.StringRes;
import androidx.annotation.WorkerThread;

import com.mibetro.common.Tools;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.localization.LS;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.DataSourceLoader;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;

import mibetro.enterprise.shared.error.data.ErrorReporter;

import dagger.hilt.EntryPoint;
import dagger.hilt.InstallIn;
import dagger.hilt.android.EntryPointAccessors;
import dagger.hilt.components.SingletonComponent;

import java.util.Locale;

import timber.log.Timber;

public abstract class MibetroAsyncTask<TaskHandlerT extends AsyncTaskHandler, Result> implements
                                                                                      TaskProgressDisplay {

  protected final String TAG = Tools.getShortClassName(this);
  private int _taskNumber;
  private final Object _lock = new Object();
  private AsyncTaskStatusLiveData<TaskHandlerT> _taskStatuses;
  private Handler _uiHandler;


  private final DataSourceLoadingContext _dataSourceLoadingContext = new InternalDataSourceLoadingContext(this);


  private AsyncTask<Void, Void, AsyncTaskResultWrapper<Result>> _asyncTask;
  private boolean _isInProgress = false;
  /**
   * Static, so shared by all tasks. It is used only to name worker threads, cycling from AT00 to
   * AT99.
   */
  private static int _counter;
  private Context _androidContext;
  private MibetroContext _mibetroContext;
  private boolean _progressWasShown = false;

  /**
   * True by default, so progress is requested as soon as the task starts, unless
   * dontShowProgressUIOnStart clears it before the start.
   */
  private boolean _needShowProgress = true;
  private TaskQueue _queue = null;
  private LS _progressMessage;
  private final boolean _progressUIEnabled;

  public MibetroAsyncTask(LS progressMessage, boolean progressUIEnabled) {
    _progressMessage = progressMessage;
    _progressUIEnabled = progressUIEnabled;
  }

  public MibetroAsyncTask(AsyncTaskKind taskKind) {
    this(taskKind.getUiText());
  }

  public MibetroAsyncTask(AsyncTaskKind taskKind, boolean progressUIEnabled) {
    this(taskKind.getUiText(), progressUIEnabled);
  }

  public MibetroAsyncTask(@StringRes int dialogMessageId) {
    this(LS.fromResId(dialogMessageId), true);
  }

  public MibetroAsyncTask(LS progressMessage) {
    this(progressMessage, true);
  }

  public int getTaskNumber() {
    return _taskNumber;
  }

  public void setTaskNumber(int taskNumber) {
    _taskNumber = taskNumber;
  }

  @Override
  public final void setProgressMessage(LS message) {
    _progressMessage = message;
    // The message is stored even when no status is sent, so the next loading status uses it.
    updateProgressMessage();
  }

  /**
   * Does the main work of the task in background.
   *
   * @return result of the task.
   */
  @WorkerThread
  public abstract Result makeBackgroundJob() throws Exception;

  public final Context getAndroidContext() {
    return _androidContext;
  }

  public final MibetroContext getContext() {
    return _mibetroContext;
  }


  /**
   * Checks two tasks and returns true if they are belong to the same activity. Only active task can be belong to an activity.
   */
  public boolean isSameActivityTask(MibetroAsyncTask task) {
    synchronized (_lock) {
      // Compares live data by identity, so tasks match only when both were set up with the same
      // instance. Two tasks that were never initialised also match, since both hold null.
      return _taskStatuses == task._taskStatuses;
    }
  }

  /**
   * Associates current task with given activity and the live data that receives its statuses.
   */
  public final void initTargetActivity(MibetroUiContext targetActivity, AsyncTaskStatusLiveData<TaskHandlerT> taskStatuses) {
    if (targetActivity == null) {
      throw new IllegalArgumentException("activity is null");
    }

    synchronized (_lock) {
      _taskStatuses = taskStatuses;
      // doInBackground later reads the Mibetro context for its log line, so this call must come
      // before startTask.
      _androidContext = targetActivity.getWrappedContext();
      _mibetroContext = targetActivity.getMibetroContext();
    }
  }

  /**
   * Starts execution of this asynchronous task in background.
   */
  public final void startTask(TaskQueue queue) {
    if (queue == null) {
      throw new IllegalArgumentException("queue is null");
    }
    synchronized (_lock) {
      // Throws IllegalArgumentException when initTargetActivity has not been called.
      if (_taskStatuses == null) {
        throw new IllegalArgumentException("_taskResults is null at execute");
      }
      // A no-argument Handler binds to the calling thread's Looper, so startTask must be called on
      // a Looper thread, such as the main thread. The delayed progress runnables then run on that
      // thread.
      _uiHandler = new Handler();
      _queue = queue;
    }

    _asyncTask = new AsyncTask<Void, Void, AsyncTaskResultWrapper<Result>>() {
      @Override
      public AsyncTaskResultWrapper<Result> doInBackground(Void... params) {
        int counter = _counter;
        // Wraps at 100: the task that reads 99 names its thread AT99 and the next one AT00. The
        // %02d format pads to two digits, so 7 gives AT07.
        _counter = (_counter + 1) % 100;
        Thread.currentThread().setName(String.format(Locale.ROOT, "AT%02d", counter));
        Timber.tag(TAG).d("Starting AsyncTask " + MibetroAsyncTask.this + " '" + _mibetroContext.getString(_progressMessage) + "'");
        try {
          // Any Exception thrown by the job is caught and carried back in the wrapper, so
          // onPostExecute, not the worker thread, decides the status.
          return new AsyncTaskResultWrapper<>(makeBackgroundJob());
        }
        catch (Exception e) {
          return new AsyncTaskResultWrapper<>(e);
        }
      }


      @Override
      public void onPreExecute() {
        synchronized (_lock) {
          _isInProgress = true;
          // If the task is still running after 500 ms, showProgressUI sets the need-show flag and
          // posts the display request. Tasks that called dontShowProgressUIOnStart therefore get
          // progress only when they take longer than that.
          _uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
              showProgressUI();
            }
          }, 500);
          onStartProgress();
        }
      }

      @Override
      public void onPostExecute(AsyncTaskResultWrapper<Result> resultWrapper) {
        try {
          synchronized (_lock) {
            // An exception takes priority over cancellation. A cancelled job without an exception
            // gets the canceled status even though it produced a result; success is sent only in
            // the remaining case.
            if (resultWrapper.getException() != null) {
              Exception e = resultWrapper.getException();
              //Simple recoverable exceptions should not be reported
              if (!(e instanceof ServerFailureException) && !(e instanceof LoginFailureException) && !(e instanceof OfflineException)) {
                EntryPointAccessors.fromApplication(getAndroidContext(), MibetroAsyncTaskEntryPoint.class)
                  .provideErrorReporter().report(e, ErrorReporter.ExceptionType.ASYNC_TASK);
              }
              _taskStatuses.setStatus(MibetroAsyncTask.this, AsyncTaskStatus.exception(e));
            }
            else if (isCancelled()) {
              //Cancellation event can arrive even if the job was completed without exception
              _taskStatuses.setStatus(MibetroAsyncTask.this, AsyncTaskStatus.canceled());
            }
            else {
              _taskStatuses.setStatus(MibetroAsyncTask.this, AsyncTaskStatus.success(resultWrapper.getResult()));
            }
            // Cleared after the status is set, so a delayed progress runnable that fires later
            // finds the task not in progress and does nothing.
            _isInProgress = false;
            if (_queue != null) {
              _queue.dequeueTask(MibetroAsyncTask.this);
            }
          }
        }
        catch (RuntimeException e) {
          Timber.e(e, "onPostExecute failed for %s", MibetroAsyncTask.this);
          throw e;
        }
      }

      @Override
      public void onCancelled() {
        super.onCancelled();
        try {
          synchronized (_lock) {
            // After the AsyncTask is cancelled, Android calls this instead of onPostExecute, so
            // the canceled status and dequeueTask must also be issued here.
            _taskStatuses.setStatus(MibetroAsyncTask.this, AsyncTaskStatus.<Result>canceled());
            _isInProgress = false;
            if (_queue != null) {
              _queue.dequeueTask(MibetroAsyncTask.this);
            }
          }
        }
        catch (RuntimeException e) {
          Timber.e(e, "onCancelled failed for %s", MibetroAsyncTask.this);
          throw e;
        }
      }
    };
    _asyncTask.execute();
  }

  /**
   * Called from a main thread to deliver results of this task to the
   * activity.
   */
  public abstract void handleResult(Result result, TaskHandlerT activity);

  public void handleException(Exception e, TaskHandlerT activity) {
    activity.handleTaskException(e);
  }

  public final void handleException(AsyncTaskStatus<?> exceptionStatus, TaskHandlerT activity) {
    handleException(exceptionStatus.getException(), activity);
  }

  /**
   * Called from a main thread when the task was cancelled
   */
  public void handleCancel() {
    Timber.d("AsyncTask " + this + " was cancelled.");
  }

  public void handleResult(AsyncTaskStatus<?> result, TaskHandlerT activity) {
    // The status data is cast to Result without a check here, so it must be the value this task's
    // own job returned.
    handleResult((Result)result.getData(), activity);
  }

  /**
   * Override, to implement custom logic for showing progress dialog
   */
  public void onStartProgress() {
    showProgressUIImpl();
  }

  public final void dontShowProgressUIOnStart() {
    synchronized (_lock) {
      // Must be called before the start. Once the task is in progress it throws, because the
      // start-time request may already have shown progress.
      if (isInProgress()) {
        throw new IllegalStateException("AsyncTask " + this + " is already in progress");
      }
      _needShowProgress = false;
    }
  }

  public final void showProgressUI() {
    // If the task is not running, only the flag changes. Otherwise a display request is posted,
    // and it checks the in-progress flag again when it runs.
    _needShowProgress = true;
    if (isInProgress()) {
      _uiHandler.post(new Runnable() {
        @Override
        public void run() {
          showProgressUIImpl();
        }
      });
    }
  }

  private void showProgressUIImpl() {
    synchronized (_lock) {
      if (!isInProgress()) {
        return;
      }
      // All four conditions must hold. _progressWasShown limits this path to one loading status
      // per task, and _queue stays null until startTask has run.
      if (_progressUIEnabled && _needShowProgress && !_progressWasShown && _queue != null) {
        _progressWasShown = true;
        //Request updating Progress UI
        _taskStatuses.setStatus(this, AsyncTaskStatus.loading(_progressMessage));
      }
    }
  }

  private void updateProgressMessage() {
    synchronized (_lock) {
      if (isInProgress()) {
        // Unlike showProgressUIImpl, this ignores the enabled, need-show and already-shown flags
        // and sends a loading status whenever the task is running.
        _taskStatuses.postStatus(this, AsyncTaskStatus.loading(_progressMessage));
      }
    }
  }

  public boolean isProgressWasShown() {
    synchronized (_lock) {
      return _progressWasShown;
    }
  }

  public boolean isInProgress() {
    synchronized (_lock) {
      return _isInProgress;
    }
  }

  public static class AsyncTaskResultWrapper<T> {
    private T result;
    private Exception exception;

    public AsyncTaskResultWrapper(T result) {
      this.result = result;
    }


    public AsyncTaskResultWrapper(Exception exception) {
      this.exception = exception;
    }

    public AsyncTaskResultWrapper() {
    }

    public T getResult() {
      return result;
    }

    public Exception getException() {
      return exception;
    }
  }

  public boolean isBlockedByTask(MibetroAsyncTask taskToStart) {
    return false;
  }

  public <DataSourceT extends DataSource<?>> void loadDataSource(DataSourceT dataSource,
                                                                 DataSourceLoader<DataSourceT> loader) throws Exception {
    // The loader receives this task's own loading context, the same object that
    // getDataSourceLoadingContext returns.
    loader.loadData(dataSource, _dataSourceLoadingContext);
  }

  public final DataSourceLoadingContext getDataSourceLoadingContext() {
    return _dataSourceLoadingContext;
  }

  public void cancel() {
    // A task that never started has no AsyncTask, so cancelling it only logs and sends no canceled
    // status.
    if (_asyncTask == null) {
      Timber.d("Cancelling task, that has never started: %s", this);
    }
    else {
      Timber.d("Cancelling running task: %s", this);
      _asyncTask.cancel(true);
    }
  }

  @Override
  public String toString() {
    return this.getClass().getName() + " {" +
           "_dialogMessage='" + LS.toDebugString(_progressMessage) + '\'' +
           ", _taskNumber=" + _taskNumber +
           '}';
  }

  /**
   * Lets onPostExecute fetch the ErrorReporter from the application's singleton component.
   */
  @EntryPoint
  @InstallIn(SingletonComponent.class)
  public interface MibetroAsyncTaskEntryPoint {
    ErrorReporter provideErrorReporter();
  }

}
