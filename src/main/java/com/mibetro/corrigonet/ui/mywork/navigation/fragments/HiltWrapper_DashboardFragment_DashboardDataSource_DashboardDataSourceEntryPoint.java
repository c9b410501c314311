/*
 * Extends the dashboard data source's analytics entry point without adding any members.
 */
package com.mibetro.corrigonet.ui.mywork.navigation.fragments;

public interface HiltWrapper_DashboardFragment_DashboardDataSource_DashboardDataSourceEntryPoint extends DashboardFragment.DashboardDataSource.DashboardDataSourceEntryPoint {
}
