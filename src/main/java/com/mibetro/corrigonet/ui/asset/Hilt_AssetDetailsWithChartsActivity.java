/*
 * Base of the asset details screen that performs Hilt injection. The constructor registers a
 * listener that calls inject once the activity has a context. inject casts the component to its
 * injector and injects this activity into it.
 */
package com.mibetro.corrigonet.ui.asset;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import com.mibetro.common.ui.core.ActivityWithDataHolder;
import com.mibetro.common.ui.core.BaseDataHolder;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IEditDataHolder;

import dagger.hilt.internal.UnsafeCasts;

abstract class Hilt_AssetDetailsWithChartsActivity < UIDataHolderT extends BaseDataHolder , DataHolderT extends IEditDataHolder<UIDataHolderT> , DataSourceT extends DataSource < ? extends DataHolderT > >
      extends ActivityWithDataHolder < UIDataHolderT , DataHolderT , DataSourceT >
{
    /**
     * Guards inject, so later calls after the first, from the listener or direct, do nothing.
     */
    private boolean injected = false;

    public Hilt_AssetDetailsWithChartsActivity ( )
    {
        _initHiltInternal ( ) ;
    }

    private void _initHiltInternal ( )
    {
        addOnContextAvailableListener ( new OnContextAvailableListener ( )
        {
            @Override
            public void onContextAvailable ( Context context )
            {
                inject ( ) ;
            }
        } ) ;
    }

    @Override
    public void inject ( )
    {
        if ( ! injected )
        {
            // Set before injecting, so a call made while injection is running is ignored.
            injected = true ;
            ( ( AssetDetailsWithChartsActivity_GeneratedInjector )
                  generatedComponent ( ) ) . injectAssetDetailsWithChartsActivity (
                        ( AssetDetailsWithChartsActivity ) UnsafeCasts . unsafeCast (
                              this ) ) ;
        }
    }
}
