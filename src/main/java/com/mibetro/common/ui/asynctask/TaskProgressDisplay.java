package com.mibetro.common.ui.asynctask;

import com.mibetro.common.localization.LS;

/**
 * Something that shows the progress text of a running job, such as a MibetroAsyncTask while it
 * logs in or initialises user data.
 */
public interface TaskProgressDisplay {
    void setProgressMessage(LS message);
}
