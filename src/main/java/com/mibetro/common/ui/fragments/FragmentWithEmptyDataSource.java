/*
 * Gives each fragment a fresh SimpleEmptyDataSource, ignoring the arguments, so it can use the
 * data-source lifecycle without loading real data.
 */
package com.mibetro.common.ui.fragments;

import android.os.Bundle;

import com.mibetro.common.ui.datasources.EmptyDataSource;
import com.mibetro.common.ui.datasources.IDataHolder;

@SuppressWarnings({"UnusedDeclaration"})
public abstract class FragmentWithEmptyDataSource extends FragmentWithDataSource<EmptyDataSource.SimpleEmptyDataSource, IDataHolder> {
    public FragmentWithEmptyDataSource() {
    }

    @Override
    public EmptyDataSource.SimpleEmptyDataSource createDataSource(Bundle args) {
        EmptyDataSource.SimpleEmptyDataSource emptyDataSource = new EmptyDataSource.SimpleEmptyDataSource();
        return emptyDataSource;
    }
}
