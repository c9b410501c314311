/*
 * Handler contract for screens that own a data source: the data source may be null until set, UI
 * filling and refresh indication are separate calls, and Lifecycle and ViewModelStore are
 * redeclared from the parent handler interface.
 */
package com.mibetro.common.ui.asynctask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.ViewModelStore;

import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IDataHolder;

public interface DataSourceTaskHandler<DataSourceT extends DataSource<? extends DataHolderT>, DataHolderT extends IDataHolder>
    extends AsyncTaskHandler {

  @Nullable
  DataSourceT getDataSource();

  void setDataSource(@NonNull DataSourceT dataSource);

  void onFillUI();

  @Override
  Lifecycle getLifecycle();

  void setRefreshing(boolean isRefreshing);

  @Override
  ViewModelStore getViewModelStore();
}
