/*
 * Receives UI attach and detach events, progress messages and the finish signal.
 */
package com.mibetro.common.ui.asynctask;

public interface TaskProgressHandler {

    void onUiAttached();

    void onUiDetached();

    void onProgressUpdated(String progressMessage);

    void onProgressFinished();
}
