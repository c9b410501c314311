/*
 * Connects a UI context to two AsyncTasksViewModel instances: one for foreground tasks, which gets
 * a progress handler, and one for background tasks. Each task it starts is given a rising number.
 * onCreate must run first, because executeTask, executeBackgroundTask, onUiAttached and
 * onUiDetached use the view models and the progress handler it creates. Each execute call numbers
 * the task and passes it, with the matching status live data, to the subclass's executeTaskImpl or
 * executeBackgroundTaskImpl. The ready flag and the last handled number let callers drop results
 * the view cannot take yet, or results older than one already handled. handleTaskException turns
 * failures into dialogs.
 */
package com.mibetro.common.ui.asynctask;

import android.content.ActivityNotFoundException;

import androidx.annotation.MainThread;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import com.mibetro.common.MissingLocalObjectException;
import com.mibetro.common.UserFriendlyException;
import com.mibetro.common.jcservice.OfflineException;
import com.mibetro.common.localization.LS;
import com.mibetro.common.serialization.BundleReader;
import com.mibetro.common.serialization.BundleWriter;
import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.dialogs.ErrorDialog;
import com.mibetro.common.ui.dialogs.ForcedLogoutDialog;
import com.mibetro.corrigonet.MibetroContext;
import com.mibetro.corrigonet.jcservice.LoginFailureException;
import com.mibetro.corrigonet.queue.ServerFailureException;

import timber.log.Timber;

public abstract class BaseAsyncTaskHelper<UiContextT extends MibetroUiContext> {

  private static final String STATE_KEY_TASK_COUNTER = "taskCounter";
  private static final String FOREGROUND_TASKS_VIEW_MODEL_KEY = "foregroundTaskResultsViewModel";
  private static final String BACKGROUND_TASKS_VIEW_MODEL_KEY = "backgroundTaskResultsViewModel";
  private final UiContextT _uiContext;

  @Nullable
  private TaskProgressHandler _foregroundTaskProgressHandler;

  private AsyncTasksViewModel<UiContextT> _foregroundTasksViewModel;
  private AsyncTasksViewModel<UiContextT> _backgroundTasksViewModel;
  private final String TAG;

  /**
   * Volatile, so a value written on one thread is seen by readers on another. It starts false, so
   * isReadyForTaskResult reports not ready until setReadyForTaskResult(true) is called.
   */
  private volatile boolean _isReadyForTaskResult;
  /**
   * The number for the next task number that will be assigned to task being executed for this
   * activity
   */
  private int _nextTaskCounter = 0;
  /**
   * Number for the task that was handled last
   */
  private int _lastHandledTaskNumber = 0;

  public BaseAsyncTaskHelper(UiContextT uiContext) {
    _uiContext = uiContext;
    TAG = uiContext.getClass().getSimpleName() + " AsyncTaskHelper";
  }

  /**
   * Saves only the next-number counter, so task numbers keep rising when the context is recreated.
   * The last handled number is not saved and starts again at 0.
   */
  public void onSaveData(BundleWriter bundle) {
    bundle.putInt(STATE_KEY_TASK_COUNTER, _nextTaskCounter);
  }

  public void onRestoreData(BundleReader bundle) {
    // Falls back to 0 when the bundle has no entry, so the first task then gets number 1.
    _nextTaskCounter = bundle.getInt(STATE_KEY_TASK_COUNTER, 0);
  }


  @MainThread
  public void onCreate() {
    // Both view models are fetched from the UI context's provider under fixed keys. A recreated
    // context of the same owner therefore gets the same instances back, along with the task
    // statuses they hold.
    ViewModelProvider viewModelProvider = new ViewModelProvider(_uiContext);
    _foregroundTasksViewModel = viewModelProvider
      .get(FOREGROUND_TASKS_VIEW_MODEL_KEY, AsyncTasksViewModel.class);
    _foregroundTaskProgressHandler = new DefaultTaskProgressHandler(_uiContext,
                                                                    _foregroundTasksViewModel.getAsyncTaskStatuses());
    // The status live data is observed with the UI context as lifecycle owner. Only this
    // foreground callback receives the progress handler.
    _foregroundTasksViewModel.getAsyncTaskStatuses()
                             .observe(_uiContext,
                                      new ForegroundAsyncTaskStatusCallback<>(_uiContext,
                                                                              _foregroundTaskProgressHandler));

    _backgroundTasksViewModel = viewModelProvider
      .get(BACKGROUND_TASKS_VIEW_MODEL_KEY, AsyncTasksViewModel.class);
    _backgroundTasksViewModel.getAsyncTaskStatuses()
                             .observe(_uiContext,
                                      new BackgroundAsyncTaskStatusCallback<>(_uiContext));
    Timber.d("View model: "+ _foregroundTasksViewModel +" context: "+ _uiContext);
  }

  /**
   * Checks that we can consume task result. It is valid to start task when not all synchronous
   * steps of UI call were executed (during onCreate(), for example). In this case, result of such
   * task should not be delivered to a view, and onResume() should be used instead.
   */
  public boolean isReadyForTaskResult() {
    return _isReadyForTaskResult;
  }

  /**
   * Sets, that calling code have already called all methods, that are normally invoked from activity
   * to prepare view for task's result. In particular, it means that fillUI(), if any, should have
   * been called first.
   */
  public void setReadyForTaskResult(boolean readyForTaskResult) {
    _isReadyForTaskResult = readyForTaskResult;
  }

  @MainThread
  public void onUiAttached() {
    // Throws NullPointerException if onCreate has not run, because the progress handler is created
    // there.
    _foregroundTaskProgressHandler.onUiAttached();
  }

  @MainThread
  public void onUiDetached() {
    _foregroundTaskProgressHandler.onUiDetached();
  }

  public boolean shouldHandleTaskResult(MibetroAsyncTask<?, ?> task) {
    // Only a newer number passes. Example: tasks 3 and 4 run and 4 is handled first, so the last
    // handled number becomes 4; when task 3's result arrives later, 3 > 4 is false and it is
    // skipped.
    return task.getTaskNumber() > _lastHandledTaskNumber;
  }

  public void onAfterHandledTaskResult(MibetroAsyncTask<?, ?> handledTask) {
    _lastHandledTaskNumber = handledTask.getTaskNumber();
  }

  private int getNextTaskNumber() {
    // Increments before returning. With the counter at 0 the first task gets 1, which is already
    // greater than the initial last handled number of 0.
    return ++_nextTaskCounter;
  }

  public final <Result, HandlerT extends AsyncTaskHandler> void executeTask(MibetroAsyncTask<HandlerT, Result> task) {
    // The number is set before the subclass runs the task, so it is in place by the time any
    // status for the task is delivered.
    task.setTaskNumber(getNextTaskNumber());
    executeTaskImpl(task, _foregroundTasksViewModel.getAsyncTaskStatuses());
  }

  public final <Result, HandlerT extends AsyncTaskHandler> void executeBackgroundTask(MibetroAsyncTask<HandlerT, Result> task) {
    task.setTaskNumber(getNextTaskNumber());
    executeBackgroundTaskImpl(task, _backgroundTasksViewModel.getAsyncTaskStatuses());
  }

  /**
   * Exception types are tested in order, and the first match picks the dialog.
   * ActivityNotFoundException gets a plain alert. Any other exception gets a reportable error
   * dialog whose text ends with a colon, a line break and the exception's toString.
   */
  public void handleTaskException(final Exception e) {
    Timber.e(e, "Default error handling:");
    MibetroContext context = _uiContext.getMibetroContext();
    if (e instanceof MissingLocalObjectException) {
      _uiContext.showDialog(new ErrorDialog(LS.fromResId(2131820848), LS.fromResId(2131821299)));
    }
    else if (e instanceof UserFriendlyException) {
      _uiContext.showDialog(new ErrorDialog(LS.fromResId(2131820830), ((UserFriendlyException)e).getFriendlyMessage()));
    }
    else if (e instanceof LoginFailureException) {
      Timber.i(e, "Showing forced logout");
      _uiContext.showDialog(ForcedLogoutDialog.getInstance(context, (LoginFailureException)e));
    }
    else if (e instanceof OfflineException) {
      _uiContext.showDialog(new ErrorDialog(((OfflineException)e).getGuiMessage()));
    }
    else if (e instanceof ServerFailureException) {
      ServerFailureException serverException = (ServerFailureException)e;
      // Reportability, short and long descriptions, and the navigation target are all taken from
      // the server exception itself.
      _uiContext.showDialog(ErrorDialog.create(context,
                                               serverException.isReportable(),
                                               serverException.getShortErrorDescription(context.getAndroidContext()),
                                               serverException.getErrorDescription(context, null),
                                               serverException.getForcedNavigationTarget()
      ));
    }
    else if (e instanceof ActivityNotFoundException) {
      _uiContext.alert(2131820803);
    }
    else {
      _uiContext.showDialog(ErrorDialog.create(context,
                                               true,
                                               LS.fromResId(2131820830),
                                               LS.concat(LS.fromResId(2131820849),
                                                         LS.fromString(":\n" + e)
                                               )
      ));
    }
  }

  /**
   * Subclasses receive a task that is already numbered and report its statuses to the given live
   * data, either foreground or background.
   */
  public abstract <Result, HandlerT extends AsyncTaskHandler> void executeTaskImpl(MibetroAsyncTask<HandlerT, Result> task, AsyncTaskStatusLiveData<UiContextT> taskResults);
  public abstract <Result, HandlerT extends AsyncTaskHandler> void executeBackgroundTaskImpl(MibetroAsyncTask<HandlerT, Result> task, AsyncTaskStatusLiveData<UiContextT> taskResults);

}
