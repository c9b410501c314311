/*
 * Status callback for background tasks. It ignores progress updates and progress completion, so no
 * progress is shown, and leaves all other handling to BaseAsyncTaskStatusCallback.
 */
package com.mibetro.common.ui.asynctask;

import androidx.annotation.NonNull;

public class BackgroundAsyncTaskStatusCallback<TaskHandlerT extends AsyncTaskHandler>
        extends BaseAsyncTaskStatusCallback<TaskHandlerT> {

    public BackgroundAsyncTaskStatusCallback(@NonNull TaskHandlerT taskHandler) {
        super(taskHandler);
    }

    @Override
    public void onProgressUpdated(@NonNull String progressMessage) {
        // do nothing
    }

    @Override
    public void onProgressFinished() {
        // do nothing
    }

}
