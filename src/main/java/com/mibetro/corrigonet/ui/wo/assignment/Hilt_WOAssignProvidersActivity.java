/*
 * Base class for WOAssignProvidersActivity that asks Hilt to inject its fields as soon as a
 * context becomes available. Both constructors register the same listener. inject checks a flag so
 * that injection happens at most once per instance. Everything else is inherited from
 * BaseFilteredListActivity with the same type parameters.
 */
package com.mibetro.corrigonet.ui.wo.assignment;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mibetro.common.ui.activities.lists.BaseFilteredListActivity;
import com.mibetro.common.ui.datasources.list.FilteredListDataSource;
import com.mibetro.common.ui.datasources.list.ListDataHolder;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_WOAssignProvidersActivity<T, DataSourceT extends FilteredListDataSource<? extends T, ? extends DataHolderT>, DataHolderT extends ListDataHolder<T>> extends BaseFilteredListActivity<T, DataSourceT, DataHolderT> {
    /**
     * Set before the injector is called, so any later call to inject, from the listener or
     * elsewhere, does nothing.
     */
    private boolean injected = false;

    public Hilt_WOAssignProvidersActivity() {
        _initHiltInternal();
    }

    public Hilt_WOAssignProvidersActivity(int contentLayoutId) {
        super(contentLayoutId);
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                Hilt_WOAssignProvidersActivity.this.inject();
            }
        });
    }

    @Override
    public void inject() {
        if (!this.injected) {
            this.injected = true;
            ((WOAssignProvidersActivity_GeneratedInjector) generatedComponent()).injectWOAssignProvidersActivity((WOAssignProvidersActivity) UnsafeCasts.unsafeCast(this));
        }
    }
}
