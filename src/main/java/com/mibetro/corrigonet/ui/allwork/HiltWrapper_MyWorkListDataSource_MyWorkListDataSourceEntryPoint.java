/*
 * Empty interface that inherits the entry point declared in MyWorkListDataSource.
 */
package com.mibetro.corrigonet.ui.allwork;

public interface HiltWrapper_MyWorkListDataSource_MyWorkListDataSourceEntryPoint extends MyWorkListDataSource.MyWorkListDataSourceEntryPoint {
}
