/*
 * Empty interface that inherits the corrective-work tasks data source's entry point unchanged.
 */
package com.mibetro.corrigonet.ui.wo.procedure.correctivework;

public interface HiltWrapper_OfflineCorrectiveWorkTasksDataSource_OfflineCorrectiveWorkTasksDataSourceEntryPoint extends OfflineCorrectiveWorkTasksDataSource.OfflineCorrectiveWorkTasksDataSourceEntryPoint {
}
