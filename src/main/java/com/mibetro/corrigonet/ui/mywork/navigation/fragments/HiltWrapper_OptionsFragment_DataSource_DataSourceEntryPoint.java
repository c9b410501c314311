/*
 * Extends the options fragment data source's entry point without adding any members.
 */
package com.mibetro.corrigonet.ui.mywork.navigation.fragments;

public interface HiltWrapper_OptionsFragment_DataSource_DataSourceEntryPoint extends OptionsFragment.DataSource.DataSourceEntryPoint {
}
