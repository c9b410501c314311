/*
 * Top-level interface inheriting the DataSource's FetchAssetTasksUseCaseEntryPoint, adding no
 * members of its own.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder;

public interface HiltWrapper_OfflineTasksListActivity_DataSource_FetchAssetTasksUseCaseEntryPoint extends OfflineTasksListActivity.DataSource.FetchAssetTasksUseCaseEntryPoint {
}
