/*
 * Drives an AsyncTaskHandler's progress display from progress callbacks and UI attach and detach
 * events. The shared status live data is read only for the latest progress message and for the
 * counts it logs.
 */
package com.mibetro.common.ui.asynctask;

import com.mibetro.common.localization.LS;

import timber.log.Timber;

public class DefaultTaskProgressHandler implements TaskProgressHandler {

  private static final String TAG = "DefaultTaskProgressHandler";

  private final AsyncTaskHandler _taskHandler;
  private final AsyncTaskStatusLiveData<?> _asyncTaskStatusLiveData;

  public DefaultTaskProgressHandler(AsyncTaskHandler taskHandler,
                                    AsyncTaskStatusLiveData<?> asyncTaskStatusLiveData) {
    _taskHandler = taskHandler;
    _asyncTaskStatusLiveData = asyncTaskStatusLiveData;
  }

  @Override
  public void onUiAttached() {
    // When the live data still holds a progress message, the newly attached UI shows it again, so
    // a task that started before this UI attached keeps its progress display. With null, nothing
    // is shown.
    LS latestProgressMessage = _asyncTaskStatusLiveData.getLatestProgressMessage();
    if (latestProgressMessage != null) {
      Timber.i("Attached "+ _taskHandler +" to existing progress "+ _asyncTaskStatusLiveData.getProgressCount() +" " + _asyncTaskStatusLiveData.getTotalCount() + " message '"+ _taskHandler.getString(latestProgressMessage) + "'");
      _taskHandler.showOrUpdateProgress(_taskHandler.getString(latestProgressMessage));
    }
  }

  @Override
  public void onUiDetached() {
    Timber.i("Detached "+ _taskHandler +" from existing progress "+ _asyncTaskStatusLiveData.getProgressCount() +" " + _asyncTaskStatusLiveData.getTotalCount());
    // Only hides the display; nothing here cancels the task, and a later onUiAttached can show the
    // progress again.
    _taskHandler.hideProgress();
  }

  @Override
  public void onProgressUpdated(String text) {
    Timber.i("Updated progress "+ _asyncTaskStatusLiveData.getProgressCount() +" " + _asyncTaskStatusLiveData.getTotalCount() + " message '"+ text +"'");
    _taskHandler.showOrUpdateProgress(text);
  }

  @Override
  public void onProgressFinished() {
    Timber.i("Finished progress "+ _asyncTaskStatusLiveData.getProgressCount() +" " + _asyncTaskStatusLiveData.getTotalCount());
    _taskHandler.hideProgress();
  }
}
