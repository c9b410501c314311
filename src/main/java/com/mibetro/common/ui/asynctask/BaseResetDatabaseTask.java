/*
 * Runs the forced-logout parent's background job first, then resets the database through the
 * task's context, and returns no result.
 */
package com.mibetro.common.ui.asynctask;

import androidx.annotation.WorkerThread;

public abstract class BaseResetDatabaseTask extends TaskWithForcedLogout {

  public BaseResetDatabaseTask(AsyncTaskKind kind) {
    super(kind);
  }

  public BaseResetDatabaseTask(int uiTextRes) {
    super(uiTextRes);
  }

  @Override
  @WorkerThread
  public Void makeBackgroundJob() throws Exception {
    super.makeBackgroundJob();
    getContext().resetDatabase();
    return null;
  }

}
