/*
 * Abstract activity base that injects dependencies into OfflineCreateWoActivity once a context
 * becomes available. The constructor registers a context-available listener that calls inject. The
 * injected flag makes inject idempotent, so repeated context callbacks or explicit calls inject
 * only once.
 */
package com.mibetro.corrigonet.ui.wo.procedure.workorder;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;

import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_OfflineCreateWoActivity<UIDataHolderT extends BaseDataHolder, DataHolderT extends IEditDataHolder<UIDataHolderT>, DataSourceT extends DataSource<? extends DataHolderT>> extends ActivityWithDataHolder<UIDataHolderT, DataHolderT, DataSourceT> {
    /**
     * Set before the injector runs, so later calls return early, including after an injection that
     * threw.
     */
    private boolean injected = false;

    public Hilt_OfflineCreateWoActivity() {
        _initHiltInternal();
    }

    private void _initHiltInternal() {
        addOnContextAvailableListener(new OnContextAvailableListener() {
            @Override
            public void onContextAvailable(Context context) {
                inject();
            }
        });
    }

    @Override
    public void inject() {
        if (injected) {
            return;
        }
        injected = true;
        OfflineCreateWoActivity_GeneratedInjector injector = ((OfflineCreateWoActivity_GeneratedInjector) generatedComponent());
        // Unchecked cast; injection only works when this object really is an
        // OfflineCreateWoActivity.
        OfflineCreateWoActivity injectedActivity = ((OfflineCreateWoActivity) UnsafeCasts.unsafeCast(Hilt_OfflineCreateWoActivity.this));
        injector.injectOfflineCreateWoActivity(injectedActivity);
    }
}
