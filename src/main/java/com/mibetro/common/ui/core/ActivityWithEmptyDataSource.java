package com.mibetro.common.ui.core;

import android.content.Intent;

import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IDataHolder;

/**
 * Activity without data of its own: it runs on an empty data source, so it gets the common
 * loading life cycle (title, fill UI, alerts) without loading anything.
 */
public abstract class ActivityWithEmptyDataSource extends ActivityWithDataSource<EmptyDataSource.SimpleEmptyDataSource, IDataHolder> {

    // Ignores the intent and returns a new empty data source on every call.
    @Override
    public EmptyDataSource.SimpleEmptyDataSource createDataSource(Intent intent) {
        return new EmptyDataSource.SimpleEmptyDataSource();
    }
}
