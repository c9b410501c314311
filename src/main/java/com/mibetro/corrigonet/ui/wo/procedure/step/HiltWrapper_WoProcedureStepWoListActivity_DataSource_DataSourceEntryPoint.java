/*
 * Adds no members; it only inherits DataSource.DataSourceEntryPoint.
 */
package com.mibetro.corrigonet.ui.wo.procedure.step;

public interface HiltWrapper_WoProcedureStepWoListActivity_DataSource_DataSourceEntryPoint extends WoProcedureStepWoListActivity.DataSource.DataSourceEntryPoint {
}
