package com.mibetro.common.ui.asynctask;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.mibetro.common.ui.core.MibetroUiContext;
import com.mibetro.common.ui.datasources.DataSourceLoadingContext;
import com.mibetro.common.ui.delegatedactions.DelegatedUIAction;

import timber.log.Timber;

/**
 * Task that builds a delegated UI action in background and shows it when the result is delivered
 */
public abstract class DelegatedUIActionAsyncTask extends MibetroAsyncTask<MibetroUiContext, DelegatedUIAction<MibetroUiContext>> {

  public DelegatedUIActionAsyncTask() {
    super(AsyncTaskKind.LOAD);
    // Progress is not shown at start, but the delayed request in MibetroAsyncTask still shows it
    // if the task runs past 500 ms.
    dontShowProgressUIOnStart();
  }

  public DelegatedUIActionAsyncTask(@NonNull AsyncTaskKind taskKind) {
    super(taskKind);
    dontShowProgressUIOnStart();
  }

  @Override
  @WorkerThread
  public final DelegatedUIAction<MibetroUiContext> makeBackgroundJob() throws Exception {
    // Final, so subclasses build the action through the variant that receives the data source
    // loading context.
    return makeBackgroundJob(getDataSourceLoadingContext());
  }

  public abstract DelegatedUIAction<MibetroUiContext> makeBackgroundJob(DataSourceLoadingContext context) throws Exception;

  @Override
  @MainThread
  public final void handleResult(DelegatedUIAction<MibetroUiContext> delegatedAction, MibetroUiContext activity) {
    // A null action is allowed. It is only logged, and no UI is shown.
    if (delegatedAction != null) {
      delegatedAction.showUI(activity);
    }
    else {
      Timber.i("delegated action is null for activity %s", activity);
    }
  }
}
