/*
 * Empty interface that inherits WODataSource.WODataSourceEntryPoint and adds no members of its
 * own.
 */
package com.mibetro.corrigonet.ui.wo;

public interface HiltWrapper_WODataSource_WODataSourceEntryPoint extends WODataSource.WODataSourceEntryPoint {
}
