package com.mibetro.common.ui.asynctask;

/**
 * Declares no members; it only inherits MibetroAsyncTask.MibetroAsyncTaskEntryPoint.
 */
public interface HiltWrapper_MibetroAsyncTask_MibetroAsyncTaskEntryPoint extends MibetroAsyncTask.MibetroAsyncTaskEntryPoint {
}
