/*
 * Entry point that only inherits the data source's entry point.
 */
package com.mibetro.corrigonet.ui.asset;

public interface HiltWrapper_AssetDetailsWithChartsActivity_DataSource_DataSourceEntryPoint extends AssetDetailsWithChartsActivity.DataSource.DataSourceEntryPoint
{
}
