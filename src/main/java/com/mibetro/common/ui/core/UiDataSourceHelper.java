/*
 * Keeps a screen's data source and one pending task in a ViewModel obtained from a store owner,
 * and drives the title and FAB from the data source state. initViewModel must run before any
 * method that reads or writes the data source or the task. On each fill the title is recomputed,
 * the options menu invalidated and the FAB, found lazily by view id, is handed to the screen to
 * fill.
 */
package com.mibetro.common.ui.core;

import android.view.View;

import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.mibetro.common.ui.asynctask.MibetroAsyncTask;
import com.mibetro.common.ui.datasources.DataSource;
import com.mibetro.common.ui.datasources.IDataHolder;
import com.mibetro.enterprise.R;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;

import timber.log.Timber;

/**
 * Use in ActivityWithDataSource if you want to auto cache data source and also setup title and FAB.
 */
public class UiDataSourceHelper<DataHolderT extends IDataHolder, DataSourceT extends DataSource<? extends DataHolderT>> {
    private final String TAG;
    private final MibetroUiWithDataSource<DataHolderT, DataSourceT> _uiContext;
    private ActivityWithDataSourceViewModel<DataSourceT, DataHolderT> _viewModel;
    /**
     * Looked up on the first fill; stays null when the layout lacks the view, and the lookup is
     * retried on each later fill.
     */
    private ExtendedFloatingActionButton _fab = null;

    public interface DataSourceFactory<DataHolderT extends IDataHolder, DataSourceT extends DataSource<? extends DataHolderT>> {
        DataSourceT createDataSource();
    }

    public UiDataSourceHelper(MibetroUiWithDataSource<DataHolderT, DataSourceT> contextProvider) {
        this._uiContext = contextProvider;
        TAG = contextProvider.getClass().getSimpleName();
    }

    public void initViewModel(ViewModelStoreOwner storeOwner) {
        // ViewModelProvider returns the same instance for the same store owner, so a recreated
        // screen sees the data source and task set before.
        _viewModel = new ViewModelProvider(storeOwner).get(ActivityWithDataSourceViewModel.class);
    }

    public final DataSourceT getDataSource() {
        return _viewModel.getDataSource();
    }

    public final void setDataSource(DataSourceT dataSource) {
        _viewModel.setDataSource(dataSource);
    }

    public DataHolderT getDataHolder() {
        return getDataSource().getDataHolder();
    }

    /**
     * Example: a loaded source with reason BACKWARD and isEnforceLoadOnBack true gives true; the
     * same with RESTORE gives false; an unloaded source always gives true.
     */
    public boolean isNeedsLoading(UiWithDataSourceState reason) {
        return getDataSource().isNotLoaded() || (UiWithDataSourceState.BACKWARD == reason && _uiContext.isEnforceLoadOnBack());
    }

    /**
     * Only one task can be pending: null throws IllegalArgumentException, and scheduling again
     * before it runs throws IllegalStateException.
     */
    public void scheduleDelayedTaskFromOnOkResult(MibetroAsyncTask okResultAfterDataSourceTask) {
        if (okResultAfterDataSourceTask == null) {
            throw new IllegalArgumentException("okResultAfterDataSourceTask is null");
        }
        if (_viewModel.getOkResultAfterDataSourceTask() != null) {
            throw new IllegalStateException("_okResultAfterDataSourceTask is not null");
        }
        Timber.i("Schedule delayed OK Result task %s", okResultAfterDataSourceTask);
        _viewModel.setOkResultAfterDataSourceTask(okResultAfterDataSourceTask);
    }

    /**
     * The pending task runs at most once, being cleared right after executeTask; with none pending
     * nothing happens.
     */
    public void checkAndExecuteScheduledTaskFromOkResult() {
        MibetroAsyncTask taskToExecute = _viewModel.getOkResultAfterDataSourceTask();
        if (taskToExecute != null) {
            Timber.i("Starting delayed OK Result task %s", taskToExecute);
            _uiContext.executeTask(taskToExecute);
            _viewModel.setOkResultAfterDataSourceTask(null);
        }
    }

    public void updateTitle() {
        final TitleProvider<? super DataHolderT> titleProvider = _uiContext.getTitleProvider();
        if (titleProvider == null) {
            return;
        }
        CompositeTitle screenTitle;
        // The holder-based title is used only for an existing, loaded source; otherwise the
        // context-only title, so an unloaded holder is never read.
        if (getDataSource() != null && getDataSource().isLoaded()) {
            screenTitle = titleProvider.getScreenTitle(_uiContext.getMibetroContext(), getDataHolder());
        } else {
            screenTitle = titleProvider.getScreenTitle(_uiContext.getMibetroContext());
        }

        _uiContext.getMibetroActivity().setCompositeTitle(screenTitle);
    }

    private void bindFab(BaseActivity activity) {
        this._fab = activity.findViewById(R.id.fab_btn);
    }

    public void onFillUi(DataHolderT dataHolder) {
        updateTitle();
        _uiContext.getActionBarWrapper().invalidateOptionsMenu();
        if (_fab == null) {
            bindFab(_uiContext.getMibetroActivity());
        }
        if (_fab != null) {
            _uiContext.fillFab(_fab);
        }
    }

    /**
     * Does nothing until onFillUi has found the FAB.
     */
    public void hideFab() {
        if (_fab != null) {
            _fab.setVisibility(View.GONE);
        }
    }
}
